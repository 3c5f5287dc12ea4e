/*
 * Callback receiving a LockUpgradeProgressResult holding an int progress value, plus a broadcast
 * action string and a separate progress key string.
 */
package com.nortafen.sdk.support.protocol.callback;

import com.nortafen.sdk.support.protocol.callback.model.LockUpgradeProgressResult;

public interface LockUpgradeProgressCallback extends BaseCallback<LockUpgradeProgressResult> {
  String LOCK_UPGRADE_PROGRESS_BROADCAST = "com.nortafen.kevo.LOCK_UPGRADE_PROGRESS_BROADCAST";
  String LOCK_UPGRADE_PROGRESS_KEY = "com.nortafen.kevo.LOCK_UPGRADE_PROGRESS_KEY";
}
