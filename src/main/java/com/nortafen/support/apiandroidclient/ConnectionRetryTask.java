/*
 * Timer task that opens a new socket connection for its WebSocket, then releases that WebSocket's
 * lock so a waiting start can proceed.
 */
package com.nortafen.support.apiandroidclient;

import java.util.TimerTask;

class ConnectionRetryTask extends TimerTask {
    final WebSocket socket;

    ConnectionRetryTask(WebSocket socket) {
        this.socket = socket;
    }

    @Override
    public void run() {
        socket.setWebSocket(NetworkManager.openWebSocket(socket.mContext, 2000L));
        socket.mLock.release();
    }
}
