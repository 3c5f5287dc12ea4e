/*
 * Receives the outcome of a lock permission check and writes its challenge hash straight into the
 * owning ServerVerifiedStateDelegate. sendChallengeHash later decodes that hash as Base64, and
 * handleChallengeResponse checks it for null.
 */
package com.nortafen.sdk.support.protocol.machinedelegateimpl.upc;

import com.nortafen.sdk.support.protocol.callback.LockVerifyPermissionCallback;
import com.nortafen.sdk.support.protocol.callback.model.LockVerifyPermissionResult;

class PermissionVerifyCallback implements LockVerifyPermissionCallback {

    final ServerVerifiedStateDelegate delegate;

    PermissionVerifyCallback(ServerVerifiedStateDelegate delegate) {
        this.delegate = delegate;
    }

    @Override
    public void onResult(LockVerifyPermissionResult result) {
        delegate.challengeHash = result.getChallengeHash();
    }
}
