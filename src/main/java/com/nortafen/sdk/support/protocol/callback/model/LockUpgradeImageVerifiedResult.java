package com.nortafen.sdk.support.protocol.callback.model;

/**
 * A firmware image that the lock verified: the lock, the version it now runs and the permission
 * used.
 */
public class LockUpgradeImageVerifiedResult {

  private final String lockId;
  private final String deviceVersion;
  private final String permissionId;

  public LockUpgradeImageVerifiedResult(String lockId, String deviceVersion, String permissionId) {
    this.lockId = lockId;
    this.deviceVersion = deviceVersion;
    this.permissionId = permissionId;
  }

  public String getDeviceVersion() {
    return deviceVersion;
  }
}
