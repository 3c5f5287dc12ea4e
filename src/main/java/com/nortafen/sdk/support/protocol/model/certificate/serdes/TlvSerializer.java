/*
 * Builds the byte stream that CertificateDebugFormatter.deserialize reads back. Each map entry
 * becomes one tag byte, a two-byte little-endian length and the value bytes, and the records are
 * joined in the map's iteration order. Each record is built in its own buffer first and the sizes
 * are summed. The records are then copied into one array of exactly that size.
 */
package com.nortafen.sdk.support.protocol.model.certificate.serdes;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class TlvSerializer implements Serializer<Byte> {
	int tagSize = 1;
	int lengthSize = 2;

	public TlvSerializer() {
	}

	@Override
	public byte[] serialize (Map<Byte,byte[]> map) {
	    Set<Byte> keys = map.keySet();
        List<byte[]> allTlvs = new ArrayList<byte[]>(keys.size());
		ByteBuffer tlvBuffer;
		byte[] value;
		short size;
		byte type;
		int finalSize = 0;

		Iterator<Byte> it = keys.iterator();
		Byte current;
		while (it.hasNext()) {
			current = it.next();

			value = map.get(current);
			if (value == null) {
				// Entries without a value are skipped.
				continue;
			}

			size = (short)value.length;
			type = (byte)(current & 0xFF);
			tlvBuffer = ByteBuffer.allocate(tagSize + lengthSize + size);
			tlvBuffer.put(type);
			tlvBuffer.put(ByteBuffer.allocate(lengthSize)
				.order(ByteOrder.LITTLE_ENDIAN)
				.putShort(size)
				.array());
			tlvBuffer.put(ByteBuffer.allocate(size)
				.order(ByteOrder.LITTLE_ENDIAN)
				.put(value)
				.array());
			// Example: tag 0x07 with value AA gives 07 01 00 AA and adds 4 to finalSize.
			finalSize += tlvBuffer.array().length;
			allTlvs.add(tlvBuffer.array());
		}

        tlvBuffer = ByteBuffer.allocate(finalSize);
		for(byte[] entry : allTlvs) {
			tlvBuffer.put(entry);
		}
		return tlvBuffer.array();
	}
}
