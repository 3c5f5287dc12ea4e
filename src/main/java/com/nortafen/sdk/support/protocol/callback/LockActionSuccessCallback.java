package com.nortafen.sdk.support.protocol.callback;

import com.nortafen.sdk.support.protocol.model.HardwareInfo;

/**
 * A lock action that succeeded, with the lock's state after it.
 */
public interface LockActionSuccessCallback extends BaseCallback<HardwareInfo> {
}
