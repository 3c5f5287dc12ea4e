/*
 * Callback receiving the LockEnrollResult value built by LockEnrollResult.create, plus the
 * broadcast action for successful enrollment.
 */
package com.nortafen.sdk.support.protocol.callback;

import com.nortafen.sdk.support.protocol.callback.model.LockEnrollResult;

public interface LockEnrollSuccessCallback extends BaseCallback<LockEnrollResult> {
  String ENROLL_LOCK_SUCCESS_BROADCAST = "com.nortafen.kevo.ENROLL_LOCK_SUCCESS_BROADCAST";

}
