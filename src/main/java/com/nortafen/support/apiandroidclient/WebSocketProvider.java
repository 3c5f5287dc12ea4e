package com.nortafen.support.apiandroidclient;

import android.content.Context;

import java.util.HashSet;

/**
 * The type Web socket provider.
 */
public class WebSocketProvider
{
    /**
     * One provider per process, shared by every caller of getInstance().
     */
    private static WebSocketProvider sWebSocketProvider;

    private Context mContext;
    private WebSocketManager mWebSocketManager;
    private HashSet<WebSocket.StringReceiver> mReceivers = new HashSet<>();

    private WebSocketProvider(Context context) {
        // Only the application context is kept, so the singleton does not hold an Activity alive.
        mContext = context.getApplicationContext();
    }

    /**
     * Gets instance.
     *
     * @param context the context
     * @return the instance
     */
    public static synchronized WebSocketProvider getInstance(Context context) {
        if (sWebSocketProvider == null) {
            sWebSocketProvider = new WebSocketProvider(context);
        }

        return sWebSocketProvider;
    }

    /**
     * Initialize web socket manager.
     */
    private void initializeWebSocketManager() {
        if (mWebSocketManager == null) {
            mWebSocketManager = new WebSocketManager(mContext, new ReceiverDispatcher());
            mWebSocketManager.initialize();
        }

    }

    /**
     * The manager exists exactly while at least one receiver is registered.
     */
    private void updateWebSocketManager() {
        if (mReceivers.isEmpty()) {
            shutdownWebSocketManager();
        } else {
            initializeWebSocketManager();
        }
    }

    /**
     * Is connected.
     *
     * @return the boolean
     */
    public boolean isConnected() {
        return mWebSocketManager != null && mWebSocketManager.isConnected();
    }

    /**
     * Register receiver.
     *
     * @param receiver the receiver
     */
    public synchronized void registerReceiver(WebSocket.StringReceiver receiver) {
        // A set: registering the same receiver twice has no extra effect, and one unregister
        // removes it.
        mReceivers.add(receiver);
        updateWebSocketManager();
    }

    /**
     * Shutdown web socket manager.
     */
    public synchronized void shutdownWebSocketManager() {
        // Also drops every registered receiver, so callers must register again afterwards.
        if (mWebSocketManager != null) {
            mReceivers.clear();
            mWebSocketManager.shutdown();
            mWebSocketManager = null;
        }
    }

    /**
     * Unregister receiver.
     *
     * @param receiver the receiver
     */
    public synchronized void unregisterReceiver(WebSocket.StringReceiver receiver) {
        mReceivers.remove(receiver);
        updateWebSocketManager();
    }

    /**
     * Passes each message to every registered receiver. The set is copied under the provider lock
     * and the copy is iterated.
     */
    private class ReceiverDispatcher implements WebSocket.StringReceiver {
        @Override
        public void onReceive(String string) {
            WebSocket.StringReceiver[] receivers;
            synchronized (WebSocketProvider.this) {
                receivers = mReceivers.toArray(new WebSocket.StringReceiver[0]);
            }
            for (WebSocket.StringReceiver receiver : receivers) {
                receiver.onReceive(string);
            }
        }
    }
}
