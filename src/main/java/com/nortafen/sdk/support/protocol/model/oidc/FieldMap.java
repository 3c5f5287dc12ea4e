/*
 * An ordered map from a one-byte field tag to raw value bytes. It is filled by decoding input
 * bytes through CertificateDebugFormatter and turned back into bytes by TlvSerializer, and
 * Message2 builds on it.
 */
package com.nortafen.sdk.support.protocol.model.oidc;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.nortafen.sdk.support.protocol.model.certificate.serdes.CertificateDebugFormatter;
import com.nortafen.sdk.support.protocol.model.certificate.serdes.TlvSerializer;

import java.util.LinkedHashMap;
import java.util.Map;

public abstract class FieldMap {
    /**
     * Keeps insertion order for fields added later. When data is supplied, the constructor
     * replaces this map with the one the deserializer returns.
     */
    private Map<Byte, byte[]> fields = new LinkedHashMap<>();
    private TlvSerializer serializer = new TlvSerializer();
    CertificateDebugFormatter deserializer = new CertificateDebugFormatter();

    FieldMap(@Nullable byte[] data) {
        if (data != null) {
            fields = deserializer.deserialize(data);
        }
    }

    public byte[] serialize() {
        return serializer.serialize(fields);
    }

    @Nullable
    public byte[] getField(byte fieldType) {
        return fields.get(fieldType);
    }

    /**
     * Like the other setter and removeField, returns the value previously stored under the tag, or
     * null if there was none.
     */
    public byte[] setByteField(byte fieldType, byte value) {
        return fields.put(fieldType, new byte[]{value});
    }

    public byte[] setBytesField(byte fieldType, @NonNull byte[] value) {
        // An empty array is not stored and null is returned, so any value already under the tag
        // stays as it was.
        return value.length == 0 ? null : fields.put(fieldType, value);
    }

    public byte[] removeField(byte fieldType) {
        return fields.remove(fieldType);
    }
}
