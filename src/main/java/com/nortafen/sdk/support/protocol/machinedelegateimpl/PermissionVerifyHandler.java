/*
 * Handles the lock's permission check through Terminal callbacks. Challenge bytes from the lock
 * are gathered in onShow, and onOpen asks the data delegate to verify the permission for the lock.
 * The asynchronous result comes back through PermissionVerifyCallback. onFlush then sends the
 * returned challenge hash, onClose sends the session nonce, and empty messages answer onScroll and
 * onHide.
 */
package com.nortafen.sdk.support.protocol.machinedelegateimpl;

import android.util.Base64;

import com.nortafen.sdk.device.protocol.Terminal;
import com.nortafen.sdk.device.protocol.TerminalHandler;
import com.nortafen.sdk.support.protocol.callback.LockVerifyPermissionCallback;
import com.nortafen.sdk.support.protocol.callback.UniKeyProtocolCallbackManager;
import com.nortafen.sdk.support.protocol.delegate.DataDelegate;
import com.nortafen.sdk.support.protocol.model.ProtocolSession;
import com.nortafen.sdk.support.protocol.model.TrafficLog;
import com.nortafen.sdk.support.util.ByteUtils;

class PermissionVerifyHandler implements TerminalHandler {
    /**
     * Base64 text set by PermissionVerifyCallback; it must be set before onFlush runs.
     */
    String challengeHash;
    /**
     * Latest Terminal, refreshed by most callbacks, so the result callback hides the current one.
     */
    Terminal actions;
    private byte[] challengeBuffer;
    private DataDelegate dataDelegate;
    private LockVerifyPermissionCallback resultCallback;
    private TrafficLog lockResponse;
    private ProtocolSession lockContext;

    PermissionVerifyHandler(DataDelegate dataDelegate, TrafficLog lockResponse, ProtocolSession lockContext,
                            UniKeyProtocolCallbackManager callbacks) {
        this.dataDelegate = dataDelegate;
        this.lockResponse = lockResponse;
        this.lockContext = lockContext;
    }

    /**
     * The challenge passed is whatever onShow has gathered so far, or null if none has arrived.
     */
    @Override
    public void onOpen(Terminal actions) {
        this.actions = actions;
        String permissionId = dataDelegate.getUniKeyDevicePermissionId(lockContext.getLockId());
        resultCallback = new PermissionVerifyCallback(this);
        dataDelegate.verifyLockPermission(lockContext.getLockId(), permissionId,
                challengeBuffer, resultCallback);
    }

    /**
     * Routes on byte 3 of the lock reply: 57 with status byte 1 flushes, 56 with status 1 shows,
     * and 2 or any other code does nothing.
     */
    @Override
    public void onWrite(Terminal actions, int count) {
        byte[] response = lockResponse.getReceived();
        switch (response[3]) {
            case 57:
                if (response[0] == 1) {
                    actions.flush();
                }
                break;
            case 56:
                if (response[0] == 1) {
                    actions.show();
                }
                break;
            case 2:
                break;
        }
    }

    @Override
    public void onFlush(Terminal actions) {
        this.actions = actions;
        byte[] challengeHashBuffer = Base64.decode(challengeHash, Base64.DEFAULT);
        lockResponse.send(challengeHashBuffer);
    }

    @Override
    public void onScroll(Terminal actions) {
        this.actions = actions;
        lockResponse.send(new byte[]{});
    }

    /**
     * Appends each received chunk, so the challenge may arrive in parts.
     */
    @Override
    public void onShow(Terminal actions) {
        challengeBuffer = ByteUtils.concat(challengeBuffer, lockResponse.getReceived());
    }

    @Override
    public void onHide(Terminal actions) {
        this.actions = actions;
        lockResponse.send(new byte[]{});
    }

    @Override
    public void onClose(Terminal actions) {
        this.actions = actions;
        byte[] nonceBuffer = lockContext.getNonce();
        actions.flush();
        lockResponse.send(nonceBuffer);
    }
}
