package com.nortafen.sdk.support.protocol.callback;

import com.nortafen.sdk.support.protocol.callback.model.LockVerifyPermissionResult;

/**
 * The result of a permission challenge verified for a lock.
 */
public interface LockVerifyPermissionCallback extends BaseCallback<LockVerifyPermissionResult> {
}
