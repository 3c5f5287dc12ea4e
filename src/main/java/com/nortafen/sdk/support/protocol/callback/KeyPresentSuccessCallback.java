/*
 * Void-result callback, plus the broadcast action string for a successful key presence.
 */
package com.nortafen.sdk.support.protocol.callback;

public interface KeyPresentSuccessCallback extends BaseCallback<Void> {
  String KEY_PRESENT_SUCCESS_BROADCAST = "com.nortafen.kevo.KEY_PRESENT_SUCCESS_BROADCAST";
}
