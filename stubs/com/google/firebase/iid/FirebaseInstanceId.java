// Stand-in for Firebase Cloud Messaging's instance id (com.google.firebase.iid), which needs Google's servers.
package com.google.firebase.iid;

import com.google.android.gms.tasks.Task;

import java.security.SecureRandom;
import java.util.Base64;

/**
 * The app instance's id and its push token. The id is made once per process; the token names the
 * instance for the push service, as FCM's registration would give it.
 */
public class FirebaseInstanceId {
    private static FirebaseInstanceId instance;

    private final String id;
    private final String token;

    private FirebaseInstanceId() {
        byte[] bytes = new byte[8];
        SecureRandom random = new SecureRandom();
        random.nextBytes(bytes);
        id = Base64.getUrlEncoder().withoutPadding().encodeToString(bytes);
        byte[] secret = new byte[32];
        random.nextBytes(secret);
        token = id + ":" + Base64.getUrlEncoder().withoutPadding().encodeToString(secret);
    }

    public static synchronized FirebaseInstanceId getInstance() {
        if (instance == null) {
            instance = new FirebaseInstanceId();
        }
        return instance;
    }

    public Task<InstanceIdResult> getInstanceId() {
        return Task.forResult(new InstanceIdResult() {
            @Override
            public String getToken() {
                return token;
            }
        });
    }
}
