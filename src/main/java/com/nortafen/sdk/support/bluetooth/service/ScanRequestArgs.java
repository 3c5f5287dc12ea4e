package com.nortafen.sdk.support.bluetooth.service;

import android.os.Bundle;

import java.util.UUID;

class ScanRequestArgs {

  private boolean waitForNewData;
  private UUID lockUuid;

  private boolean valid = false;

  private ScanRequestArgs() {
  }

  /**
   * Null extras, or extras without a lock UUID, give a request with valid false, a null UUID and
   * waitForNewData false.
   */
  public static ScanRequestArgs fromBundle(Bundle extras) {
    ScanRequestArgs request = new ScanRequestArgs();

    // Grab and validate values
    if (extras != null) {
      //Note: if we need additional args, this code should handle more gracefully
      //For instance, each arg is a separate key, in which case you cannot assume that all args are present.
      String hardwareUuid = extras.getString("com.nortafen.support.bluetooth.service.key.LOCK_UUID", null);
      if (hardwareUuid != null) {
        // A malformed UUID string makes UUID.fromString throw IllegalArgumentException, which is
        // not caught here.
        request.lockUuid = UUID.fromString(hardwareUuid);
        request.waitForNewData = extras.getBoolean("com.nortafen.support.bluetooth.service.key.WAIT_FOR_NEW_DATA", false);
        request.valid = true;
      }
    }

    return request;
  }


  UUID getLockUuid() {
    return lockUuid;
  }

  boolean isWaitForNewData() {
    return waitForNewData;
  }
}
