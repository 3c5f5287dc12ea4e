/*
 * Broadcast receiver that forwards lock-history results to the provider's current listener. It
 * reads the listener through provider.mListener on each broadcast and drops the broadcast if none
 * is present. The success action yields the lock id and a JSON body parsed into Events; any other
 * action is reported as an error named by that action string.
 */
package com.nortafen.support.apiandroidclient;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.nortafen.support.apiandroidclient.model.Events;

import java.util.Objects;
import java.util.UUID;

class LockEventReceiver extends BroadcastReceiver {
    final LockEventProvider provider;

    LockEventReceiver(LockEventProvider provider) {
        this.provider = provider;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        LockEventProvider.LockEventListener listener = provider.mListener.get();
        if (listener == null) {
            return;
        }

        if (Objects.equals(action, "com.nortafen.kevo.USER_GET_LOCK_HISTORY_SUCCESS_BROADCAST")) {
            String body = intent.getStringExtra("com.nortafen.kevo.LOCK_EVENT_KEY");
            UUID lockId = (UUID) intent.getSerializableExtra("com.nortafen.kevo.LOCK_ID_KEY");
            listener.onLockEventsReceived(lockId, provider.gson.fromJson(body, Events.class));
        } else {
            listener.onLockEventsGetError(action);
        }
    }
}
