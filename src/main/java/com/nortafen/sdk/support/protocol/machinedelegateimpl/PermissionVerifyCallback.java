/*
 * Receives the asynchronous result of a permission check for a PermissionVerifyHandler, stores the
 * returned challenge hash on it and hides the handler's latest Terminal.
 */
package com.nortafen.sdk.support.protocol.machinedelegateimpl;

import com.nortafen.sdk.support.protocol.callback.LockVerifyPermissionCallback;
import com.nortafen.sdk.support.protocol.callback.model.LockVerifyPermissionResult;

class PermissionVerifyCallback implements LockVerifyPermissionCallback {
    final PermissionVerifyHandler owner;

    PermissionVerifyCallback(PermissionVerifyHandler outer) {
        owner = outer;
    }

    @Override
    public void onResult(LockVerifyPermissionResult result) {
        owner.challengeHash = result.getChallengeHash();
        owner.actions.hide();
    }
}
