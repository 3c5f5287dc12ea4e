/*
 * Turns a tag-length-value byte stream into readable text for logs. deserialize splits the bytes
 * into an ordered tag-to-value map. toDebugString walks that map, labels each tag through a name
 * table, and shows the value either as a named constant or as hex. The five name providers are
 * built once per formatter and are only read after that.
 */
package com.nortafen.sdk.support.protocol.model.certificate.serdes;

import com.nortafen.sdk.support.protocol.machinedelegateimpl.Commands;
import com.nortafen.sdk.support.protocol.model.certificate.constant.CertFieldTypes;
import com.nortafen.sdk.support.protocol.model.certificate.constant.Certificates;
import com.nortafen.sdk.support.protocol.model.certificate.constant.ConstantNameProvider;
import com.nortafen.sdk.support.protocol.model.certificate.constant.LockStatus;
import com.nortafen.sdk.support.protocol.model.certificate.constant.ResultCode;
import com.nortafen.sdk.support.util.ByteUtils;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

public class CertificateDebugFormatter {

    /**
     * fieldTypeNames labels every tag; each of the other four names only the first content byte of
     * one specific tag.
     */
    private ConstantNameProvider fieldTypeNames  = new ConstantNameProvider(CertFieldTypes.class);
    private ConstantNameProvider resultCodeNames = new ConstantNameProvider(ResultCode.class);
    private ConstantNameProvider commandNames = new ConstantNameProvider(Commands.class);
    private ConstantNameProvider lockStatusNames = new ConstantNameProvider(LockStatus.class);
    private ConstantNameProvider certificateNames = new ConstantNameProvider(Certificates.class);

    public CertificateDebugFormatter () {
    }

    /**
     * Each record is one tag byte, a two-byte little-endian length and that many content bytes,
     * and the loop stops once index reaches the end. Example: 07 02 00 AA BB gives tag 0x07,
     * length 2 and content AA BB, and index 5 ends the loop. The input must hold whole records.
     */
    public Map<Byte,byte[]> deserialize (byte[] allBytes) {
        Map<Byte,byte[]> map = new LinkedHashMap<>();
        int totalSize = allBytes.length;
        int index = 0;
        byte[] currentByte;
        byte[] currentLength;
        while(index < totalSize){
            /*
            List of bytes:
            Tag | Length | Contents
             */
            currentByte = Arrays.copyOfRange(allBytes,index,index+1);
            index +=1;
            currentLength = Arrays.copyOfRange(allBytes,index,index+2);
            index+=2;
            // Little-endian means the first length byte is the low one, so 02 00 reads as 2, not
            // 512.
            ByteBuffer buffer = ByteBuffer.wrap(currentLength).order(ByteOrder.LITTLE_ENDIAN);
            int len = buffer.getShort();
            byte[] content = Arrays.copyOfRange(allBytes,index,index+len);
            // A repeated tag overwrites the earlier content but keeps its first position, because
            // LinkedHashMap keeps insertion order when a key is put again.
            map.put(currentByte[0],content);
            index += len;
        }
        return map;
    }

    /**
     * Emits one tab-indented "name: value" line per distinct tag, in stream order; empty input
     * gives an empty string.
     */
    public String toDebugString (byte[] allBytes) {

        Map<Byte,byte[]> map = this.deserialize(allBytes);
        Set<Byte> keys = map.keySet();

        StringBuilder builder = new StringBuilder();
        for (Byte key : keys) {
            builder.append("\t");
            builder.append(fieldTypeNames.getConstantName(key));
            builder.append(": ");

            byte[] value = map.get(key);
            // This skip is needed because value[0] is read below. The skipped entry still ends
            // its line, so the next field starts on a new line.
            if (value.length == 0) {
                builder.append(System.lineSeparator());
                continue;
            }

            String valueString;
            // Only these four tags are shown as a constant name, and only their first content byte
            // is used, so any further bytes are not shown.
            if (key == (byte)0xBD) {
                valueString = resultCodeNames.getConstantName(value[0]);

            } else if (key == (byte)0xB0) {
                valueString = commandNames.getConstantName(value[0]);

            } else if (key == (byte)0xB5) {
               valueString = lockStatusNames.getConstantName(value[0]);

            } else if (key == (byte)0x11) {
                valueString = certificateNames.getConstantName(value[0]);

            } else {
                valueString = ByteUtils.toHexString(value);
            }

            builder.append(valueString);
            builder.append(System.lineSeparator());
        }

        return builder.toString();

    }
}
