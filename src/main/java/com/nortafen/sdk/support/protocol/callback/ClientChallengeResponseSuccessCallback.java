/*
 * Marker callback with a Void result, plus the broadcast action string for a successful client
 * challenge response.
 */
package com.nortafen.sdk.support.protocol.callback;

public interface ClientChallengeResponseSuccessCallback extends BaseCallback<Void> {
  String CLIENT_CHALLENGE_RESPONSE_SUCCESS_BROADCAST =
      "com.nortafen.kevo.CLIENT_CHALLENGE_RESPONSE_SUCCESS_BROADCAST";
}
