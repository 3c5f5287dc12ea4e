/*
 * Connect callback that stores a successfully opened socket in NetworkManager's static field and
 * logs failures. It always releases the lock, so a thread waiting on it can continue.
 */
package com.nortafen.support.apiandroidclient;

import app.support.logging.debug.DebugLog;

import com.koushikdutta.async.http.AsyncHttpClient;

final class WebSocketConnectHandler implements AsyncHttpClient.WebSocketConnectCallback {
    final FunctionLock lock;

    WebSocketConnectHandler(FunctionLock lock) {
        this.lock = lock;
    }

    @Override
    public void onCompleted(Exception ex, com.koushikdutta.async.http.WebSocket webSocket) {
        if (ex != null || webSocket == null)
            DebugLog.logError("Couldn't open websocket!", ex);
        else
            NetworkManager.sWebSocket = webSocket;

        lock.release();
    }
}
