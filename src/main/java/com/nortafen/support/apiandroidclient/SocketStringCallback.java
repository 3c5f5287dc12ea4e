/*
 * Forwards each text message from the async socket library, unchanged, to the owning WebSocket's
 * receiver.
 */
package com.nortafen.support.apiandroidclient;

class SocketStringCallback implements com.koushikdutta.async.http.WebSocket.StringCallback {
    final WebSocket socket;

    SocketStringCallback(WebSocket socket) {
        this.socket = socket;
    }
    @Override
    public void onStringAvailable(String message) {
        socket.mReceiver.onReceive(message);
    }
}
