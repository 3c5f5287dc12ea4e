/*
 * Converts a bolt-state string to BoltState without regard to case, because the input is
 * lowercased before matching. The three jam variants, such as "LockedBoltJam", all collapse to
 * Jammed. Null and unrecognized strings give Unknown rather than throwing.
 */
package com.nortafen.sdk.residential.key.network;

import com.nortafen.sdk.residential.key.Hardware.BoltState;

public class LockStateMapper {
	public BoltState map(final String boltState) {

		if (boltState == null) {
			return BoltState.Unknown;
		}

		switch(boltState.toLowerCase()) {
			case "locked":
				return BoltState.Locked;
			case "unlocked":
				return BoltState.Unlocked;
			case "lockedboltjam":
				return BoltState.Jammed;
			case "unlockedboltjam":
				return BoltState.Jammed;
			case "boltjam":
				return BoltState.Jammed;
			default:
				return BoltState.Unknown;
		}
	}
}
