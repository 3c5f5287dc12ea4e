/*
 * Contract that turns a key-to-bytes map into one byte array.
 */
package com.nortafen.sdk.support.protocol.model.certificate.serdes;

import java.util.Map;

public interface Serializer<T> {
	byte[] serialize(Map<T, byte[]> map);
}
