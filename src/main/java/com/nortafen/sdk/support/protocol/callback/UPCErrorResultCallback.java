package com.nortafen.sdk.support.protocol.callback;

import com.nortafen.sdk.support.protocol.callback.model.UPCErrorResult;

/**
 * A command that the lock refused, with its result code.
 */
public interface UPCErrorResultCallback extends BaseCallback<UPCErrorResult> {
}
