/*
 * Callback receiving a HardwareInfo result, not a bare position value, with one broadcast action
 * string for a successful bolt-position read.
 */
package com.nortafen.sdk.support.protocol.callback;

import com.nortafen.sdk.support.protocol.model.HardwareInfo;

public interface GetLockBoltPositionCallback extends BaseCallback<HardwareInfo> {

  String LOCK_GET_BOLT_POSITION_SUCCESS_BROADCAST =
      "com.nortafen.protocol.LOCK_GET_BOLT_POSITION_SUCCESS_BROADCAST";
}
