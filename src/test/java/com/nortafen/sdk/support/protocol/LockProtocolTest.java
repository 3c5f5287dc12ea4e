/*
 * Robolectric tests that drive the phone's GATT server with LockPeer, a simulated lock, and check
 * what each protocol command does to the lock and which callbacks it fires. startPhone builds the
 * object graph through the generated factories. It stores a signed-in account, this phone's
 * certificate pair and a server certificate, and starts the BluetoothServiceWorker. A test
 * registers listeners with heard, queues work through PendingCommands or the data delegate, and
 * runs the lock with interact or a legacy session. Queued work goes in before the lock connects.
 * stopPhone shuts the worker down and drops the shared Database instance.
 */
package com.nortafen.sdk.support.protocol;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.bluetooth.BluetoothAdapter;
import android.content.SharedPreferences;
import android.os.Looper;
import android.util.Base64;
import android.os.Bundle;
import com.nortafen.sdk.commercial.model.Reader;
import com.nortafen.sdk.commercial.network.admin.values.Organization;
import com.nortafen.sdk.commercial.values.AutoValueReader;
import com.nortafen.sdk.common.DeviceSetting;
import com.nortafen.sdk.common.Pair;
import com.nortafen.sdk.support.protocol.callback.DoorOpenCallback;
import com.nortafen.sdk.support.protocol.callback.KeyPresentSuccessCallback;
import com.nortafen.sdk.support.protocol.callback.LockActionSuccessCallback;
import com.nortafen.sdk.support.protocol.callback.LockEnrollBeginCallback;
import com.nortafen.sdk.support.protocol.callback.LockEnrollFailedCallback;
import com.nortafen.sdk.support.protocol.callback.LockEnrollSuccessCallback;
import com.nortafen.sdk.support.protocol.callback.LockHistoryReceivedCallback;
import com.nortafen.sdk.support.protocol.callback.LockSettingsUpdateCallback;
import com.nortafen.sdk.support.protocol.callback.LockUpgradeBeginCallback;
import com.nortafen.sdk.support.protocol.callback.LockUpgradeFailedCallback;
import com.nortafen.sdk.support.protocol.callback.LockUpgradeImageVerifiedCallback;
import com.nortafen.sdk.support.protocol.callback.LockUpgradeProgressCallback;
import com.nortafen.sdk.support.protocol.callback.TouchToOpenBeginCallback;
import com.nortafen.sdk.support.protocol.callback.TouchToOpenSuccessCallback;
import com.nortafen.sdk.support.protocol.callback.UPCErrorResultCallback;
import com.nortafen.sdk.support.protocol.callback.model.LockEnrollResult;
import com.nortafen.sdk.support.protocol.callback.model.LockHistoryCertResult;
import com.nortafen.sdk.support.protocol.callback.model.LockUpgradeFailedResult;
import com.nortafen.sdk.support.protocol.callback.model.LockUpgradeImageVerifiedResult;
import com.nortafen.sdk.support.protocol.callback.model.LockUpgradeProgressResult;
import com.nortafen.sdk.support.protocol.callback.model.UPCErrorResult;
import com.nortafen.sdk.support.protocol.machinedelegateimpl.LockSettingsQueryResultCallback;
import com.nortafen.sdk.support.protocol.machinedelegateimpl.PendingSettings;
import com.nortafen.sdk.support.protocol.model.DoorPosition;
import com.nortafen.sdk.support.protocol.model.InteractionState;
import com.nortafen.sdk.support.util.ByteUtils;
import com.squareup.moshi.Moshi;
import io.reactivex.Observable;

import androidkeystore.AndroidKeyStoreProvider;

import com.nortafen.sdk.ApplicationInfo;
import com.nortafen.sdk.Configuration;
import com.nortafen.sdk.ble.session.SecureChannel;
import com.nortafen.sdk.commercial.bluetooth.DataDelegateUniKeyMobileDevice;
import com.nortafen.sdk.commercial.bluetooth.DataDelegateUniKeyMobileDevice_Factory;
import com.nortafen.sdk.commercial.dagger.modules.BaseNetworkModule_ProvideVersionedBaseUrlFactory;
import com.nortafen.sdk.commercial.dagger.modules.BluetoothModule_ProvideGattServiceUUIDFactory;
import com.nortafen.sdk.commercial.model.UniKeyMobileDevice;
import com.nortafen.sdk.commercial.network.AccountStoreBackedAccountProvider_Factory;
import com.nortafen.sdk.commercial.persistence.AccountStore;
import com.nortafen.sdk.commercial.persistence.AccountStore_Factory;
import com.nortafen.sdk.common.dagger.CommonBluetoothModule_ProvideAdvertiseSettingsBuilderFactory;
import com.nortafen.sdk.common.dagger.CommonBluetoothModule_ProvideScanSettingsBuilderFactory;
import com.nortafen.sdk.common.dagger.CommonBluetoothModule_ProvideUKBServiceConfigurationFactory;
import com.nortafen.sdk.common.dagger.CommonDataModule_ProvideDatabaseFactory;
import com.nortafen.sdk.common.dagger.CommonDataModule_ProvideServerPublicCertSharedPreferenceManagerFactory;
import com.nortafen.sdk.common.dagger.CommonSDKModule_ProvideHandlerFactory;
import com.nortafen.sdk.common.dagger.CommonSDKModule_SharedPreferencesFactory;
import com.nortafen.sdk.support.bluetooth.service.BluetoothServiceWorker;
import com.nortafen.sdk.support.crypto.CryptoUtils;
import com.nortafen.sdk.support.crypto.MobileDeviceCertPair;
import com.nortafen.sdk.support.crypto.SecretBuilderFactory;
import com.nortafen.sdk.support.crypto.ecc.KeyUtils;
import com.nortafen.sdk.support.persistence.Database;
import com.nortafen.sdk.support.persistence.DefaultSdkDataStore;
import com.nortafen.sdk.support.persistence.DefaultSdkDataStore_Factory;
import com.nortafen.sdk.support.persistence.UniKeyCertificateStore;
import com.nortafen.sdk.support.persistence.UniKeyDatabase;
import com.nortafen.sdk.support.persistence.UniKeyDatabase_Factory;
import com.nortafen.sdk.support.protocol.callback.BaseCallback;
import com.nortafen.sdk.support.protocol.callback.GetLockBoltPositionCallback;
import com.nortafen.sdk.support.protocol.callback.ProtocolMachineConnectCallback;
import com.nortafen.sdk.support.protocol.callback.ProtocolMachineDisconnectCallback;
import com.nortafen.sdk.support.protocol.callback.UniKeyProtocolCallbackManager;
import com.nortafen.sdk.support.protocol.callback.UniKeyProtocolCallbackManager_Factory;
import com.nortafen.sdk.support.protocol.delegate.CryptoDelegate;
import com.nortafen.sdk.support.protocol.delegate.CryptoDelegateFactory;
import com.nortafen.sdk.support.protocol.model.HardwareInfo;
import com.nortafen.sdk.support.protocol.model.UniKeyDefaultProtocolMachineFactory;
import com.nortafen.sdk.support.protocol.model.commands.PendingCommandDequeFactory;
import com.nortafen.sdk.support.protocol.model.commands.PendingCommands;
import com.nortafen.sdk.support.protocol.model.oidc.Message2;
import com.nortafen.sdk.support.protocol.model.oidc.ResultCertificate;
import com.nortafen.sdk.residential.key.Hardware;
import com.nortafen.support.apiandroidclient.AccountProvider;
import com.nortafen.support.apiandroidclient.accounts.Account;

import io.pdk.cordova.plugins.pdk.R;
import io.reactivex.Single;

import java.lang.reflect.Proxy;
import java.security.Security;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import javax.inject.Provider;

import device.LockPeer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The phone's GATT server (BluetoothServiceWorker with GattServerCallback and SessionCache)
 * hands a lock's reads and writes to UniKeyDefaultProtocolMachine, joined as the commercial
 * component joins it (DataDelegateUniKeyMobileDevice, DefaultSdkDataStore, the shared
 * PendingCommands and UniKeyProtocolCallbackManager); each command reaches its callback.
 */
@RunWith(RobolectricTestRunner.class)
public class LockProtocolTest {
    /**
     * The UUID the simulated lock reports, and the key used for secrets, permissions and firmware
     * offers.
     */
    private static final UUID LOCK = UUID.fromString("3d1e6c52-8f0a-4b7e-9c21-5a4f0e8b7d13");

    private Application app;
    private PendingCommands pending;
    private UniKeyProtocolCallbackManager callbacks;
    private DataDelegateUniKeyMobileDevice data;
    private DefaultSdkDataStore store;
    private UniKeyDatabase database;
    private BluetoothServiceWorker worker;
    private MobileDeviceCertPair phone;
    private byte[] serverKey;
    /**
     * The upgrade returned by the data delegate's reader lambda; it stays null until offerFirmware
     * sets it.
     */
    private UniKeyMobileDevice.UpgradeInfo download;

    @Before
    public void startPhone() throws Exception {
        if (Security.getProvider("AndroidKeyStore") == null) {
            Security.addProvider(new AndroidKeyStoreProvider());
        }
        app = RuntimeEnvironment.getApplication();
        // The Database instance is cached per process, so an earlier test's instance is dropped
        // before this graph is built.
        Database.clearInstance(app);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        SharedPreferences preferences = CommonSDKModule_SharedPreferencesFactory.sharedPreferences(app);
        AccountStore accounts = AccountStore_Factory.newInstance(app, preferences);
        AccountProvider accountProvider = AccountStoreBackedAccountProvider_Factory.newInstance(accounts);
        // The Provider's get() builds the UniKeyDatabase over a database factory that uses this
        // app and account provider.
        database = UniKeyDatabase_Factory.create(CommonDataModule_ProvideDatabaseFactory.create(() -> app, () -> accountProvider), () -> app).get();
        store = DefaultSdkDataStore_Factory.newInstance(accounts, database);
        UniKeyCertificateStore certificates = new UniKeyCertificateStore(CommonDataModule_ProvideServerPublicCertSharedPreferenceManagerFactory
                .provideServerPublicCertSharedPreferenceManager(preferences));

        // Signed in, as the login leaves it: the account, the device's certificate pair, the server's certificate.
        phone = CryptoUtils.generatePairingCredentials();
        accounts.store(Account.unsafeCreateAccount("admin-1", "installer@example.com", "auth-1", "auth-secret"));
        database.persistDevice(phone);
        // The server key pair is made from 32 random bytes. Its public key goes into field 0x35 of
        // a Message2 whose byte field 0x11 is 0x01, the same field the phone's own certificate is
        // read from later.
        serverKey = KeyUtils.createPrivateKey(CryptoUtils.randomBytes(32));
        Message2 serverCertificate = new Message2();
        serverCertificate.setByteField((byte) 0x11, (byte) 0x01);
        serverCertificate.setBytesField((byte) 0x35, KeyUtils.derivePublicKey(serverKey));
        // The certificate store keeps the serialized certificate as Base64 with no line wrapping.
        certificates.setServerPublicCertificate(Base64.encodeToString(serverCertificate.serialize(), Base64.NO_WRAP));

        // This one PendingCommands instance is handed to the data delegate and the machine
        // factory, so setCommands in a test reaches the machine that serves the lock.
        pending = PendingCommandDequeFactory.getInstance().get();
        callbacks = UniKeyProtocolCallbackManager_Factory.newInstance(CommonSDKModule_ProvideHandlerFactory.provideHandler());
        CryptoDelegate crypto = CryptoDelegateFactory.getInstance().get();
        // The reader lambda calls Single.just(download) each time it runs, so it returns whatever
        // offerFirmware last stored.
        data = DataDelegateUniKeyMobileDevice_Factory.newInstance(app, accountProvider, null, certificates,
                readerId -> Single.just(download), pending, null);
        // The generated factory is cast through a raw Provider so the worker's configuration can
        // take it as a Provider of SecureChannel.
        @SuppressWarnings({"unchecked", "rawtypes"})
        Provider<SecureChannel> machines = (Provider) UniKeyDefaultProtocolMachineFactory.create(() -> data, () -> crypto,
                () -> callbacks, () -> pending, SecretBuilderFactory.create(() -> data, () -> crypto, () -> store), () -> store);
        ApplicationInfo info = ApplicationInfo.builder().id(app.getString(R.string.pdk_application_id))
                .secret(app.getString(R.string.pdk_application_secret)).baseUrl(app.getString(R.string.pdk_base_url)).build();
        Configuration configuration = Configuration.builder().context(app).applicationInfo(info)
                .persistentNotification(new Notification()).slowMode(false).build();
        worker = BluetoothServiceWorker.Factory.from(app, CommonBluetoothModule_ProvideUKBServiceConfigurationFactory.provideUKBServiceConfiguration(
                CommonBluetoothModule_ProvideAdvertiseSettingsBuilderFactory.create().get(),
                CommonBluetoothModule_ProvideScanSettingsBuilderFactory.create().get(), machines, configuration,
                BluetoothModule_ProvideGattServiceUUIDFactory.provideGattServiceUUID(
                        BaseNetworkModule_ProvideVersionedBaseUrlFactory.provideVersionedBaseUrl(info))));
        // The worker is initialized before any test, so getGattServer has a server for the lock to
        // connect to.
        worker.initialize();
    }

    @After
    public void stopPhone() {
        worker.shutdown();
        Database.clearInstance(app);
    }

    /** Collects what the callback manager delivers to a listener of the given callback interface. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    private <T> List<T> heard(Class<? extends BaseCallback> type) {
        // A dynamic proxy implements the given callback interface. Each onResult adds its first
        // argument to the returned list, which keeps filling as results are delivered.
        List<T> results = new ArrayList<>();
        callbacks.addCallback((BaseCallback) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[]{type},
                (proxy, method, args) -> {
                    switch (method.getName()) {
                        case "onResult":
                            results.add((T) args[0]);
                            return null;
                        // Identity hashCode and equals let the manager hold and compare each proxy
                        // as a distinct listener.
                        case "hashCode":
                            return System.identityHashCode(proxy);
                        case "equals":
                            return proxy == args[0];
                        default:
                            // Every other call, toString among them, returns the interface's
                            // simple name.
                            return type.getSimpleName();
                    }
                }));
        return results;
    }

    private List<Integer> interact(LockPeer lock) {
        // The peer runs its whole exchange against the worker's GATT server and returns the
        // command bytes it served. Idling the main looper then delivers the callbacks posted
        // during the exchange, before the test asserts.
        List<Integer> served = lock.interact(worker.getGattServer());
        shadowOf(Looper.getMainLooper()).idle();
        return served;
    }

    private byte[] phoneSecret() {
        String stored = store.getSharedSecretBetweenLockAndMobileDeviceMaybe(LOCK).blockingGet();
        // The store keeps the secret in Base64; null means no secret is stored for LOCK.
        return stored == null ? null : Base64.decode(stored, Base64.DEFAULT);
    }

    @Test
    public void lock19AndUnlock20ReportTheBoltState() throws Exception {
        List<HardwareInfo> done = heard(LockActionSuccessCallback.class);
        // The bolt starts unlocked, so command 19 has to move it to locked.
        LockPeer lock = new LockPeer(LOCK, "1.4.2").withBolt(LockPeer.UNLOCKED);

        pending.setCommands((byte) 19);
        assertEquals(List.of(19), interact(lock));
        assertEquals(LockPeer.LOCKED, lock.boltState());
        // The user taps again later: the callback manager drops a repeat of one callback within 500 ms.
        Thread.sleep(600);
        // This is the second command served on the same peer, and its result reports sequence
        // number 2.
        pending.setCommands((byte) 20);
        assertEquals(List.of(20), interact(lock));

        assertEquals(LockPeer.UNLOCKED, lock.boltState());
        assertEquals(2, done.size());
        assertEquals(Hardware.BoltState.Locked, done.get(0).getLockState());
        assertEquals(Hardware.BoltState.Unlocked, done.get(1).getLockState());
        assertEquals(Integer.valueOf(2), done.get(1).getSequenceNumber());
    }

    @Test
    public void toggle16IsATouchToOpen() {
        List<Void> began = heard(TouchToOpenBeginCallback.class);
        List<HardwareInfo> opened = heard(TouchToOpenSuccessCallback.class);
        List<HardwareInfo> done = heard(LockActionSuccessCallback.class);
        LockPeer lock = new LockPeer(LOCK, "1.4.2");
        // A lock/unlock request is served as command 16. The peer's bolt starts locked when
        // withBolt is not used, so the toggle unlocks it.
        data.setPendingLockCommandAsLockUnlock();

        assertEquals(List.of(16), interact(lock));

        assertEquals(LockPeer.UNLOCKED, lock.boltState());
        assertEquals(1, began.size());
        assertEquals(Hardware.BoltState.Unlocked, opened.get(0).getLockState());
        // The same HardwareInfo reaches both the touch-to-open success listener and the generic
        // action listener.
        assertEquals(opened, done);
    }

    @Test
    public void enroll21MakesThePhoneTheOwnerWithTheDerivedSecret() {
        List<Bundle> began = heard(LockEnrollBeginCallback.class);
        List<LockEnrollResult> enrolled = heard(LockEnrollSuccessCallback.class);
        LockPeer lock = new LockPeer(LOCK, "2.0.1");
        // A pair request is served as command 21, with the hardware certificate sent in the begin
        // bundle.
        data.setPendingLockCommandAsPair();

        assertEquals(List.of(21), interact(lock));

        assertEquals(phone.getUuid(), lock.owner());
        assertArrayEquals(lock.hardwareCertificate(), began.get(0).getByteArray("com.nortafen.kevo.HARDWARE_CERTIFICATE_KEY"));
        LockEnrollResult result = enrolled.get(0);
        assertEquals(LOCK, result.getLockId());
        assertEquals("2.0.1", result.getDeviceVersion());
        // The result's Base64 secret decodes to the bytes the lock derived for this phone's UUID.
        assertArrayEquals(lock.secretFor(phone.getUuid()), Base64.decode(result.getSecret(), Base64.DEFAULT));
        assertArrayEquals(lock.hardwareCertificate(), result.getHardwareCert().serialize());
        assertEquals(phone.getPublicCertificate(), result.getDeviceCert());
        // Enrollment's secret goes to the server, not to the phone's store.
        assertNull(phoneSecret());
    }

    @Test
    public void enrollOnAnOwnedLockFails() {
        List<Bundle> failed = heard(LockEnrollFailedCallback.class);
        List<UPCErrorResult> errors = heard(UPCErrorResultCallback.class);
        UUID otherPhone = UUID.randomUUID();
        // The lock already belongs to another phone, so enrollment stops before any command is
        // served and the owner is unchanged.
        LockPeer lock = new LockPeer(LOCK, "2.0.1").withOwner(otherPhone);
        data.setPendingLockCommandAsPair();

        assertEquals(List.of(), interact(lock));

        assertEquals(otherPhone, lock.owner());
        assertEquals(LOCK, failed.get(0).getSerializable(LockEnrollFailedCallback.LOCK_ID));
        // The failed bundle carries the lock id and the certificate result -11. The error callback
        // carries command 21 and the peer's FAILURE_HAS_OWNER code.
        assertEquals(-11, failed.get(0).getInt(LockEnrollFailedCallback.CERTIFICATE_RESULT_KEY));
        assertEquals(Byte.valueOf((byte) 21), errors.get(0).getCommandType());
        assertEquals(LockPeer.FAILURE_HAS_OWNER, errors.get(0).getResultCode());
    }

    @Test
    public void history25IsReadUntilTheLockHasNoMore() {
        LockPeer lock = new LockPeer(LOCK, "1.4.2");
        // An unlock and then a lock give the peer history to report. The listener is registered
        // after these runs, so it hears only command 25.
        pending.setCommands((byte) 20);
        interact(lock);
        pending.setCommands((byte) 19);
        interact(lock);
        List<LockHistoryCertResult> history = heard(LockHistoryReceivedCallback.class);
        pending.setCommands((byte) 25);

        // The lock's certificates are of serialization version 3, so the phone asks again after a part.
        assertEquals(List.of(25, 25), interact(lock));

        assertEquals(1, history.size());
        assertEquals(LOCK.toString(), history.get(0).getLockId());
        Message2 certificate = new Message2(Base64.decode(history.get(0).getBase64EncodedLockHistoryCert(), Base64.DEFAULT));
        // Field 0xBF of the received certificate holds the lock's raw history bytes, 12 of them
        // here.
        assertArrayEquals(lock.history(), certificate.getField((byte) 0xBF));
        assertEquals(12, lock.history().length);
    }

    @Test
    public void doorOpen26ReportsThePoweredDoor() {
        List<Pair<UUID, DoorPosition>> doors = heard(DoorOpenCallback.class);
        LockPeer lock = new LockPeer(LOCK, "1.4.2");
        pending.setCommands((byte) 26);

        assertEquals(List.of(26), interact(lock));

        assertTrue(lock.isDoorOpen());
        assertEquals(LOCK, doors.get(0).first);
        // The peer reports the open door as position 100 in the POWERED state.
        assertEquals(new DoorPosition(100, InteractionState.POWERED), doors.get(0).second);
    }

    @Test
    public void settingsSyncMinus80QueriesThenWritesTheSettings() {
        List<List<DeviceSetting>> queried = heard(LockSettingsQueryResultCallback.class);
        List<List<DeviceSetting>> updated = heard(LockSettingsUpdateCallback.class);
        // The lock starts with BEEP 1 and AUTO_LOCK 30, and the pending configuration changes only
        // AUTO_LOCK to 10.
        LockPeer lock = new LockPeer(LOCK, "1.4.2").withSetting(DeviceSetting.BEEP, new byte[]{1})
                .withSetting(DeviceSetting.AUTO_LOCK, new byte[]{30});
        PendingSettings settings = data.setPendingLockCommandAsConfigure(LOCK);
        settings.add(new DeviceSetting(DeviceSetting.AUTO_LOCK, new byte[]{10}));
        // finish is called after the last add, before the lock connects.
        settings.finish();

        assertEquals(List.of(-80, -80, -80), interact(lock));

        assertArrayEquals(new byte[]{10}, lock.settings().get(DeviceSetting.AUTO_LOCK));
        // The query listener gets the lock's original list: BEEP 1 and AUTO_LOCK 30. The update
        // listener gets the merged list: BEEP 1 unchanged and AUTO_LOCK 10.
        assertEquals(List.of(new DeviceSetting(DeviceSetting.BEEP, new byte[]{1}),
                new DeviceSetting(DeviceSetting.AUTO_LOCK, new byte[]{30})), queried.get(0));
        assertEquals(List.of(new DeviceSetting(DeviceSetting.BEEP, new byte[]{1}),
                new DeviceSetting(DeviceSetting.AUTO_LOCK, new byte[]{10})), updated.get(0));
    }

    /** The firmware the server offers for the lock: its header (size 0x97, version 0x50, signature 0x21) and image. */
    private Reader offerFirmware(byte[] image, String version) {
        Message2 header = new Message2();
        header.setByteField((byte) 0x11, (byte) 0x33);
        header.setBytesField((byte) 0x72, ByteUtils.uuidToBytes(LOCK));
        String[] parts = version.split("\\.");
        // The version parts are stored lowest first. For "1.5.0" the split gives ["1","5","0"], so
        // field 0x50 holds {0, 5, 1}.
        header.setBytesField((byte) 0x50, new byte[]{Byte.parseByte(parts[2]), Byte.parseByte(parts[1]), Byte.parseByte(parts[0])});
        // The size field holds the image length, for example 2000 for the chunked test.
        header.setBytesField((byte) 0x97, ByteUtils.intToBytes(image.length));
        header.setBytesField((byte) 0x21, CryptoUtils.randomBytes(64));
        // Setting download here is what the data delegate's reader lambda returns when the upgrade
        // asks for the image.
        download = new UniKeyMobileDevice.UpgradeInfo(image, header.serialize(), version);
        return new Reader(AutoValueReader.create(LOCK, "Front door", Organization.create("org-1", "Org"), "1.4.2", true),
                callbacks, Observable.never());
    }

    @Test
    public void firmwareUpgradeMinus101SendsTheImageInChunks() {
        List<Void> began = heard(LockUpgradeBeginCallback.class);
        List<LockUpgradeProgressResult> progress = heard(LockUpgradeProgressCallback.class);
        List<LockUpgradeImageVerifiedResult> verified = heard(LockUpgradeImageVerifiedCallback.class);
        LockPeer lock = new LockPeer(LOCK, "1.4.2");
        byte[] image = CryptoUtils.randomBytes(2000);
        // The update request carries a Reader for LOCK and the 2000-byte offer; the progress
        // consumer ignores its percentages.
        data.setPendingLockCommandAsUpdate(offerFirmware(image, "1.5.0"), percent -> { });

        assertEquals(List.of(-101), interact(lock));

        assertArrayEquals(image, lock.firmware());
        assertEquals("1.5.0", lock.version());
        assertEquals(1, began.size());
        assertEquals(45, progress.get(0).getProgress());
        assertEquals("1.5.0", verified.get(0).getDeviceVersion());
    }

    @Test
    public void legacyFirmwareUpgradeChecksEachChunksCrc() {
        LockPeer lock = new LockPeer(LOCK, "1.4.2");
        pending.setCommands((byte) 18);
        // Command 18 first leaves the phone with a stored secret for the lock. The listeners are
        // registered afterwards, so they hear only the upgrade.
        interact(lock);
        List<Void> began = heard(LockUpgradeBeginCallback.class);
        List<LockUpgradeProgressResult> progress = heard(LockUpgradeProgressCallback.class);
        List<LockUpgradeImageVerifiedResult> verified = heard(LockUpgradeImageVerifiedCallback.class);
        List<LockUpgradeFailedResult> failed = heard(LockUpgradeFailedCallback.class);
        byte[] image = CryptoUtils.randomBytes(1000);
        data.setPendingLockCommandAsUpdate(offerFirmware(image, "1.6.3"), percent -> { });

        // The lock speaks 4-byte frames: it answers the phone's challenge with the secret of the last session.
        lock.connect(worker.getGattServer());
        assertTrue(lock.runLegacySession());
        lock.disconnect();
        shadowOf(Looper.getMainLooper()).idle();

        assertArrayEquals(image, lock.firmware());
        assertEquals("1.6.3", lock.version());
        assertEquals(1, began.size());
        // With a 1000-byte image the first progress report is 25; no failure is reported.
        assertEquals(25, progress.get(0).getProgress());
        assertEquals("1.6.3", verified.get(0).getDeviceVersion());
        assertEquals(List.of(), failed);
    }

    @Test
    public void legacyChallengeForAPendingCommand() {
        LockPeer lock = new LockPeer(LOCK, "1.4.2").withBolt(LockPeer.UNLOCKED).withBattery(64);
        pending.setCommands((byte) 18);
        // As in the upgrade test, command 18 leaves a stored secret that the legacy challenge is
        // answered with.
        interact(lock);
        List<HardwareInfo> done = heard(LockActionSuccessCallback.class);
        pending.setCommands((byte) 19);

        // Frames: the phone has a secret for the lock, so it sends its pending command and answers the challenge.
        lock.connect(worker.getGattServer());
        assertTrue(lock.runLegacySession());
        lock.disconnect();
        shadowOf(Looper.getMainLooper()).idle();

        // The peer saw the earlier bolt query 18 and then the pending lock command 19. The action
        // result carries the lock's version and battery level 64.
        assertEquals(List.of(18, 19), lock.commands());
        assertEquals(LockPeer.LOCKED, lock.boltState());
        assertEquals(Hardware.BoltState.Locked, done.get(0).getLockState());
        assertEquals("1.4.2", done.get(0).getDeviceVersion());
        assertEquals(64, done.get(0).getBatteryLevel());
    }

    @Test
    public void keyPresentStoresTheSecretThatLaterSessionsUse() throws Exception {
        // The server granted this phone the lock: a permission whose secret is encrypted for the phone.
        byte[] secret = CryptoUtils.randomBytes(32);
        // Field 0x35 of the phone's certificate holds its public key. The secret is encrypted with
        // the key shared between the server's private key and that public key, matching the server
        // certificate stored in startPhone.
        byte[] phoneKey = new Message2(Base64.decode(phone.getPublicCertificate(), Base64.DEFAULT)).getField((byte) 0x35);
        byte[] forPhone = CryptoUtils.aesEncrypt(secret, KeyUtils.computeSharedSecret(serverKey, phoneKey));
        Message2 permission = new Message2();
        // The permission certificate is a Message2 with byte field 0x11 set to 0x20 and the lock
        // UUID in field 0x72.
        permission.setByteField((byte) 0x11, (byte) 0x20);
        permission.setBytesField((byte) 0x72, ByteUtils.uuidToBytes(LOCK));
        database.savePermission(com.nortafen.sdk.commercial.network.wallet.values.Permission.typeAdapter(new Moshi.Builder().build())
                .fromJson("{\"id\":\"perm-7\",\"entity_id\":\"" + LOCK + "\",\"certificate\":\""
                        + Base64.encodeToString(permission.serialize(), Base64.NO_WRAP) + "\",\"shared_secret\":\""
                        + Base64.encodeToString(forPhone, Base64.NO_WRAP) + "\"}"));
        // The lock is owned by another phone but holds the same secret, so the legacy session's
        // key present has to deliver it to the phone.
        LockPeer lock = new LockPeer(LOCK, "1.4.2").withOwner(UUID.randomUUID()).withSharedSecret(secret);
        List<Void> present = heard(KeyPresentSuccessCallback.class);
        List<HardwareInfo> done = heard(LockActionSuccessCallback.class);
        pending.setCommands((byte) 20);

        lock.connect(worker.getGattServer());
        assertTrue(lock.runLegacySession());
        lock.disconnect();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, present.size());
        // After the key present the phone's store holds the decrypted secret, and the next
        // interaction uses it.
        assertArrayEquals(secret, phoneSecret());
        // The owned lock presents no certificate now; both sides use the secret of the key present.
        assertEquals(List.of(20), interact(lock));
        assertEquals(Hardware.BoltState.Unlocked, done.get(0).getLockState());
    }

    @Test
    public void aRejectedCommandReachesTheErrorCallback() {
        List<UPCErrorResult> errors = heard(UPCErrorResultCallback.class);
        List<HardwareInfo> done = heard(LockActionSuccessCallback.class);
        LockPeer lock = new LockPeer(LOCK, "1.4.2").withBolt(LockPeer.UNLOCKED);
        // With the door open, the peer refuses the lock command and the bolt stays unlocked.
        lock.setDoorOpen(true);
        pending.setCommands((byte) 19);

        assertEquals(List.of(19), interact(lock));

        assertEquals(LockPeer.FAILURE_DOOR_OPEN, lock.lastResult());
        assertEquals(LockPeer.UNLOCKED, lock.boltState());
        assertEquals(Byte.valueOf((byte) 19), errors.get(0).getCommandType());
        assertEquals(LockPeer.FAILURE_DOOR_OPEN, errors.get(0).getResultCode());
        // A refused command reaches only the error listener, with command 19 and the peer's
        // door-open code; the success listener hears nothing.
        assertEquals(List.of(), done);
    }

    @Test
    public void aWrongHmacIsRefusedAndTheStaleSecretCleared() {
        List<UPCErrorResult> errors = heard(UPCErrorResultCallback.class);
        // The phone stores one random secret and the lock holds a different random one for this
        // phone. The lock is owned elsewhere and presents no certificate, so both sides use their
        // mismatched secrets.
        store.getStoreSharedSecretBetweenLockAndMobileDeviceSingle(LOCK,
                Base64.encodeToString(CryptoUtils.randomBytes(32), Base64.NO_WRAP)).blockingGet();
        LockPeer lock = new LockPeer(LOCK, "1.4.2").withOwner(UUID.randomUUID())
                .withSecretFor(phone.getUuid(), CryptoUtils.randomBytes(32));
        pending.setCommands((byte) 20);

        assertEquals(List.of(), interact(lock));

        assertEquals(LockPeer.UNAUTHORIZED, lock.lastResult());
        assertEquals(LockPeer.LOCKED, lock.boltState());
        assertEquals(Byte.valueOf((byte) 20), errors.get(0).getCommandType());
        assertEquals(LockPeer.UNAUTHORIZED, errors.get(0).getResultCode());
        // The lock answers UNAUTHORIZED, the bolt stays locked, and the phone's stale secret is
        // cleared.
        assertNull(phoneSecret());
    }

    @Test
    public void aLockConnectingWhileNothingIsPendingIsServedNothing() {
        List<Void> connected = heard(ProtocolMachineConnectCallback.class);
        LockPeer lock = new LockPeer(LOCK, "1.4.2");

        // With nothing pending, the lock is served no command and no connect callback fires.
        assertEquals(List.of(), interact(lock));

        assertEquals(List.of(), connected);
        assertEquals(LockPeer.LOCKED, lock.boltState());
    }

    @Test
    public void boltPosition18AfterTheCertificateExchange() {
        List<Void> connected = heard(ProtocolMachineConnectCallback.class);
        List<Void> disconnected = heard(ProtocolMachineDisconnectCallback.class);
        List<HardwareInfo> bolt = heard(GetLockBoltPositionCallback.class);
        LockPeer lock = new LockPeer(LOCK, "1.4.2").withBolt(LockPeer.UNLOCKED);
        // The lock has no owner, so it presents its hardware certificate and both sides derive a
        // secret before command 18 is served.
        pending.setCommands((byte) 18);

        assertEquals(List.of(18), interact(lock));

        // The lock presented its hardware certificate; both sides derived the same secret.
        assertEquals(phone.getUuid(), lock.lastPhone());
        // The phone's stored secret equals the lock's secret for this phone's UUID, and the lock
        // records this phone as its last peer.
        assertArrayEquals(lock.secretFor(phone.getUuid()), phoneSecret());
        assertEquals(1, connected.size());
        assertEquals(1, disconnected.size());
        assertEquals(1, bolt.size());
        assertEquals(LOCK, bolt.get(0).getLockId());
        assertEquals(Hardware.BoltState.Unlocked, bolt.get(0).getLockState());
        assertEquals("1.4.2", bolt.get(0).getDeviceVersion());
    }

    /** A repeat within 500 ms is dropped, and a result of another interface queued before it still arrives. */
    @Test
    public void aThrottledRepeatLeavesQueuedResultsAlone() {
        List<Object> begun = heard(LockUpgradeBeginCallback.class);
        List<Object> doors = heard(DoorOpenCallback.class);
        // Results are fired straight into the manager. "repeat" comes within 500 ms of "first" on
        // the same interface and is dropped, while "door", queued between them on another
        // interface, still arrives once the looper idles.
        callbacks.fireCallback(LockUpgradeBeginCallback.class, "first");
        callbacks.fireCallback(DoorOpenCallback.class, "door");
        callbacks.fireCallback(LockUpgradeBeginCallback.class, "repeat");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("first"), begun);
        assertEquals(List.of("door"), doors);
    }

    /** A result without the lock's sequence number (0xBC) reads as none instead of throwing. */
    @Test
    public void aResultWithoutASequenceNumberReadsAsNone() {
        Message2 result = new Message2();
        result.setByteField((byte) 0xB5, (byte) LockPeer.LOCKED);
        // Only field 0xB5 is set. Without 0xBC, getCycleCount returns null instead of throwing.
        assertNull(new ResultCertificate(result.serialize()).getCycleCount());
    }
}
