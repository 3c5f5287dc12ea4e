/*
 * Converts a key-type string to KeyType by exact, case-sensitive match. Three names differ from
 * their results: "Guest" gives Anytime, "Free" gives Guest and "TimeLimited" gives Scheduled. Null
 * gives null, and anything else gives Unknown.
 */
package com.nortafen.sdk.residential.key.network;

import com.nortafen.sdk.residential.key.Key.KeyType;

public class KeyTypeMapper {
	public KeyType map(final String value) {
		if (value == null) {
			return null;
		}
		switch (value) {
			case "Admin":
				return KeyType.Admin;
			case "Owner":
				return KeyType.Owner;
			case "Guest":
				return KeyType.Anytime;
			case "Free":
				return KeyType.Guest;
			case "TimeLimited":
				return KeyType.Scheduled;
			default:
				return KeyType.Unknown;
		}
	}
}
