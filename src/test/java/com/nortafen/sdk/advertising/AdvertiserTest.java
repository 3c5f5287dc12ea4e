/*
 * Runs Advertiser under Robolectric against the shadow Bluetooth adapter and LE advertiser. It
 * checks the manufacturer data sent, that stop withdraws the request, and that a disabled adapter
 * is refused.
 */
package com.nortafen.sdk.advertising;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.le.AdvertiseData;
import android.bluetooth.le.AdvertiseSettings;

import com.nortafen.sdk.ble.adapter.DefaultBluetoothFactory;
import com.nortafen.sdk.ble.exception.BluetoothNotReadyException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBluetoothLeAdvertiser;

/** Advertising the phone to locks with the project's data and settings. */
@RunWith(RobolectricTestRunner.class)
public class AdvertiserTest {

    /**
     * Builds an Advertiser from the project's own factory, data and settings classes, so each test
     * exercises their real wiring.
     */
    private Advertiser advertiser() {
        return new Advertiser(new DefaultBluetoothFactory(RuntimeEnvironment.getApplication()),
                new ManufacturerAdvertiseData(new AdvertiseData.Builder()),
                new DefaultAdvertiseSettings(new AdvertiseSettings.Builder()));
    }

    @Test
    public void advertisesTheManufacturerData() throws Exception {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        // Enabled first, since the second test shows start throws on a disabled adapter.
        shadowOf(adapter).setEnabled(true);
        Advertiser advertiser = advertiser();

        advertiser.start();

        ShadowBluetoothLeAdvertiser shadow = shadowOf(adapter.getBluetoothLeAdvertiser());
        assertEquals(1, shadow.getAdvertisementRequestCount());
        AdvertiseData data = shadow.getLastAdvertisingData();
        // The data is looked up under manufacturer id 0x015E and compared byte for byte, so any
        // change in the payload fails here.
        assertArrayEquals(new byte[] {1, 0x14, 0, 0, 0}, data.getManufacturerSpecificData().get(0x015E));

        advertiser.stop();
        // Zero requests after stop shows the advertisement was withdrawn.
        assertEquals(0, shadow.getAdvertisementRequestCount());
    }

    @Test
    public void aDisabledAdapterIsRefused() throws Exception {
        // Disabling the adapter alone must make start throw BluetoothNotReadyException; reaching
        // fail means it did not.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(false);
        try {
            advertiser().start();
            fail("advertising needs an enabled adapter");
        } catch (BluetoothNotReadyException expected) {
        }
    }
}
