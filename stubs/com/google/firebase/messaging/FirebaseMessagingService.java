// Stand-in for Firebase Cloud Messaging (com.google.firebase.messaging), a push service that needs Google's servers.
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/** The service FCM hands each push message to; a host delivers a message by calling onMessageReceived. */
public class FirebaseMessagingService extends Service {
    public void onMessageReceived(RemoteMessage remoteMessage) {
    }

    /** FCM hands the app instance's push token here when it is made or replaced. */
    public void onNewToken(String token) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
