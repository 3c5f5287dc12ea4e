package com.nortafen.sdk.support.protocol.callback;

/**
 * A touch to open has begun; the result is always null.
 */
public interface TouchToOpenBeginCallback extends BaseCallback<Void> {
}
