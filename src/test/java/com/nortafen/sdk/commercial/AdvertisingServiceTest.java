/*
 * Checks that starting advertising through UniKey runs in Android's foreground BluetoothService,
 * driven by hand under Robolectric. Each UniKey call only queues an intent for the service.
 * nextStartedService pulls that intent, and the controller delivers it with start ids 1, 2 and 3
 * in turn. waitFor runs the main looper until the effect shows. The test checks the foreground
 * notification, a single advertisement, the GATT service UUIDs the service broadcasts when
 * queried, and that stopping ends advertising.
 */
package com.nortafen.sdk.commercial;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.nortafen.sdk.support.bluetooth.service.BluetoothService;

import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowBluetoothLeAdvertiser;
import org.robolectric.shadows.ShadowService;

/** Advertising through UniKey, run by the foreground BluetoothService as Android starts it. */
@RunWith(RobolectricTestRunner.class)
public class AdvertisingServiceTest extends CommercialHost {
    /**
     * Common prefix of the service's action, broadcast and extra names; each name is formed by
     * appending to it, which is why it ends in a dot.
     */
    private static final String PACKAGE = "com.nortafen.support.bluetooth.service.";

    @Test
    public void advertisingRunsInTheForegroundBluetoothService() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        // The adapter is switched on before start so that the service finds Bluetooth enabled when
        // it begins advertising.
        shadowOf(adapter).setEnabled(true);

        UniKey.advertisingService().start();
        ServiceController<BluetoothService> controller =
                Robolectric.buildService(BluetoothService.class, nextStartedService()).create().startCommand(0, 1);
        ShadowService service = shadowOf(controller.get());
        // The service goes to the foreground after the start command returns, so the looper is run
        // until a notification has been posted.
        waitFor(() -> service.getLastForegroundNotification() != null);

        assertEquals(UniKey.PERSISTENT_NOTIFICATION_ID, service.getLastForegroundNotificationId());
        assertEquals("pdk.bluetooth", service.getLastForegroundNotification().getChannelId());
        ShadowBluetoothLeAdvertiser advertiser = shadowOf(adapter.getBluetoothLeAdvertiser());
        // A count of 1 means advertising was started exactly once.
        assertEquals(1, advertiser.getAdvertisementRequestCount());

        // The GATT service is the one the base URL's "pdk-stg" names.
        AtomicReference<String[]> uuids = new AtomicReference<>();
        // The reply to the query comes back as a local broadcast, so the receiver must be
        // registered before the query is delivered.
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                uuids.set(intent.getStringArrayExtra(PACKAGE + "EXTRA_UUIDS"));
            }
        }, new IntentFilter(PACKAGE + "BROADCAST_ACTION_QUERY_SERVICES"));
        // The query goes to the same service instance as a second start command.
        controller.withIntent(new Intent(app, BluetoothService.class).setAction(PACKAGE + "ACTION_QUERY_SERVICES"))
                .startCommand(0, 2);
        waitFor(() -> uuids.get() != null);
        assertArrayEquals(new String[]{"d2d30e2c-2846-4b8c-8980-1ba7ef4b8dc5"}, uuids.get());

        UniKey.advertisingService().stop();
        // stop() queues one more intent; delivering it lets the service stop the advertiser, which
        // brings the request count back to 0.
        controller.withIntent(nextStartedService()).startCommand(0, 3);
        waitFor(() -> advertiser.getAdvertisementRequestCount() == 0);
        controller.destroy();
    }

    /**
     * Pulls the next intent the application asked Android to start and checks that it targets
     * BluetoothService. If nothing was queued, the intent is null and getComponent throws.
     */
    private Intent nextStartedService() {
        Intent intent = shadowOf(app).getNextStartedService();
        assertEquals(BluetoothService.class.getName(), intent.getComponent().getClassName());
        return intent;
    }
}
