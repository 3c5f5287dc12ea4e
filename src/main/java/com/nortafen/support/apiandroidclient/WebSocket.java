package com.nortafen.support.apiandroidclient;

import android.content.Context;

import app.support.logging.debug.DebugLog;

/**
 * The type Web socket.
 */
public class WebSocket
{
    // Maximum socket retry delay (15 minutes).
    private final static int MAXIMUM_CONNECTION_DELAY = 15 * 60000;
    private final static int NETWORK_TIMEOUT = 2000;

    /**
     * Held while an open attempt is pending. start() waits for its release before scheduling
     * another, and ConnectionRetryTask releases it.
     */
    FunctionLock mLock;

    private Timer mTimer;

    /**
     * Passed to scheduleWithExponentialInitialDelay and then incremented; an opened socket, stop()
     * and NegativeBackOffTimeDelay reset it to 0.
     */
    private int mNumConnectionRetries = 0;

    private com.koushikdutta.async.http.WebSocket mWebSocket = null;

    Context mContext;
    StringReceiver mReceiver;

    /**
     * The interface String receiver.
     */
    public interface StringReceiver
    {
        /**
         * On receive.
         *
         * @param string the string
         */
        void onReceive(String string);
    }

    /**
     * Instantiates a new Web socket.
     *
     * @param context  the context
     * @param receiver the receiver
     */
    public WebSocket(Context context, StringReceiver receiver)
    {
        mContext = context;
        mReceiver = receiver;
    }

    /**
     * Initialize timers.
     */
    private synchronized void initializeTimers() {
        if (mTimer == null) {
            mTimer = new Timer();
        }
    }

    /**
     * Close the existing websocket, if it exists, and null the object
     */
    private void resetExistingWebSocketConnection() {
        if (mWebSocket != null) {
            mWebSocket.close();
        }

        mWebSocket = null;
    }

    /**
     * Sets web socket.
     *
     * @param webSocket the web socket
     */
    final void setWebSocket(com.koushikdutta.async.http.WebSocket webSocket) {
        // Only an open socket replaces the current one, and the old socket is closed first. A null
        // or closed socket, or a failure registering the callback, closes whatever is current and
        // keeps the retry count, so the next attempt waits longer.
        if (webSocket != null && webSocket.isOpen()) {
            resetExistingWebSocketConnection();
            mWebSocket = webSocket;

            try {
                webSocket.setStringCallback(new SocketStringCallback(this));
                mNumConnectionRetries = 0;
                return;
            } catch (Exception e) {
                DebugLog.logError("Got a bad socket, closing.", e);
            }
        }

        resetExistingWebSocketConnection();
    }

    /**
     * Shutdown timers.
     */
    private synchronized void shutdownTimers() {
        if (mTimer != null) {
            try {
                mTimer.cancel();
            } catch (Exception e) {
                // We don't really care if this fails, just want to make sure we free/reinit the timer
            }

            mTimer = null;
        }
    }

    /**
     * Start.
     */
    private synchronized void start() {
        // Blocks until the previous open attempt finishes, so at most one attempt is in flight.
        try {
            if (mLock != null)
            {
                mLock.waitForRelease();
                mLock = null;
            }
        } catch (InterruptedException ignored) { }

        // A null timer means close() has run, so no retry is scheduled.
        if (!isConnected() && mTimer != null) {
            mLock = new FunctionLock();

            try {
                startOpenSocketTimerTask();
            } catch (Timer.NegativeBackOffTimeDelay negativeBackOffTimeDelay) {
                // Reset connection retry count
                mNumConnectionRetries = 0;
                // Nothing was scheduled, so the lock is released now; otherwise the next start()
                // would wait forever.
                mLock.release();
                DebugLog.log(negativeBackOffTimeDelay.getMessage() + "| Resetting connection retry count.");
            } catch (Exception e) {
                DebugLog.log("Open WebSocket Failed: " + e.getMessage());
                mLock.release();
            }
        }
    }

    /**
     * Start open socket timer task.
     *
     * @throws Timer.NegativeBackOffTimeDelay the negative back off time delay
     */
    private synchronized void startOpenSocketTimerTask() throws Timer.NegativeBackOffTimeDelay {
        mTimer.scheduleWithExponentialInitialDelay(new ConnectionRetryTask(this), mNumConnectionRetries++, MAXIMUM_CONNECTION_DELAY);
    }

    /**
     * Stop.
     */
    private void stop() {
        mNumConnectionRetries = 0;
        resetExistingWebSocketConnection();
    }

    /**
     * Timers go first, so a queued retry cannot open a new socket after this one is closed.
     */
    public synchronized void close() {
        shutdownTimers();
        stop();
    }

    /**
     * Is connected.
     *
     * @return the boolean
     */
    public boolean isConnected() {
        return mWebSocket != null && mWebSocket.isOpen();
    }

    /**
     * Open.
     */
    public synchronized void open() {
        // Recreates the timer if close() dropped it, so open() works again after close().
        initializeTimers();

        if (isConnected()) {
            // An open socket is only pinged; no new connection is made.
            mWebSocket.ping("kevo");
        } else {
            start();
        }
    }
}
