/*
 * Receives Firebase Cloud Messaging events and forwards them to the UniKey SDK's device credential
 * service. New push tokens go to the SDK for registration. Each incoming message is routed by the
 * "topic" entry of its data map: one topic refreshes the device's credentials, another redeems a
 * comma-separated list of credential tokens one by one, and any other topic is only logged. Every
 * SDK call is asynchronous; its errors are reported to Crashlytics and logged, never rethrown.
 */
package io.pdk.cordova.plugins.pdk;

import com.crashlytics.android.Crashlytics;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.nortafen.sdk.commercial.UniKey;

import io.reactivex.Observable;

import java.util.Map;
import java.util.Objects;

import org.apache.cordova.LOG;

public class MessagingService extends FirebaseMessagingService {
    private static final String TAG = "PDK Messaging";

    /**
     * FCM hands each new push token here. The SDK sends it to the server at once when the device is
     * registered, and otherwise keeps it until registerDevice stores the account.
     */
    @Override
    public void onNewToken(String token) {
        LOG.d(TAG, "Got new FCM token");
        UniKey.deviceCredentialService().requestNotificationTokenRegistration(token).subscribe(
                () -> LOG.i(TAG, "Handed the notification token to the SDK"),
                e -> {
                    // Errors are reported and dropped here, so a failed registration does not
                    // crash the service.
                    Crashlytics.logException(e);
                    LOG.e(TAG, "There was an issue registering the notification token", e);
                });
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        LOG.d(TAG, "Got FCM message");

        Map<String, String> data = remoteMessage.getData();
        // Messages without a "topic" key are ignored silently.
        if (data != null && data.containsKey("topic")) {
            // containsKey can be true while the mapped value is null; requireNonNull then throws
            // instead of the switch failing on a null string.
            switch (Objects.requireNonNull(data.get("topic"))) {
                case "touch.credentials.update":
                    LOG.i(TAG, "Got request to update credentials from push notification");
                    // The success value is ignored by the empty first lambda; only failures are
                    // acted on.
                    UniKey.deviceCredentialService().getCredentials().subscribe(
                            e -> { },
                            e -> {
                                Crashlytics.logException(e);
                                LOG.e(TAG, "There was an issue updating credentials", e);
                            });
                    break;
                case "saidp.touch.credential":
                    LOG.i(TAG, "Redeeming credential tokens from push notification");

                    String tokens = data.get("tokens");
                    if (tokens == null || tokens.isEmpty()) {
                        LOG.e(TAG, "The tokens data on the message was nil or empty, bailing");
                    } else {
                        // "a,b,c" gives three registerCredential calls; split drops trailing
                        // empties, so "a,b," gives two, but "a,,b" passes an empty token. flatMap
                        // subscribes to them all, so completions may arrive in any order.
                        Observable.fromArray(tokens.split(","))
                                .flatMap(t -> {
                                    return UniKey.deviceCredentialService()
                                            .registerCredential(t)
                                            .toObservable()
                                            .onErrorResumeNext(e -> {
                                                Crashlytics.logException(e);
                                                LOG.e(TAG, "There was an issue redeeming a token", e);
                                                return Observable.empty();
                                            });
                                })
                                .subscribe(
                                        response -> {
                                            // Runs once for each token the SDK accepted.
                                            LOG.i(TAG, "Redeemed credential token");
                                        },
                                        e -> {
                                            // This is not expected to ever happen
                                            Crashlytics.logException(e);
                                            LOG.e(TAG, "Unexpected error, we shouldn't be there at any time", e);
                                        });
                    }
                    break;
                default:
                    LOG.w(TAG, "Don't know how to handle message topic " + data.get("topic"));
                    break;
            }
        }
    }
}
