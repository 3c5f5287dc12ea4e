/*
 * Pairs a lock's bolt state with the time it was reported, and optionally the command behind it.
 * Stored text is mapped to Hardware.BoltState without regard to case. readBoltState builds an
 * instance from a cursor row, or returns null when the row has no boltState.
 */
package com.nortafen.sdk.support.persistence.lock;

import com.nortafen.sdk.residential.key.Hardware;
import com.nortafen.sdk.support.persistence.LockCommandInterface;

import java.util.Date;

import net.sqlcipher.Cursor;

import lib.common.time.util.LockDetails;

public class BoltState {
  private Date time;
  private LockCommandInterface command = null;
  private Hardware.BoltState state;

  public BoltState(Hardware.BoltState state, String time, LockCommandInterface command) {
    this.time = LockDetails.parseDate(time);
    this.command = command;
    this.state = state;
  }

  /**
   * Used for rows read from the database; command stays null and time comes from
   * LockDetails.parseDate.
   */
  public BoltState(String boltState, String boltStateTime) {
    this.time = LockDetails.parseDate(boltStateTime);
    this.state = boltState(boltState);
  }

  public static Hardware.BoltState boltState( String value) {
    // Lower-casing makes the match case-insensitive; for example, LockedBoltJam maps to
    // JammedLocked. A null value throws NullPointerException, which readBoltState avoids by
    // checking first.
    switch (value.toLowerCase()) {
      case  "unknown" : return Hardware.BoltState.Unknown;
      case  "locked" : return Hardware.BoltState.Locked;
      case  "unlocked" : return Hardware.BoltState.Unlocked;
      case  "boltjam" : return Hardware.BoltState.Jammed;
      case  "lockedboltjam" : return Hardware.BoltState.JammedLocked;
      case  "unlockedboltjam" : return Hardware.BoltState.JammedUnlocked;
    }
    // Any unrecognised text falls back to Unknown.
    return Hardware.BoltState.Unknown;
  }

  public static BoltState readBoltState(Cursor cursor) {
    String boltState = cursor.getString(cursor.getColumnIndex("boltState"));
    String boltStateTime = cursor.getString(cursor.getColumnIndex("boltStateTime"));
    BoltState state =
            boltState == null ? null : new BoltState(boltState, boltStateTime);

    return state;
  }
}
