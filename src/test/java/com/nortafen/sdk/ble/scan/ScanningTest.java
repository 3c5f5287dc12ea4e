/*
 * Drives the BLE scanning classes under Robolectric with hand-built advertising bytes. BleScanner
 * must start one shadow LE scan with the filters its FilterSpecs build. AdvertisementScanCallback
 * must connect a lock through a recording GattServer when its status changes. ScanRecordParser
 * reads manufacturer data by length, and FilterSpec.matches and ScanFilterComparator.sameFilters
 * judge filter equality. setUp enables the shadow adapter before each test, and the disabled case
 * turns it off itself.
 */
package com.nortafen.sdk.ble.scan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanFilter;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;

import com.nortafen.sdk.ble.adapter.DefaultBluetoothFactory;
import com.nortafen.sdk.ble.connection.GattServer;
import com.nortafen.sdk.ble.core.util.ScanFilterComparator;
import com.nortafen.sdk.ble.exception.BluetoothNotReadyException;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBluetoothLeScanner;

/** Scanning for a lock with the project's filters, and the callbacks that connect a match. */
@RunWith(RobolectricTestRunner.class)
public class ScanningTest {
    /**
     * One fixed lock id shared by the filters and the built records, so a record can match the
     * UuidFilter and ExtendedUuidFilter.
     */
    private static final UUID LOCK = UUID.fromString("0f1e2d3c-4b5a-6978-8796-a5b4c3d2e1f0");

    private BluetoothAdapter adapter;
    private DefaultBluetoothFactory factory;

    /** The GATT server as the scan callbacks use it, recording whom they connect. */
    private static class RecordingGattServer extends GattServer {
        /**
         * connectDevice appends each device it is given, so tests can count connections.
         */
        final List<BluetoothDevice> connected = new ArrayList<>();

        RecordingGattServer(DefaultBluetoothFactory factory) {
            super(factory, Collections.emptyList());
        }

        @Override
        public boolean connectDevice(BluetoothDevice device) {
            connected.add(device);
            return true;
        }
    }

    @Before
    public void setUp() {
        adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(true);
        factory = new DefaultBluetoothFactory(RuntimeEnvironment.getApplication());
    }

    /**
     * Builds one advertising structure with a length byte, type 0xFF (manufacturer-specific data),
     * the company id low byte first, then the data. The length counts the type byte, the two id
     * bytes and the data. For example, 17 data bytes give 21 bytes that start with 20, and 0x5e01
     * is written as 01 5E.
     */
    private static ScanRecord record(int companyId, byte[] data) {
        ByteBuffer bytes = ByteBuffer.allocate(data.length + 4);
        bytes.put((byte) (data.length + 3)).put((byte) 0xFF);
        bytes.put((byte) (companyId & 0xFF)).put((byte) (companyId >> 8)).put(data);
        return ScanRecord.parseFromBytes(bytes.array());
    }

    /**
     * 17 bytes: the UUID's two longs in big-endian order, then one status byte; this is the length
     * ScanRecordParser reads as a status record.
     */
    private static byte[] statusRecord(UUID uuid, int status) {
        return ByteBuffer.allocate(17).putLong(uuid.getMostSignificantBits())
                .putLong(uuid.getLeastSignificantBits()).put((byte) status).array();
    }

    private ScanResult result(ScanRecord record, int rssi) {
        // Every result uses the same address, so repeated results come from one device as far as
        // the callbacks can tell.
        BluetoothDevice device = adapter.getRemoteDevice("00:11:22:33:44:55");
        return new ScanResult(device, record, rssi, 0L);
    }

    @Test
    public void lockAdvertisingANewStatusIsConnected() throws Exception {
        BleScanner scanner = new BleScanner(factory, new LowLatencyScanSettings(new ScanSettings.Builder()));
        RecordingGattServer gattServer = new RecordingGattServer(factory);
        ScanCallbackAdapter callback = new ScanCallbackAdapter();
        callback.setListener(new AdvertisementScanCallback(gattServer));
        // One spec per record form, so the scan carries both a 17-byte and a 21-byte manufacturer
        // filter.
        List<FilterSpec> specs = Arrays.asList(
                new UuidFilter(LOCK, new ScanFilter.Builder()),
                new ExtendedUuidFilter(LOCK, new ScanFilter.Builder()));

        scanner.startScan(specs, callback);

        ShadowBluetoothLeScanner leScanner = shadowOf(adapter.getBluetoothLeScanner());
        assertEquals(1, leScanner.getActiveScans().size());
        List<ScanFilter> filters = leScanner.getActiveScans().get(0).scanFilters();
        // Filters follow the order of the specs: the UuidFilter gives the 17-byte data, and the
        // ExtendedUuidFilter gives id 0x015e with 21-byte data.
        assertEquals(17, filters.get(0).getManufacturerData().length);
        assertEquals(0x015e, filters.get(1).getManufacturerId());
        assertEquals(21, filters.get(1).getManufacturerData().length);

        ScanCallback delivered = leScanner.getScanCallbacks().iterator().next();
        // The first status seen for the lock is 0, which the callback treats as no change, so
        // nothing connects.
        delivered.onScanResult(ScanSettings.CALLBACK_TYPE_ALL_MATCHES, result(record(0x5e01, statusRecord(LOCK, 0)), -70));
        assertTrue("a first zero status is no change", gattServer.connected.isEmpty());
        // Status 7 differs from the 0 just seen, so the lock is connected exactly once.
        delivered.onScanResult(ScanSettings.CALLBACK_TYPE_ALL_MATCHES, result(record(0x5e01, statusRecord(LOCK, 7)), -70));
        assertEquals(1, gattServer.connected.size());

        // stopScan must leave the shadow scanner with no active scan.
        scanner.stopScan();
        assertTrue(leScanner.getActiveScans().isEmpty());
    }

    @Test
    public void scannerRefusesADisabledAdapterAndIgnoresASecondStart() throws Exception {
        BleScanner scanner = new BleScanner(factory, new LowLatencyScanSettings(new ScanSettings.Builder()));
        List<FilterSpec> specs = Collections.singletonList(new StatusScanFilter(new ScanFilter.Builder()));
        shadowOf(adapter).setEnabled(false);
        try {
            scanner.startScan(specs, new ScanCallbackAdapter());
            fail("a disabled adapter can't scan");
        } catch (BluetoothNotReadyException expected) {
        }

        shadowOf(adapter).setEnabled(true);
        // Starting again with the same specs while a scan runs must leave one active scan, not
        // two.
        scanner.startScan(specs, new ScanCallbackAdapter());
        scanner.startScan(specs, new ScanCallbackAdapter());
        assertEquals(1, shadowOf(adapter.getBluetoothLeScanner()).getActiveScans().size());
    }

    @Test
    public void scanRecordsAreParsedByLength() {
        // Status byte 0xFF reads back as -1, so the value is a signed byte.
        ScanRecordParser.ManufacturerData status = ScanRecordParser.parse(record(0x5e01, statusRecord(LOCK, 0xFF)));
        assertEquals(LOCK, status.getUuid());
        assertEquals(-1, status.getValue());

        // 21 bytes: a leading 2, the UUID, then a big-endian int; here 300 reads back whole.
        byte[] extended = ByteBuffer.allocate(21).put((byte) 2).putLong(LOCK.getMostSignificantBits())
                .putLong(LOCK.getLeastSignificantBits()).putInt(300).array();
        ScanRecordParser.ManufacturerData priority = ScanRecordParser.parse(record(0x015e, extended));
        assertEquals(LOCK, priority.getUuid());
        assertEquals(300, priority.getValue());

        // A length that fits neither form gives no UUID and value 0 instead of throwing.
        ScanRecordParser.ManufacturerData other = ScanRecordParser.parse(record(0x015e, new byte[5]));
        assertNull(other.getUuid());
        assertEquals(0, other.getValue());
    }

    @Test
    public void filtersMatchByWhatTheyLookFor() {
        UUID otherLock = UUID.randomUUID();
        FilterSpec uuid = new UuidFilter(LOCK, new ScanFilter.Builder());
        FilterSpec extended = new ExtendedUuidFilter(LOCK, new ScanFilter.Builder());
        FilterSpec status = new StatusScanFilter(new ScanFilter.Builder());

        assertTrue(uuid.matches(new UuidFilter(LOCK, new ScanFilter.Builder())));
        assertFalse(uuid.matches(new UuidFilter(otherLock, new ScanFilter.Builder())));
        assertFalse(uuid.matches(extended));
        // A UuidFilter without a UUID never matches, not even another one without a UUID.
        assertFalse(new UuidFilter(null, new ScanFilter.Builder()).matches(new UuidFilter(null, new ScanFilter.Builder())));
        assertTrue(status.matches(new StatusScanFilter(new ScanFilter.Builder())));

        // The same filters in another order count as the same. A different count does not, and
        // null (no scan running) never equals a list.
        assertTrue(ScanFilterComparator.sameFilters(Arrays.asList(uuid, extended),
                Arrays.asList(new ExtendedUuidFilter(LOCK, new ScanFilter.Builder()), new UuidFilter(LOCK, new ScanFilter.Builder()))));
        assertFalse(ScanFilterComparator.sameFilters(Arrays.asList(uuid, extended), Collections.singletonList(uuid)));
        assertFalse("no scan running", ScanFilterComparator.sameFilters(Collections.singletonList(status), null));
    }

    @Test
    public void onlyNearbyDevicesWithARecordMatch() {
        NearbyScanCallback nearby = new NearbyScanCallback(new RecordingGattServer(factory));
        ScanRecord record = record(0x015e, new byte[5]);
        // RSSI -54 passes and -55 fails, so the cut-off lies between them; a result without a
        // record fails even at a strong -40.
        assertTrue(nearby.matchesScan(result(record, -54)));
        assertFalse(nearby.matchesScan(result(record, -55)));
        assertFalse(nearby.matchesScan(result(null, -40)));
    }
}
