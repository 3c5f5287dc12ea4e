/*
 * Provides Bluetooth pieces for the component: a GATT service UUID picked by matching environment
 * markers in the "BaseUrl" string, and a Single that emits the default BluetoothAdapter or fails.
 * It also supplies two named Completables that turn adapter checks into completion or a fixed
 * error, a stream of signals fired as Bluetooth starts turning off, and two singleton views of a
 * DataDelegateUniKeyMobileDevice. Both Completables build on the adapter Single, so the adapter
 * lookup waits until subscription. On hardware with no adapter, they fail with that Single's
 * NullPointerException.
 */
package com.nortafen.sdk.commercial.dagger.modules;

import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.nortafen.sdk.ble.exception.UnsupportedFeatureException;
import com.nortafen.sdk.commercial.bluetooth.DataDelegateUniKeyMobileDevice;
import com.nortafen.sdk.commercial.model.UniKeyMobileDevice;
import com.nortafen.sdk.common.dagger.CommonBluetoothModule;
import com.nortafen.sdk.common.rxadapter.Notification;
import com.nortafen.sdk.support.protocol.delegate.DataDelegate;

import dagger.Module;
import dagger.Provides;

import io.reactivex.Completable;
import io.reactivex.CompletableSource;
import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.Single;
import io.reactivex.SingleEmitter;
import io.reactivex.functions.Function;

import java.util.UUID;

import javax.inject.Named;
import javax.inject.Singleton;

@Module(includes = CommonBluetoothModule.class)
public abstract class BluetoothModule {
    /**
     * Qualifier names that keep the two Completable bindings apart, since both have the type
     * Completable.
     */
    public static final String BLUETOOTH_AVAILABLE_COMPLETABLE = "BluetoothAvailableCompletable";
    public static final String ADVERTISING_SUPPORTED_COMPLETABLE = "AdvertisingSupportedCompletable";

    /**
     * Picks the GATT service UUID matching the environment named in the base URL.
     */
    @Provides
    static UUID provideGattServiceUUID(@Named("BaseUrl") String baseUrl) {

        // Branches are tested top to bottom and the first substring found wins, so a URL holding
        // two markers gets the earlier branch's UUID. Both "ntk-stg" and "ntk-prd" map to the same
        // UUID.
        final UUID uuid;
        if (baseUrl.contains("hny-stg")) {
            uuid = UUID.fromString("17d5348a-752c-af6e-d66c-2831fe44363c");

        } else if (baseUrl.contains("hny-prd")) {
            uuid = UUID.fromString("efa8f686-6c90-b5ad-ce97-2fa1b31446d1");

        } else if (baseUrl.contains("ntk-stg") || baseUrl.contains("ntk-prd")) {
            uuid = UUID.fromString("d6d9d8b5-ded5-494a-9bd0-c78e57976bb4");

        } else if (baseUrl.contains("uni-stg")) {
            uuid = UUID.fromString("b2ab0460-4283-d0ca-7435-ad796532d830");

        } else if (baseUrl.contains("rlk-stg")) {
            uuid = UUID.fromString("019a5385-a857-833a-d21a-3398d9d3accd");

        } else if (baseUrl.contains("rlk-prd")) {
            uuid = UUID.fromString("e13c0b23-a5bc-8750-a2de-4f773419ec45");

        } else if (baseUrl.contains("uni-prd")) {
            uuid = UUID.fromString("8605abd5-9250-e3fa-5844-5a7295009570");

        } else if (baseUrl.contains("pdk-stg")) {
            uuid = UUID.fromString("d2d30e2c-2846-4b8c-8980-1ba7ef4b8dc5");

        } else if (baseUrl.contains("pdk-prd")) {
            uuid = UUID.fromString("37d87700-beab-465a-b731-209c8a887b99");

        } else if (baseUrl.contains("fpt-stg")) {
            uuid = UUID.fromString("521050b6-05f1-4dd1-93c8-4d6b19240f98");

        } else if (baseUrl.contains("fpt-prd")) {
            uuid = UUID.fromString("54a77aed-e473-483f-9cf3-946473be1f16");

        } else {
            // A URL with none of the listed markers fails resolution with this exception instead
            // of getting a default UUID.
            throw new RuntimeException("BluetoothModule: No Gatt Service UUID provided");
        }

        return uuid;
    }

    @Provides
    static Single<BluetoothAdapter> providesBluetoothAdapterSingle() {
        // Single.create defers getDefaultAdapter() until subscription and repeats the lookup for
        // each subscriber.
        return Single.create(BluetoothModule::emitDefaultAdapter);
    }

    @Provides
    @Named(BLUETOOTH_AVAILABLE_COMPLETABLE)
    static Completable provideBleCurrentlyEnabledCompletable(Single<BluetoothAdapter> bleAdapterSingle) {
        // map turns the adapter into its enabled flag. A false flag becomes an
        // IllegalStateException; true completes.
        return bleAdapterSingle.map(BluetoothAdapter::isEnabled)
                               .flatMapCompletable(new BooleanCompletableSourceFunction(new IllegalStateException("Bluetooth is currently disabled!")));
    }

    @Provides
    @Named(ADVERTISING_SUPPORTED_COMPLETABLE)
    static Completable provideAdvertisingSupportedCompletable(Single<BluetoothAdapter> bleAdapterSingle) {
        // Same pattern for multiple-advertisement support, failing with
        // UnsupportedFeatureException when the adapter reports false.
        return bleAdapterSingle.map(BluetoothAdapter::isMultipleAdvertisementSupported)
                               .flatMapCompletable(new BooleanCompletableSourceFunction(new UnsupportedFeatureException()));
    }

    @Singleton
    @Provides
    static UniKeyMobileDevice provideInteractionStateStore(DataDelegateUniKeyMobileDevice dataDelegate) {
        return dataDelegate;
    }

    @Singleton
    @Provides
    static DataDelegate provideDataDelegate(DataDelegateUniKeyMobileDevice dataDelegate) {
        return dataDelegate;
    }


    @Provides
    static Observable<Notification> provideBluetoothDisabledReceiverWrappingObservable(final Context context) {
        // Each subscription registers its own receiver, so two subscribers mean two registrations,
        // each removed when its own subscription is disposed.
        return Observable.create(emitter -> observeBluetoothState(context, emitter));
    }

    private static void observeBluetoothState(final Context context, final ObservableEmitter<Notification> emitter) throws Exception {
        final BroadcastReceiver bluetoothStateReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // -1 is the fallback when the intent lacks EXTRA_STATE, so such broadcasts never
                // emit. Only STATE_TURNING_OFF produces a signal; STATE_OFF and other states do
                // not.
                if (BluetoothAdapter.STATE_TURNING_OFF == intent.getIntExtra(
                        BluetoothAdapter.EXTRA_STATE,
                        -1)) {
                    emitter.onNext(Notification.INSTANCE);
                }
            }
        };

        context.registerReceiver(
                bluetoothStateReceiver,
                new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED));

        // Unregisters on dispose so the receiver does not outlive the subscription. The stream
        // itself never completes.
        emitter.setCancellable(() -> unregisterStateReceiver(
                context,
                bluetoothStateReceiver));
    }

    private static void emitDefaultAdapter(final SingleEmitter<BluetoothAdapter> emitter) throws Exception {
        final BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();

        // getDefaultAdapter() returns null when the device has no Bluetooth support. That case
        // becomes an explicit error instead of a null emission, which RxJava would reject.
        if (adapter != null) emitter.onSuccess(adapter);
        else {
            emitter.onError(new NullPointerException(
                    "BluetoothAdapter is null! Bluetooth is not supported on this hardware platform!"));
        }
    }

    private static void unregisterStateReceiver(Context context, BroadcastReceiver stateReceiver) throws Exception {
        context.unregisterReceiver(stateReceiver);
    }

    /**
     * Maps a Boolean check to a Completable: true completes, false errors with the exception given
     * at construction.
     */
    private static class BooleanCompletableSourceFunction implements Function<Boolean, CompletableSource> {

        private final Exception exception;

        private BooleanCompletableSourceFunction(Exception exception) {
            this.exception = exception;
        }

        @Override
        public CompletableSource apply(Boolean featureSupported) {
            if (featureSupported) return Completable.complete();
            else return Completable.error(exception);
        }
    }
}
