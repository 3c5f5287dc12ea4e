/*
 * Callback receiving a LockUpgradeImageVerifiedResult; its single broadcast constant is named for
 * upgrade success.
 */
package com.nortafen.sdk.support.protocol.callback;

import com.nortafen.sdk.support.protocol.callback.model.LockUpgradeImageVerifiedResult;

public interface LockUpgradeImageVerifiedCallback
    extends BaseCallback<LockUpgradeImageVerifiedResult> {
  String LOCK_UPGRADE_SUCCESS_BROADCAST = "com.nortafen.kevo.LOCK_UPGRADE_SUCCESS_BROADCAST";
}
