package com.nortafen.sdk.support.protocol.callback;

import com.nortafen.sdk.support.protocol.callback.model.LockInformationCertResult;

/**
 * The information certificate a lock sent.
 */
public interface LockInformationCertReceivedCallback extends BaseCallback<LockInformationCertResult> {
}
