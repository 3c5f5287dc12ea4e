/*
 * Callbacks a ServerMachine reports to: connection, key command with status, completion and parsed
 * status.
 */
package com.nortafen.sdk.device.protocol;

public interface ServerListener {
    void onConnect(ServerMachine machine);
    void onKeyCommand(ServerMachine machine, int status);
    void onComplete(ServerMachine machine);

    void onStatusParsed(ServerMachine machine);
}
