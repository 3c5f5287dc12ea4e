/*
 * Holds a lock command issued by a user, with its bolt-state type, an integer status and the
 * user's name fields, stamped with its creation time. Age is measured from that stamp to now, and
 * a command counts as stale once it is more than 75 seconds old.
 */
package com.nortafen.sdk.support.persistence.lock;

import com.nortafen.sdk.residential.key.Hardware;
import com.nortafen.sdk.support.persistence.LockCommandInterface;

import java.util.Date;

import lib.common.time.util.LockDetails;

public class LockCommand implements LockCommandInterface {
  private String id;
  private Date createdAt;
  private String userId;
  private String firstName;
  private String lastName;
  private Hardware.BoltState type;
  private int status;

  public LockCommand(String id, Hardware.BoltState type, int status,
      String userId, String firstName, String lastName) {
    this.id = id;
    this.userId = userId;
    this.firstName = firstName;
    this.lastName = lastName;
    this.type = type;
    this.status = status;
    // The timestamp is the moment of construction on this device, so every new command starts at
    // age zero.
    this.createdAt = new Date();
  }

  @Override
  public long getAgeInSeconds() {
    // Math.abs keeps the age non-negative, for example if the device clock is set back after the
    // command was created.
    return Math.abs(LockDetails.secondsBetween(createdAt, new Date()));
  }

  @Override
  public String getFirstName() {
    return firstName;
  }

  @Override
  public String getId() {
    return id;
  }

  @Override
  public String getLastName() {
    return lastName;
  }

  @Override
  public int getStatus() {
    return status;
  }

  @Override
  public Hardware.BoltState getType() {
    return type;
  }

  @Override
  public String getUserId() {
    return userId;
  }

  @Override
  public boolean isStale() {
    // The comparison is strict: at exactly 75 seconds the command is still fresh.
    return getAgeInSeconds() > 75;
  }

}
