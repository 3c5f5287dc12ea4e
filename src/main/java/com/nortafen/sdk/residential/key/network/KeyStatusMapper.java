/*
 * Converts a status string to KeyStatus by exact, case-sensitive match on four values. Null maps
 * to null, and any other string, such as "pending", throws IllegalArgumentException.
 */
package com.nortafen.sdk.residential.key.network;

import com.nortafen.sdk.residential.key.Key.KeyStatus;

public class KeyStatusMapper {
	public KeyStatus map(final String value) {
		if (value == null) {
			return null;
		}
		switch (value) {
			case "Pending":
				return KeyStatus.Pending;
			case "Accepted":
				return KeyStatus.Accepted;
			case "Rejected":
				return KeyStatus.Rejected;
			case "Revoked":
				return KeyStatus.Revoked;
			default:
				throw new IllegalArgumentException();
		}
	}
}
