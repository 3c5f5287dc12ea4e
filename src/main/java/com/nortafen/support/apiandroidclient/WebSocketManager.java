package com.nortafen.support.apiandroidclient;

import android.content.Context;

/**
 * The type Web socket manager.
 */
public class WebSocketManager
{
    /**
     * Interval between MaintenanceTask runs, each of which calls open().
     */
    private static final int CONNECTION_CHECK_INTERVAL = 500;

    WebSocket mWebSocket;
    private Timer mTimer;
    private boolean mIsInitialized;

    /**
     * Instantiates a new Web socket manager.
     *
     * @param context  the context
     * @param receiver the receiver
     */
    public WebSocketManager(Context context, WebSocket.StringReceiver receiver) {

        mWebSocket = new WebSocket(context, receiver);
    }

    /**
     * Start maintenance timer.
     */
    private void startMaintenanceTimer() {
        // Guard so repeated calls never stack a second periodic task. The first run has no delay.
        if (mTimer == null) {
            mTimer = new Timer();
            mTimer.scheduleAtFixedRate(new MaintenanceTask(this), 0, CONNECTION_CHECK_INTERVAL);
        }
    }

    /**
     * Stop maintenance timer.
     */
    private void stopMaintenanceTimer() {
        // Use a try catch in case shutdown gets called multiple times in a row without initialize.
        // The worst that happens is that initialize doesn't really initialize.
        try {
            mTimer.cancel();
        } catch (Exception ignore) {

        }
        mTimer = null;
        // Closing the socket also cancels its retry timer.
        mWebSocket.close();
    }

    /**
     * Initialize.
     */
    public synchronized void initialize() {
        // Further calls do nothing until shutdown() resets the flag.
        if (!mIsInitialized) {
            mIsInitialized = true;
            startMaintenanceTimer();
        }
    }

    /**
     * Is connected.
     *
     * @return the boolean
     */
    public boolean isConnected() {
        return mWebSocket.isConnected();
    }

    /**
     * Shutdown.
     */
    public synchronized void shutdown() {
        mIsInitialized = false;
        stopMaintenanceTimer();
    }
}
