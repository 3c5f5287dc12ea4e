/*
 * Marker callback with a Void result, plus the broadcast action string for a failed client
 * challenge response.
 */
package com.nortafen.sdk.support.protocol.callback;

public interface ClientChallengeResponseFailureCallback extends BaseCallback<Void> {

  String CLIENT_CHALLENGE_RESPONSE_FAILURE_BROADCAST =
      "com.nortafen.kevo.CLIENT_CHALLENGE_RESPONSE_FAILURE_BROADCAST";
}
