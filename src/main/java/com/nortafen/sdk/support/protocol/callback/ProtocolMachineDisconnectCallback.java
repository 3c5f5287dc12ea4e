/*
 * Void-result callback, plus the broadcast action for a disconnection.
 */
package com.nortafen.sdk.support.protocol.callback;

public interface ProtocolMachineDisconnectCallback extends BaseCallback<Void> {
  String DISCONNECT_BROADCAST = "com.nortafen.kevo.DISCONNECT_BROADCAST";
}
