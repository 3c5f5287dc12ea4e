package com.nortafen.sdk.support.protocol.callback;

import com.nortafen.sdk.support.protocol.callback.model.LockHistoryCertResult;

/**
 * The history certificate a lock sent.
 */
public interface LockHistoryReceivedCallback extends BaseCallback<LockHistoryCertResult> {
}
