/*
 * Callback receiving a LockUpgradeFailedResult, whose int type carries the failure code, with two
 * broadcast actions: a general one and one for a missing shared secret.
 */
package com.nortafen.sdk.support.protocol.callback;

import com.nortafen.sdk.support.protocol.callback.model.LockUpgradeFailedResult;

public interface LockUpgradeFailedCallback extends BaseCallback<LockUpgradeFailedResult> {
  String LOCK_UPGRADE_FAILED_BROADCAST = "com.nortafen.kevo.LOCK_UPGRADE_FAILED_BROADCAST";
  String LOCK_UPGRADE_FAILED_NO_SHARED_SECRET_BROADCAST = "com.nortafen.kevo.LOCK_UPGRADE_FAILED_SS_BROADCAST";
}
