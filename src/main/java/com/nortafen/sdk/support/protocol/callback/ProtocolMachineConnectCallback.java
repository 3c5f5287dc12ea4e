/*
 * Void-result callback, plus the broadcast action for a connection.
 */
package com.nortafen.sdk.support.protocol.callback;

public interface ProtocolMachineConnectCallback extends BaseCallback<Void> {
  String CONNECT_BROADCAST = "com.nortafen.kevo.CONNECT_BROADCAST";
}
