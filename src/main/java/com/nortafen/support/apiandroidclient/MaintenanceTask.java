/*
 * Timer task that calls open on the manager's current WebSocket each time it runs.
 */
package com.nortafen.support.apiandroidclient;

import java.util.TimerTask;

class MaintenanceTask extends TimerTask {
    final WebSocketManager manager;

    MaintenanceTask(WebSocketManager manager) {
        this.manager = manager;
    }

    @Override
    public void run() {
        manager.mWebSocket.open();
    }
}
