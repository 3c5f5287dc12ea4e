/*
 * Pairs a lock UUID with a challenge hash string, storing both as given; the fields are protected,
 * so subclasses can read or reassign them.
 */
package com.nortafen.sdk.support.protocol.callback.model;

import java.util.UUID;

public class LockVerifyPermissionResult {

  protected UUID lockId;
  protected String challengeHash;

  public LockVerifyPermissionResult(UUID lockId, String challengeHash) {
    this.lockId = lockId;
    this.challengeHash = challengeHash;
  }

  public String getChallengeHash() {
    return challengeHash;
  }

  public UUID getLockId() {
    return lockId;
  }
}
