/*
 * Runs Bluetooth work requested by intents. Each action string selects starting or stopping
 * advertising, a filtered scan for one lock UUID, an admin scan, stopping a scan, or a query that
 * broadcasts the GATT server's service UUIDs. onHandleIntent drops intents without an action and
 * shuts down when BluetoothServiceClient has no configuration. It creates the
 * BluetoothServiceWorker once from that configuration, and creates the three scan callbacks once
 * the worker reports it is initialized. handleAction then delegates to the worker; the four
 * declared checked exceptions are logged and not rethrown.
 */
package com.nortafen.sdk.support.bluetooth.service;

import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.VisibleForTesting;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.nortafen.sdk.ble.connection.GattServer;
import com.nortafen.sdk.ble.exception.BluetoothNotReadyException;
import com.nortafen.sdk.ble.exception.BluetoothSetupException;
import com.nortafen.sdk.ble.exception.UnsupportedFeatureException;
import com.nortafen.sdk.ble.scan.AdvertisementScanCallback;
import com.nortafen.sdk.ble.scan.ExtendedUuidFilter;
import com.nortafen.sdk.ble.scan.FilterSpec;
import com.nortafen.sdk.ble.scan.NearbyScanCallback;
import com.nortafen.sdk.ble.scan.StatusScanFilter;
import com.nortafen.sdk.ble.scan.UnfilteredScanCallback;
import com.nortafen.sdk.ble.scan.UuidFilter;
import com.nortafen.sdk.ble.util.ScanFilterFactory;
import com.nortafen.sdk.support.logging.UnikeyLogTags;
import com.nortafen.sdk.support.logging.Unilog;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.UUID;

/**
 * An {@link ForegroundIntentService} subclass for handling asynchronous task requests in
 * a service on a separate handler thread.
 */
public class BluetoothService extends ForegroundIntentService
{
    /**
     * Notification id passed to startForeground together with the configuration's persistent
     * notification.
     */
    public static final int PERSISTENT_NOTIFICATION_ID = 7367918;

    /**
     * Extra key under which broadcastQueryServices puts the service UUIDs as a String array.
     */
    static final String EXTRA_UUIDS = "com.nortafen.support.bluetooth.service.EXTRA_UUIDS";
    /**
     * Action strings matched by handleAction's switch; BROADCAST_ACTION_QUERY_SERVICES instead
     * names the reply that broadcastQueryServices sends.
     */
    static final String ACTION_START_ADVERTISING = "com.nortafen.support.bluetooth.service.action.START_ADVERTISING";
    static final String ACTION_STOP_ADVERTISING = "com.nortafen.support.bluetooth.service.action.STOP_ADVERTISING";
    static final String ACTION_START_ADMIN_SCAN = "com.nortafen.support.bluetooth.service.action.START_ADMIN_SCAN";
    static final String ACTION_START_SCAN = "com.nortafen.support.bluetooth.service.action.START_SCAN";
    static final String ACTION_STOP_SCAN = "com.nortafen.support.bluetooth.service.action.STOP_SCAN";
    static final String ACTION_QUERY_SERVICES = "com.nortafen.support.bluetooth.service.ACTION_QUERY_SERVICES";
    static final String BROADCAST_ACTION_QUERY_SERVICES = "com.nortafen.support.bluetooth.service.BROADCAST_ACTION_QUERY_SERVICES";

    private static final String SERVICE_NAME = "UniKeyBluetoothService";

    /**
     * Static and replaceable through setRootScanFilterBuilderProvider; every filter built below
     * gets its builder from a separate createBuilder call on it.
     */
    private static ScanFilterFactory sRootScanFilterBuilderProvider = new ScanFilterFactory();

    /**
     * Created on the first handled intent that has a configuration, then reused for the life of
     * this service object; later configurations are ignored.
     */
    @VisibleForTesting protected BluetoothServiceWorker mServiceWorker;

    /**
     * The scan callbacks stay null until initCallbacks runs on an intent that finds the worker
     * initialized; each wraps the worker's GATT server.
     */
    private AdvertisementScanCallback mIdleScanCallback;
    private UnfilteredScanCallback mActionScanCallback;

    private NearbyScanCallback mAdminScanCallback;

    public BluetoothService()
    {
        super(SERVICE_NAME);
    }

    @Override
    protected void onHandleIntent(Intent intent)
    {
        // Null intents and intents without an action are ignored, so the requireNonNull below
        // never throws.
        if (!canHandleIntent(intent)) { return; }

        // Without a configuration no service worker can be created, so shut down.
        BluetoothServiceConfiguration configuration = BluetoothServiceClient.getConfiguration();
        if (configuration == null)
        {
            shutdown();
            return;
        }

        BluetoothServiceWorker serviceWorker = lazilyGetServiceWorker(configuration);
        // Callbacks are created before handleAction runs. An intent that initializes the worker
        // (START_ADVERTISING) therefore gets them only on the following intent, so scan actions
        // expect an earlier START_ADVERTISING; until then the callback fields are null.
        if(serviceWorker.isInitialized()) { initCallbacks(); }

        try
        {
            handleAction(Objects.requireNonNull(intent.getAction()), configuration, intent.getExtras());
        }
        catch (BluetoothNotReadyException | InterruptedException | BluetoothSetupException | UnsupportedFeatureException e)
        {
            // Logged under the Bluetooth failure tag and not rethrown, so this method returns
            // normally.
            Unilog.wtf(UnikeyLogTags.BLUETOOTH_FAILURE, e, "error: ");
        }
    }

    private boolean canHandleIntent(Intent intent)
    {
        // True only when both the intent and its action are non-null.
        return ( intent == null || intent.getAction() == null ) ? false : true;
    }

    private BluetoothServiceWorker lazilyGetServiceWorker(BluetoothServiceConfiguration configuration)
    {
        // Only the first configuration is used; later calls return the existing worker unchanged.
        if (mServiceWorker == null)
        { /* Create lazily, only once */
            mServiceWorker = BluetoothServiceWorker.Factory.from(this, configuration);
        }
        return mServiceWorker;
    }

    /**
     * Requires mServiceWorker to have been set by lazilyGetServiceWorker. Unknown actions are only
     * logged at info level.
     */
    private void handleAction(@NonNull String action,  BluetoothServiceConfiguration configuration, Bundle intentExtras)
            throws BluetoothSetupException, BluetoothNotReadyException, InterruptedException, UnsupportedFeatureException
    {
        switch (action)
        {
            case ACTION_START_ADVERTISING:
                // The worker is initialized before the service goes to the foreground with the
                // configured notification.
                mServiceWorker.initialize();
                startForeground(PERSISTENT_NOTIFICATION_ID, configuration.getPersistentNotification());
                break;
            case ACTION_STOP_ADVERTISING:
                mServiceWorker.shutdown();
                break;
            case ACTION_START_ADMIN_SCAN:
                // An admin scan always uses the nearby callback and a single status filter,
                // whatever the extras hold.
                mServiceWorker.setScanCallback(mAdminScanCallback);
                mServiceWorker.startScanning(adminAdvertisementFilterBuilders());
                break;
            case ACTION_START_SCAN:
                // The extras decide both the callback, through isWaitForNewData, and the lock UUID
                // that the filters target.
                ScanRequestArgs scanArgs = ScanRequestArgs.fromBundle(intentExtras);
                setServiceWorkerScanCallback(scanArgs);
                UUID lockUuid = scanArgs.getLockUuid();
                mServiceWorker.startScanning(makeFilterBuilders(lockUuid));
                break;
            case ACTION_STOP_SCAN:
                mServiceWorker.stopScanning();
                break;
            case ACTION_QUERY_SERVICES:
                broadcastQueryServices();
                break;
            default:
                Unilog.i(UnikeyLogTags.ACCESS_CONTROL_DEVICE_COMM_FAILURE, "Unhandled intent action: " + action);
        }


    }

    private void setServiceWorkerScanCallback(ScanRequestArgs scanArgs)
    {
        // True selects the advertisement (idle) callback, false the unfiltered action callback;
        // both were built from the same GATT server.
        boolean isWaitingForNewData = scanArgs.isWaitForNewData();

        if(isWaitingForNewData)
        {
            mServiceWorker.setScanCallback(mIdleScanCallback);
        }
        else
        {
            mServiceWorker.setScanCallback(mActionScanCallback);
        }
    }

    private void broadcastQueryServices()
    {
        // Reads the UUIDs from the worker's GATT server at the time of the request and sends them
        // through LocalBroadcastManager, which delivers only to receivers registered in this app
        // process.
        List<UUID> UUIDs = mServiceWorker.getGattServer().getServiceUuids();
        Intent result = new Intent(BROADCAST_ACTION_QUERY_SERVICES);
        result.putExtra(EXTRA_UUIDS, mapToStrings(UUIDs));
        LocalBroadcastManager.getInstance(this).sendBroadcast(result);
    }

    private String[] mapToStrings(List<UUID> uuids)
    {
        // Each UUID becomes its 36-character canonical form, 32 hex digits in groups of 8-4-4-4-12
        // joined by hyphens; an empty list gives an empty array.
        String[] strings = new String[uuids.size()];
        for (int i = 0; i < uuids.size(); i++)
        {
            UUID uuid = uuids.get(i);
            strings[i] = uuid.toString();
        }
        return strings;
    }

    @NonNull
    private List<FilterSpec> makeFilterBuilders(UUID lockUuid)
    {
        final List<FilterSpec> filterSpecs = new ArrayList<>();
        // Two filters target the same UUID, a UuidFilter and an ExtendedUuidFilter, each with its
        // own builder.
        filterSpecs.add(new UuidFilter(lockUuid, sRootScanFilterBuilderProvider.createBuilder()));
        filterSpecs.add(new ExtendedUuidFilter(lockUuid, sRootScanFilterBuilderProvider.createBuilder()));
        return filterSpecs;
    }

    private void initCallbacks()
    {
        // Each callback is created only while still null, so repeated intents keep the first
        // instances, all bound to the GATT server returned here.
        GattServer  gattServer = mServiceWorker.getGattServer();

        if(mIdleScanCallback == null)
        {
            mIdleScanCallback = new AdvertisementScanCallback(gattServer);
        }
        if(mActionScanCallback == null)
        {
            mActionScanCallback = new UnfilteredScanCallback(gattServer);
        }
        if(mAdminScanCallback == null)
        {
            mAdminScanCallback = new NearbyScanCallback(gattServer);
        }
    }

    /**
     * Replaces the provider of root scan filter builders, for tests.
     * @param factory the provider to use
     */
    @VisibleForTesting
    static void setRootScanFilterBuilderProvider(@NonNull ScanFilterFactory factory) { sRootScanFilterBuilderProvider = factory; }

    @NonNull
    private List<FilterSpec> adminAdvertisementFilterBuilders()
    {
        List<FilterSpec> filters = new ArrayList<>();
        // Unlike makeFilterBuilders, no UUID is involved; the list holds one StatusScanFilter.
        filters.add(new StatusScanFilter(sRootScanFilterBuilderProvider.createBuilder()));
        return filters;
    }
}
