/*
 * Requests a lock's event history from NetworkService and routes the result broadcasts to a
 * listener. getLockEvents starts the service with the lock id and page number. The answer comes
 * back as a local success, failure or connection-failure broadcast, which a LockEventReceiver
 * built with this provider receives once registerListener has been called. The context and
 * listener are held weakly, so the provider does not keep either alive.
 */
package com.nortafen.support.apiandroidclient;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.gson.Gson;
import com.nortafen.support.apiandroidclient.model.Events;

import java.lang.ref.WeakReference;
import java.util.UUID;

public class LockEventProvider {

    private BroadcastReceiver mBroadcastReceiver = null;

    /** Weak reference to the provided listener. */
    WeakReference<LockEventListener> mListener;

    Gson gson = new Gson();

    private WeakReference<Context> mContextRef;

    public LockEventProvider(Context context, LockEventListener listener) {
        mListener = new WeakReference<>(listener);
        mContextRef = new WeakReference<>(context);
    }

    /**
     * Does nothing when the context has been collected or lockId is null.
     */
    public void getLockEvents(UUID lockId, int pageNum) {
        Context mContext = mContextRef.get();
        if (mContext != null && lockId != null) {
            Intent intent = new Intent(mContext, NetworkService.class);
            intent.setAction("com.nortafen.kevo.USER_GET_LOCK_HISTORY_ACTION");
            intent.putExtra("com.nortafen.kevo.LOCK_ID_KEY", lockId);
            intent.putExtra("com.nortafen.kevo.EVENT_PAGE_NUMBER", pageNum);
            mContext.startService(intent);
        }
    }

    public void registerListener() {
        // An existing receiver is unregistered before it is replaced, so at most one is registered
        // per provider.
        if (mBroadcastReceiver != null) {
            unregisterListener();
        }
        mBroadcastReceiver = new LockEventReceiver(this);
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.nortafen.kevo.USER_GET_LOCK_HISTORY_SUCCESS_BROADCAST");
        filter.addAction("com.nortafen.kevo.USER_GET_LOCK_HISTORY_FAIL_BROADCAST");
        filter.addAction("com.nortafen.kevo.CONNECTION_FAIL_BROADCAST");

        LocalBroadcastManager.getInstance(mContextRef.get()).registerReceiver(mBroadcastReceiver, filter);
    }

    public void unregisterListener() {
        LocalBroadcastManager.getInstance(mContextRef.get()).unregisterReceiver(mBroadcastReceiver);
        // Clearing the field lets registerListener skip the unregister step next time.
        mBroadcastReceiver = null;
    }


    /**
     * Receives the results of lock event requests.
     */
    public interface LockEventListener {
        void onLockEventsReceived(UUID lockId, Events events);

        void onLockEventsGetError(String errorString);
    }
}
