/*
 * Runs the foreground BluetoothService through BluetoothServiceClient on Robolectric's Bluetooth
 * shadows. The client is built from the same factories the SDK's dependency graph uses, with a
 * fixed GATT service UUID and a configuration carrying the persistent notification. Each client
 * call records a started-service intent. deliver() takes that intent, hands it to the single
 * service instance, and drains the worker thread's looper. The assertions then read the shadow
 * advertiser, the shadow scanner and the foreground notification.
 */
package com.nortafen.sdk.support.bluetooth.service;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.le.ScanFilter;
import android.content.Intent;
import android.os.Looper;

import com.nortafen.sdk.ApplicationInfo;
import com.nortafen.sdk.Configuration;
import com.nortafen.sdk.ble.session.SecureChannel;
import com.nortafen.sdk.common.dagger.CommonBluetoothModule_ProvideAdvertiseSettingsBuilderFactory;
import com.nortafen.sdk.common.dagger.CommonBluetoothModule_ProvideScanSettingsBuilderFactory;
import com.nortafen.sdk.common.dagger.CommonBluetoothModule_ProvideUKBServiceConfigurationFactory;

import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

import javax.inject.Provider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowBluetoothLeAdvertiser;
import org.robolectric.shadows.ShadowBluetoothLeScanner;
import org.robolectric.shadows.ShadowLooper;

/** BluetoothServiceClient's intents run the foreground BluetoothService and its worker on the Bluetooth shadows. */
@RunWith(RobolectricTestRunner.class)
public class BluetoothServiceTest {
    /**
     * The only service UUID the worker's GATT server is expected to expose once advertising
     * starts.
     */
    private static final UUID GATT_SERVICE = UUID.fromString("5e0c2a10-9f3b-4d2e-8a61-2c4b7d9e1f30");
    /**
     * Its 16 big-endian bytes must lead the manufacturer data of the first scan filter when
     * scanning for this lock.
     */
    private static final UUID LOCK = UUID.fromString("0f1e2d3c-4b5a-6978-8796-a5b4c3d2e1f0");

    private Application app;
    private BluetoothAdapter adapter;
    private Notification notification;
    private BluetoothServiceClient client;
    private ServiceController<BluetoothService> controller;
    /**
     * Incremented on each delivery so that every start command gets a new id, as the system would
     * give it.
     */
    private int startId;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        adapter = BluetoothAdapter.getDefaultAdapter();
        // The adapter starts enabled; scanningNeedsTheAdvertisingWorker switches it off to show
        // that advertising then stays down.
        shadowOf(adapter).setEnabled(true);
        notification = new Notification.Builder(app, "bluetooth").setContentTitle("Ready for locks").build();
        Configuration configuration = Configuration.builder().context(app).persistentNotification(notification)
                .applicationInfo(ApplicationInfo.builder().id("app").secret("secret")
                        .baseUrl("http://127.0.0.1/pdk-stg/").build())
                .slowMode(false).build();
        // No peer connects in these tests, so no protocol machine is ever asked for.
        Provider<SecureChannel> machines = () -> {
            // Any attempt to open a session fails the test at once instead of running against a
            // missing peer.
            throw new AssertionError("no session expected");
        };
        client = BluetoothServiceClient_Factory.newInstance(app,
                CommonBluetoothModule_ProvideUKBServiceConfigurationFactory.provideUKBServiceConfiguration(
                        CommonBluetoothModule_ProvideAdvertiseSettingsBuilderFactory.provideAdvertiseSettingsBuilder(),
                        CommonBluetoothModule_ProvideScanSettingsBuilderFactory.provideScanSettingsBuilder(),
                        machines, configuration, GATT_SERVICE));
        // create() runs onCreate once; every intent in a test goes to this same instance, so state
        // carries over from one step to the next.
        controller = Robolectric.buildService(BluetoothService.class).create();
    }

    /** Hands the intent the client started to the service, as the system would, and waits for its worker thread. */
    private void deliver(String action) {
        // Each read consumes one recorded start, so every client call must be matched by exactly
        // one deliver(). That is why the final check of the full sequence expects null.
        Intent intent = shadowOf(app).getNextStartedService();
        assertEquals(BluetoothService.class.getName(), intent.getComponent().getClassName());
        assertEquals(action, intent.getAction());
        controller.withIntent(intent).startCommand(0, ++startId);
        // Only the looper of the thread named "UniKeyBluetoothService" is idled, so the work the
        // service posts there has run before the assertions read the shadows.
        for (Looper looper : ShadowLooper.getAllLoopers()) {
            if ("UniKeyBluetoothService".equals(looper.getThread().getName())) {
                shadowOf(looper).idle();
            }
        }
    }

    private ShadowBluetoothLeAdvertiser advertiser() {
        return shadowOf(adapter.getBluetoothLeAdvertiser());
    }

    /**
     * Returns an empty list when no scan is active, and otherwise the filters of the first active
     * scan only.
     */
    private List<ScanFilter> scanFilters() {
        ShadowBluetoothLeScanner scanner = shadowOf(adapter.getBluetoothLeScanner());
        return scanner.getActiveScans().isEmpty() ? Collections.emptyList()
                : scanner.getActiveScans().get(0).scanFilters();
    }

    /** Advertise in the foreground with the GATT server open, scan for a lock, admin scan, stop. */
    @Test
    public void clientIntentsAdvertiseAndScanThroughTheForegroundService() {
        BluetoothService service = controller.get();

        client.startAdvertising();
        deliver(BluetoothService.ACTION_START_ADVERTISING);
        assertTrue(service.mServiceWorker.isInitialized());
        assertEquals(List.of(GATT_SERVICE), service.mServiceWorker.getGattServer().getServiceUuids());
        assertEquals(1, advertiser().getAdvertisementRequestCount());
        assertEquals(BluetoothService.PERSISTENT_NOTIFICATION_ID, shadowOf(service).getLastForegroundNotificationId());
        assertSame(notification, shadowOf(service).getLastForegroundNotification());

        client.startScan(LOCK);
        deliver(BluetoothService.ACTION_START_SCAN);
        List<ScanFilter> filters = scanFilters();
        // Scanning for a lock uses two filters; only the first is checked against the lock's
        // bytes.
        assertEquals(2, filters.size());
        byte[] lockBytes = ByteBuffer.allocate(16).putLong(LOCK.getMostSignificantBits())
                .putLong(LOCK.getLeastSignificantBits()).array();
        assertArrayEquals(lockBytes, Arrays.copyOf(filters.get(0).getManufacturerData(), 16));
        // Starting the scan stopped advertising, and stopping it (below) brings one advertisement
        // back.
        assertEquals(0, advertiser().getAdvertisementRequestCount());

        client.stopScan();
        deliver(BluetoothService.ACTION_STOP_SCAN);
        assertTrue(scanFilters().isEmpty());
        assertEquals(1, advertiser().getAdvertisementRequestCount());

        client.startAdminScan();
        deliver(BluetoothService.ACTION_START_ADMIN_SCAN);
        assertEquals(1, scanFilters().size());
        // The admin scan uses a single filter whose manufacturer data starts with the byte 3.
        assertEquals(3, scanFilters().get(0).getManufacturerData()[0]);

        client.stopAdvertising();
        deliver(BluetoothService.ACTION_STOP_ADVERTISING);
        // Stopping advertising tears the worker down and, along with it, the admin scan and the
        // advertisement.
        assertFalse(service.mServiceWorker.isInitialized());
        assertTrue(scanFilters().isEmpty());
        assertEquals(0, advertiser().getAdvertisementRequestCount());
        assertNull(shadowOf(app).getNextStartedService());
    }

    /** Scanning waits for the worker: a scan asked before advertising starts nothing; Bluetooth off keeps it down. */
    @Test
    public void scanningNeedsTheAdvertisingWorker() {
        BluetoothService service = controller.get();
        // The scan is asked for before any advertising, so the worker is still uninitialised and
        // no scan is started.
        client.startScan(LOCK, true);
        deliver(BluetoothService.ACTION_START_SCAN);
        assertFalse(service.mServiceWorker.isInitialized());
        assertTrue(scanFilters().isEmpty());

        shadowOf(adapter).setEnabled(false);
        client.startAdvertising();
        deliver(BluetoothService.ACTION_START_ADVERTISING);
        assertFalse(service.mServiceWorker.isInitialized());
        // With Bluetooth off, the service never entered the foreground, so the shadow still
        // reports notification id 0.
        assertEquals(0, shadowOf(service).getLastForegroundNotificationId());
    }
}
