/*
 * Void-result callback, plus the broadcast action for the start of an upgrade.
 */
package com.nortafen.sdk.support.protocol.callback;

public interface LockUpgradeBeginCallback extends BaseCallback<Void> {
  String LOCK_UPGRADE_BEGIN_BROADCAST = "com.nortafen.kevo.LOCK_UPGRADE_BEGIN_BROADCAST";
}
