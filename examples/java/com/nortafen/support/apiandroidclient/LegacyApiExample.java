/*
 * Seeds the legacy server with two users, a lock, two permissions, two lock events and two
 * security questions, signs Ann in, then drives the client through each path it offers:
 * NetworkManager requests, NetworkService intents, LockEventProvider and the websocket. Each step
 * blocks on the local broadcast its client code sends, so the steps run in order and each can
 * print what an earlier one changed on the server. LegacyHost holds the state every step shares
 * (context, API, persisted locks, broadcast listener) and is closed at the end even when a wait
 * fails.
 */
package com.nortafen.support.apiandroidclient;

import android.content.Context;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.nortafen.sdk.support.persistence.DatabaseLockManager;
import com.nortafen.sdk.support.persistence.RemoteLockStatusUpdatePublisher;
import com.nortafen.support.apiandroidclient.model.Events;
import com.nortafen.support.apiandroidclient.request.MobileGetCompatibilityRequest;
import com.nortafen.support.apiandroidclient.request.RPUCommandRequest;
import com.nortafen.support.apiandroidclient.request.UserPutDetailsRequest;
import com.nortafen.support.apiandroidclient.response.KevoResponse;

import io.pdk.cordova.plugins.pdk.R;

import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import server.LegacyApi;

/**
 * Uses the legacy API client as its caller would: hands in a RequestConfig whose root is the
 * stand-in on this machine (HTTPS at the port of the base URL setting), then sends requests, runs
 * NetworkService actions (a key's status, the security questions and an answer), reads the lock
 * history and listens on the websocket, printing what comes back. Run with {@code mvn -q -B -Pexample -Dexample=LegacyApiExample verify}.
 */
@RunWith(RobolectricTestRunner.class)
public class LegacyApiExample {
    @Test
    public void run() throws Exception {
        // The host's context, API, root and persisted lock list are used by every later step; the
        // finally block closes it.
        LegacyHost host = new LegacyHost();
        Context context = host.context;
        LegacyApi api = host.api;
        // Registers the application id and secret from the plugin's string resources; the
        // compatibility request below sends the same pair from the same resources.
        api.application(context.getString(R.string.pdk_application_id),
                context.getString(R.string.pdk_application_secret), "1.0.0");
        // Ann becomes the lock's owner and Bob its guest; their server-side records are read back
        // later to show what the requests changed.
        LegacyApi.User ann = api.user("ann", "ann@example.com", "first-secret", "Ann", "Owens");
        LegacyApi.User bob = api.user("bob", "bob@example.com", "bobs-secret", "Bob", "Guest");
        UUID lockId = UUID.randomUUID();
        // The lock is registered under the string form of lockId, and that same UUID is later
        // passed as the NetworkService extra, to LockEventProvider and to the unlock command.
        LegacyApi.Lock lock = api.lock(lockId.toString(), "Front door", 1, "1.8.0");
        api.grant(lock.id, "Owner", "accepted", ann.id, null);
        // Bob's guest key stays pending and is granted by Ann; its id is the permission the status
        // change below withdraws.
        LegacyApi.Permission bobsKey = api.grant(lock.id, "Guest", "pending", bob.id, ann.id);
        // Bob's event is one hour old (3,600,000 ms) and Ann's one minute old (60,000 ms); these
        // are what the history step prints.
        api.lockEvent(lock.id, bob.id, 1, System.currentTimeMillis() - 3_600_000);
        api.lockEvent(lock.id, ann.id, 2, System.currentTimeMillis() - 60_000);
        api.securityQuestion("What was the name of your first pet?");
        api.securityQuestion("In which city were you born?");
        host.start().signIn(ann);
        System.out.println("legacy API at " + host.root + LegacyHost.VERSION + ", signed in as " + ann.username);
        // Every broadcast is registered before any request is sent, so a reply that arrives
        // quickly is still caught by awaitBroadcast.
        host.listen(UserPutDetailsRequest.SUCCESS_BROADCAST, UserPutDetailsRequest.FAILURE_BROADCAST,
                MobileGetCompatibilityRequest.SUCCESS_BROADCAST, NetworkService.LOCK_STATUS_CHANGE_SUCCESS_BROADCAST,
                NetworkService.LOCK_STATUS_CHANGE_FAIL_BROADCAST, NetworkService.USER_GET_LOCK_EVENTS_SUCCESS_BROADCAST,
                NetworkService.BROADCAST_RPU_COMMAND_STATUS_UPDATE, RemoteLockStatusUpdatePublisher.LOCK_STATUS_REMOTE_UPDATE,
                NetworkService.USER_GET_SECURITY_QUESTIONS_SUCCESS_BROADCAST,
                NetworkService.USER_POST_SECURITY_QUESTIONS_SUCCESS_BROADCAST);

        // Requests through NetworkManager.
        NetworkManager.sendRequest(context, new UserPutDetailsRequest("Annie", "Owens"));
        // The printed name is read from the server's record, so after the request it reads "Annie
        // Owens" where it read "Ann Owens" before.
        System.out.println("UserPutDetailsRequest -> " + host.awaitBroadcast(UserPutDetailsRequest.SUCCESS_BROADCAST).getAction()
                + "; the server now has " + ann.firstName + " " + ann.lastName);
        // The anonymous subclass supplies the application id and secret itself and prints the
        // payload instead of the default response handling.
        NetworkManager.sendRequest(context, new MobileGetCompatibilityRequest() {
            @Override
            protected ApiConfig getApiConfig() {
                return new ApiConfig() {
                    @Override
                    public String getApplicationId() {
                        return context.getString(R.string.pdk_application_id);
                    }

                    @Override
                    public String getApplicationSecret() {
                        return context.getString(R.string.pdk_application_secret);
                    }
                };
            }

            @Override
            protected void handleResponse(Context context, KevoResponse<JSONObject> response) {
                System.out.println("MobileGetCompatibilityRequest -> " + response.getPayload());
            }
        });
        // Waiting for the success broadcast keeps the compatibility payload printed before the
        // next step starts.
        host.awaitBroadcast(MobileGetCompatibilityRequest.SUCCESS_BROADCAST);

        // A NetworkService action: Ann withdraws Bob's pending key; the lock comes back and is persisted.
        context.startService(new Intent(context, NetworkService.class).setAction(NetworkService.LOCK_STATUS_CHANGE_ACTION)
                .putExtra(NetworkService.LOCK_ID_KEY, lockId).putExtra(NetworkService.LOCK_PERMISSION_ID_KEY, bobsKey.id)
                .putExtra(NetworkService.LOCK_STATUS_KEY, "Revoked"));
        // Under Robolectric startService only records the intent; runNextService hands it to
        // NetworkService and waits for the named broadcast.
        host.runNextService(NetworkService.LOCK_STATUS_CHANGE_SUCCESS_BROADCAST);
        Intent changed = host.awaitBroadcast(NetworkService.LOCK_STATUS_CHANGE_SUCCESS_BROADCAST);
        // locks.get(0) is the lock the client persisted from the server's reply, so its stats show
        // the revoked key.
        System.out.println("LOCK_STATUS_CHANGE_ACTION -> " + changed.getAction()
                + " for permission " + changed.getStringExtra(NetworkService.LOCK_PERMISSION_ID_KEY)
                + "; persisted lock: " + host.locks.get(0).getJSONObject("stats"));

        // Security questions through NetworkService: the ones the server asks, then Ann answers the first.
        context.startService(new Intent(context, NetworkService.class)
                .setAction(NetworkService.USER_GET_SECURITY_QUESTIONS_ACTION));
        host.runNextService(NetworkService.USER_GET_SECURITY_QUESTIONS_SUCCESS_BROADCAST);
        System.out.println("USER_GET_SECURITY_QUESTIONS_ACTION -> " + host.awaitBroadcast(
                NetworkService.USER_GET_SECURITY_QUESTIONS_SUCCESS_BROADCAST).getStringExtra(NetworkService.USER_SECURITY_QUESTIONS_KEY));
        // questionId 1 is the first question registered above, answered for Ann by her user id.
        context.startService(new Intent(context, NetworkService.class)
                .setAction(NetworkService.USER_POST_SECURITY_QUESTIONS_ACTION).putExtra(NetworkService.USER_ID_KEY, ann.id)
                .putExtra(NetworkService.USER_SECURITY_QUESTIONS_KEY, "{\"answers\":[{\"questionId\":1,\"answer\":\"Rex\"}]}"));
        host.runNextService(NetworkService.USER_POST_SECURITY_QUESTIONS_SUCCESS_BROADCAST);
        // securityAnswers is read from Ann's server-side record, showing the answer was stored.
        System.out.println("USER_POST_SECURITY_QUESTIONS_ACTION -> " + host.awaitBroadcast(
                NetworkService.USER_POST_SECURITY_QUESTIONS_SUCCESS_BROADCAST).getAction() + "; the server keeps " + ann.securityAnswers);

        // The lock history through LockEventProvider.
        List<Events> pages = new CopyOnWriteArrayList<>();
        // Pages are kept in a CopyOnWriteArrayList because the callback may run on another thread
        // while the test thread polls the list.
        LockEventProvider.LockEventListener listener = new LockEventProvider.LockEventListener() {
            @Override
            public void onLockEventsReceived(UUID id, Events events) {
                pages.add(events);
            }

            @Override
            public void onLockEventsGetError(String errorString) {
                System.out.println("lock history error: " + errorString);
            }
        };
        LockEventProvider history = new LockEventProvider(context, listener);
        // The listener is registered before getLockEvents so the reply broadcast is received.
        history.registerListener();
        history.getLockEvents(lockId, 0);
        host.runNextService(NetworkService.USER_GET_LOCK_EVENTS_SUCCESS_BROADCAST);
        // Polls until the first page arrives; the error callback only prints, so a failed fetch
        // leaves this wait running.
        LegacyHost.await(() -> !pages.isEmpty());
        // Only the first page is printed: the two seeded events, Ann's and Bob's.
        for (Events.Event event : pages.get(0).events) {
            System.out.println("history: event " + event.event + " by " + event.performer + " at " + event.timeStamp);
        }
        history.unregisterListener();

        // The websocket: the lock status publisher hears of an unlock sent through the lock's remote unit.
        WebSocketProvider sockets = WebSocketProvider.getInstance(context);
        // The publisher turns websocket lock status messages into the LOCK_STATUS_REMOTE_UPDATE
        // broadcast awaited below, after which the stored lock is read.
        RemoteLockStatusUpdatePublisher publisher = new RemoteLockStatusUpdatePublisher(context, host,
                LocalBroadcastManager.getInstance(context));
        WebSocket.StringReceiver printer = message -> System.out.println("websocket: " + message);
        sockets.registerReceiver(publisher);
        sockets.registerReceiver(printer);
        try {
            // Waits until the client is connected and the server counts exactly one open socket
            // for Ann, so the unlock's status update is not sent before anyone listens.
            LegacyHost.await(() -> sockets.isConnected() && api.openSockets(ann.id) == 1);
            NetworkManager.sendRequest(context, new RPUCommandRequest(lockId, RPU.Command.UNLOCK));
            Intent status = host.awaitBroadcast(NetworkService.BROADCAST_RPU_COMMAND_STATUS_UPDATE);
            // The status extra defaults to 0 when absent, and RPU.Status.fromInt maps the number
            // to the printed name.
            System.out.println("RPUCommandRequest -> command " + status.getStringExtra(NetworkService.RPU_COMMAND_ID_KEY)
                    + " " + RPU.Status.fromInt(status.getIntExtra(NetworkService.RPU_STATUS_KEY, 0)).name());
            host.awaitBroadcast(RemoteLockStatusUpdatePublisher.LOCK_STATUS_REMOTE_UPDATE);
            Object stored = DatabaseLockManager.getInstance(context, host).getLock(lockId).getStatus();
            // The stored status is only known as Object here, so its state field is read by
            // reflection.
            System.out.println("stored lock status: " + ReflectionHelpers.getField(stored, "state"));
        } finally {
            // Shuts the websocket down before closing the host, on success or failure alike.
            sockets.shutdownWebSocketManager();
            host.close();
        }
    }
}
