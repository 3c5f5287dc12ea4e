/*
 * Robolectric tests of the legacy "kevo" database, reached through AccountStore, an
 * AccountProvider built over it, UniKeyDatabase and DefaultSdkDataStore. setUp wires these the
 * same way the generated DI factories do. tearDown drops the shared Database instance and deletes
 * the file, so every test opens an empty database. Each test first stores a session (logIn) or an
 * account. It then writes rows through the store, through UniKeyDatabase or straight into tables,
 * and reads them back through the SDK's APIs or raw queries.
 */
package com.nortafen.sdk.support.persistence;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;

import androidkeystore.AndroidKeyStoreProvider;

import com.nortafen.sdk.commercial.network.AccountStoreBackedAccountProvider_Factory;
import com.nortafen.sdk.commercial.network.wallet.values.Permission;
import com.nortafen.sdk.commercial.persistence.AccountStore;
import com.nortafen.sdk.common.dagger.CommonDataModule_ProvideDatabaseFactory;
import com.nortafen.sdk.residential.auth.SessionAuthentication;
import com.nortafen.sdk.residential.key.Key;
import com.nortafen.sdk.support.crypto.CryptoUtils;
import com.nortafen.sdk.support.crypto.MobileDeviceCertPair;
import com.nortafen.support.apiandroidclient.AccountProvider;
import com.nortafen.support.apiandroidclient.accounts.Account;
import com.google.gson.Gson;
import com.squareup.moshi.Moshi;

import java.security.Security;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.sqlcipher.Cursor;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The legacy "kevo" database as the SDK joins it: account store, Database, UniKeyDatabase, DefaultSdkDataStore. */
@RunWith(RobolectricTestRunner.class)
public class PersistenceTest {
    /**
     * L1 and L2 receive permissions or secrets in the tests; L3 never does and serves as the
     * absent lock.
     */
    private static final UUID L1 = UUID.fromString("11111111-1111-4111-8111-111111111111");
    private static final UUID L2 = UUID.fromString("22222222-2222-4222-8222-222222222222");
    private static final UUID L3 = UUID.fromString("33333333-3333-4333-8333-333333333333");

    private Context context;
    private AccountStore accountStore;
    private AccountProvider accountProvider;
    private UniKeyDatabase uniKeyDatabase;
    private DefaultSdkDataStore store;

    @Before
    public void setUp() {
        if (Security.getProvider("AndroidKeyStore") == null) {
            Security.addProvider(new AndroidKeyStoreProvider());
        }
        context = RuntimeEnvironment.getApplication();
        // The account store reads and writes this preferences file.
        SharedPreferences prefs = context.getSharedPreferences("com.nortafen.USER_PREFS", Context.MODE_PRIVATE);
        accountStore = new AccountStore(context, prefs);
        accountProvider = AccountStoreBackedAccountProvider_Factory.newInstance(accountStore);
        // The suppliers give the database factory this test's context and account provider.
        uniKeyDatabase = UniKeyDatabase_Factory.newInstance(
                CommonDataModule_ProvideDatabaseFactory.create(() -> context, () -> accountProvider), context);
        store = DefaultSdkDataStore_Factory.newInstance(accountStore, uniKeyDatabase);
    }

    @After
    public void tearDown() {
        // The cached instance is dropped before the file is deleted, and the next getInstance
        // opens a fresh database.
        Database.clearInstance(context);
        Database.delete(context);
    }

    private MobileDeviceCertPair logIn() {
        // Each call makes new pairing credentials; blockingAwait makes sure the session is stored
        // before the certificate is returned.
        MobileDeviceCertPair certificate = CryptoUtils.generatePairingCredentials();
        store.getStoreSessionAuthenticationCompletable(SessionAuthentication.builder()
                .certificate(certificate).id("auth-1").userId("user-1").username("ann@example.com")
                .sharedSecretForCreatingAuthToken("c2PcofB6RUVzr9Nn").build()).blockingAwait();
        return certificate;
    }

    /** A permission as the wallet API sends it, read by the program's own Moshi adapter. */
    private void permit(UUID lock, String permissionId) throws Exception {
        // The JSON is built so that the stored values can be traced: for "perm-2" the certificate
        // is "cert-perm-2" and shared_secret is "dbu-perm-2". The store later returns the shared
        // secret as the secret encrypted for hardware.
        uniKeyDatabase.savePermission(Permission.typeAdapter(new Moshi.Builder().build()).fromJson(
                "{\"id\":\"" + permissionId + "\",\"entity_id\":\"" + lock + "\",\"certificate\":\"cert-"
                        + permissionId + "\",\"shared_secret\":\"dbu-" + permissionId + "\"}"));
    }

    private List<String> ids(String table, String column) {
        // A null selection reads every row of the table. The first column is collected as strings
        // in cursor order, and the cursor is closed before returning.
        Cursor cursor = Database.getInstance(context, accountProvider).query(table, new String[] {column}, null);
        List<String> ids = new ArrayList<>();
        while (cursor.moveToNext()) {
            ids.add(cursor.getString(0));
        }
        cursor.close();
        return ids;
    }

    /** Rows as the legacy API client's models write a lock with a user and a device permission. */
    private void persistLegacyLock(UUID lock, UUID device) {
        // Gson's fromJson parses leniently, so the single-quoted names and strings are accepted.
        // The lock has a user permission "P-user" (Owner) and a device permission "P-dev" whose
        // grantee id is the given device UUID.
        String json = "{'id':'" + lock + "','name':'Front door','brand':'Kwikset','boltState':'Locked',"
                + "'sequenceNumber':7,'stats':{'activePermissions':1},'permissions':["
                + "{'id':'P-user','type':'Owner','status':'Accepted','name':'Home','message':'welcome',"
                + "'grantor':{'id':'user-0','username':'gina'},'grantee':{'id':'user-1','username':'ann',"
                + "'profile':{'firstName':'Ann','lastName':'Lee'}},'certificate':'user-cert'},"
                + "{'id':'P-dev','type':'device','status':'Accepted','grantee':{'id':'" + device + "'},"
                + "'grantor':{'id':'user-1'},'certificate':'dev-cert','deviceDbuToken':'dbu','deviceVerificationToken':'ver'}]}";
        com.nortafen.support.apiandroidclient.model.Lock model =
                new Gson().fromJson(json, com.nortafen.support.apiandroidclient.model.Lock.class);
        Database database = Database.getInstance(context, accountProvider);
        ContentValues values = new ContentValues();
        model.toContentValues(values);
        database.insert("Locks", values);
        // the persister files each permission under its lock
        for (com.nortafen.support.apiandroidclient.model.Permission permission : model.getPermissions()) {
            values = new ContentValues();
            permission.toContentValues(values);
            values.put("lock_id", lock.toString());
            // A permission of type "device" goes to the Devices table and any other type goes to
            // Permissions. Each row gets lock_id set here.
            database.insert(permission.type.equals("device") ? "Devices" : "Permissions", values);
        }
    }

    /** A session is stored; keys, permissions, secrets and locks come back from the database. */
    @Test
    public void storesSessionPermissionsKeysAndSecrets() throws Exception {
        MobileDeviceCertPair certificate = logIn();

        SessionAuthentication session = store.getSessionAuthentication().blockingGet();
        assertEquals("user-1", session.userId());
        assertEquals("auth-1", session.id());
        assertEquals("c2PcofB6RUVzr9Nn", session.sharedSecretForCreatingAuthToken());
        assertEquals(certificate.getUuid(), session.certificate().getUuid());
        assertEquals(certificate.getPrivateEncryptionKey(), session.certificate().getPrivateEncryptionKey());
        assertEquals(certificate.getPublicCertificate(), session.certificate().getPublicCertificate());

        // The device UUID passed here is the logged-in certificate's UUID, so the Devices row
        // belongs to this phone.
        persistLegacyLock(L1, certificate.getUuid());
        Collection<Key> keys = store.getKeysMaybe().blockingGet();
        assertEquals(1, keys.size());
        Key key = keys.iterator().next();
        // The key takes its id, type, status, message and people from the user row "P-user". Its
        // permission() takes its fields from the device row: certificate "dev-cert",
        // deviceDbuToken "dbu" as the secret encrypted for the mobile device, and
        // deviceVerificationToken "ver" as the secret encrypted for hardware.
        assertEquals("P-user", key.id());
        assertEquals(Key.KeyType.Owner, key.updatableKeyInfo().type());
        assertEquals(Key.KeyStatus.Accepted, key.updatableKeyInfo().status());
        assertEquals("welcome", key.message());
        assertEquals("gina", key.grantor().username());
        assertEquals("Lee", key.grantee().lastName());
        assertEquals(L1, key.hardware().id());
        assertEquals(7L, (long) key.hardware().sequenceNumber());
        assertEquals("dev-cert", key.permission().certificate());
        assertEquals("dbu", key.permission().secretBetweenMobileDeviceAndHardwareEncryptedForMobileDevice());
        assertEquals("ver", key.permission().secretBetweenMobileDeviceAndHardwareEncryptedForHardware());

        permit(L2, "perm-2");
        com.nortafen.sdk.residential.key.Permission permission = store.getPermissionForHardwareUUIDMaybe(L2).blockingGet();
        assertEquals("perm-2", permission.id());
        assertEquals("cert-perm-2", permission.certificate());
        assertEquals("dbu-perm-2", permission.secretBetweenMobileDeviceAndHardwareEncryptedForHardware());
        // L3 was never given a permission, so the Maybe completes empty and blockingGet returns
        // null.
        assertNull(store.getPermissionForHardwareUUIDMaybe(L3).blockingGet());

        store.getStoreSharedSecretBetweenLockAndMobileDeviceSingle(L1, "c2hhcmVk").blockingGet();
        assertEquals("c2hhcmVk", store.getSharedSecretBetweenLockAndMobileDeviceMaybe(L1).blockingGet());
        // Storing a secret and then clearing it for the same lock returns the store to "no secret"
        // for that lock.
        store.getClearSharedSecretBetweenLockAndMobileDeviceSingle(L1).blockingGet();
        assertNull(store.getSharedSecretBetweenLockAndMobileDeviceMaybe(L1).blockingGet());

        // The shared instance may hold locks an earlier test's database loaded.
        DatabaseLockManager.getInstance(context, accountProvider).clear();
        // getInstance returns the shared manager that was just cleared, so it loads from this
        // test's database.
        LockManager locks = DatabaseLockManager.getInstance(context, accountProvider);
        try {
            LockInterface lock = locks.getLock(L1);
            assertEquals("Front door", lock.getName());
            assertEquals("P-user", lock.getPermissionForUser("user-1").getId());
            // L2 has no legacy lock rows, only the permission saved by permit, and the manager
            // still finds a lock for it.
            assertNotNull(locks.getLock(L2));
        } finally {
            // Clearing in finally keeps this test's locks out of the shared manager even when an
            // assertion fails.
            locks.clear();
        }

        store.clearSessionAuthentication();
        assertNull(store.getSessionAuthentication().blockingGet());
    }

    /** Each lock keeps its own secret; saving a permission for the lock leaves the secret in place. */
    @Test
    public void secretsAreKeptPerLock() throws Exception {
        logIn();
        // Secrets are stored for two locks, then a permission is saved for L2 after its secret, to
        // show that saving a permission keeps the secret.
        store.getStoreSharedSecretBetweenLockAndMobileDeviceSingle(L1, "b25l").blockingGet();
        store.getStoreSharedSecretBetweenLockAndMobileDeviceSingle(L2, "dHdv").blockingGet();
        permit(L2, "perm-2");

        store.getClearSharedSecretBetweenLockAndMobileDeviceSingle(L1).blockingGet();

        assertNull(store.getSharedSecretBetweenLockAndMobileDeviceMaybe(L1).blockingGet());
        assertEquals("dHdv", store.getSharedSecretBetweenLockAndMobileDeviceMaybe(L2).blockingGet());
        assertNull(store.getSharedSecretBetweenLockAndMobileDeviceMaybe(L3).blockingGet());
    }

    /** A request's Loader opens the database of the context it was given and loads from it. */
    @Test
    public void asyncRequestLoadsFromTheDatabase() {
        logIn();
        store.getStoreSharedSecretBetweenLockAndMobileDeviceSingle(L1, "b25l").blockingGet();
        // The loader queries the Locks table's _id column of the Database it is handed.
        AsyncDatabaseRequest.Loader loader = new AsyncDatabaseRequest.Loader(context) {
            @Override
            public Cursor load(Database database) {
                return database.query("Locks", new String[] {"_id"}, null);
            }
        };
        // The request is built with the loader and account provider, with null as its first
        // argument. loadInBackground is then called directly on the test thread, with no loader
        // manager involved.
        new AsyncDatabaseRequest(null, loader, accountProvider);
        android.database.Cursor cursor = loader.loadInBackground();
        // The only write before this is the L1 secret, so storing a secret by itself leaves a
        // Locks row whose _id is L1.
        assertTrue(cursor.moveToFirst());
        assertEquals(L1.toString(), cursor.getString(0));
    }

    /** removeMissing keeps the permissions named and the locks whose permission still matches. */
    @Test
    public void removeMissingKeepsOnlyListedPermissions() throws Exception {
        logIn();
        permit(L1, "P1");
        permit(L2, "P2");
        permit(L3, "P3");

        // L1 maps to its own permission P1 and is kept. L2 maps to "P9" rather than P2 and loses
        // its rows. L3 is not listed and loses its rows too. As a result, Locks, Devices and
        // Permissions each keep only L1/P1.
        Map<String, String> keep = new HashMap<>();
        keep.put(L1.toString(), "P1");
        keep.put(L2.toString(), "P9");
        uniKeyDatabase.removeMissingPermissionsAndSharedSecrets(keep);

        assertEquals(List.of(L1.toString()), ids("Locks", "_id"));
        assertEquals(List.of("P1"), ids("Devices", "permission_id"));
        assertEquals(List.of("P1"), ids("Permissions", "_id"));
        try {
            // An empty map is refused; removeAllPermissionsAndSharedSecrets is the call that
            // clears everything.
            uniKeyDatabase.removeMissingPermissionsAndSharedSecrets(new HashMap<>());
            fail("an empty map is refused");
        } catch (IllegalArgumentException expected) {
        }
        uniKeyDatabase.removeAllPermissionsAndSharedSecrets();
        assertTrue(ids("Locks", "_id").isEmpty());
        // Removing every permission and secret still leaves the device's certificate pair in
        // place.
        assertNotNull(uniKeyDatabase.getIncompleteMobileDeviceCertPair());
    }

    /** flushExpiredKeys drops permissions whose validTo has passed and keeps future or open ones. */
    @Test
    public void flushExpiredKeysDropsOnlyExpiredPermissions() {
        logIn();
        Database database = Database.getInstance(context, accountProvider);
        // Three rows: a validTo in the past, one far in the future, and a null validTo. Only "old"
        // has expired.
        String[][] rows = {{"old", "2001-02-03T04:05:06.000Z"}, {"new", "2999-01-01T00:00:00.000Z"}, {"open", null}};
        for (String[] row : rows) {
            ContentValues values = new ContentValues();
            values.put("_id", row[0]);
            values.put("lock_id", L1.toString());
            values.put("validTo", row[1]);
            // SQLite table names are case-insensitive, so "permissions" is the same table that ids
            // reads as "Permissions".
            database.insert("permissions", values);
        }

        database.flushExpiredKeys();

        List<String> left = ids("Permissions", "_id");
        assertEquals(2, left.size());
        assertTrue(left.containsAll(List.of("new", "open")));
    }

    /** A version 2 database is upgraded step by step to 16, keeping every value in its column. */
    @Test
    public void upgradesAnOlderSchemaKeepingItsRows() {
        // Only an account is stored, with no logIn, so the single device pair in the database is
        // the one in the old Certificates row.
        accountStore.store(Account.unsafeCreateAccount("user-1", "", "auth-1", "c2PcofB6RUVzr9Nn"));
        // The databases directory may not exist yet, and openOrCreateDatabase needs it.
        context.getDatabasePath("kevo").getParentFile().mkdirs();
        // The old file is written with the platform SQLiteDatabase at the path the SDK later opens
        // under the name "kevo".
        android.database.sqlite.SQLiteDatabase old =
                android.database.sqlite.SQLiteDatabase.openOrCreateDatabase(context.getDatabasePath("kevo"), null);
        old.execSQL("CREATE TABLE Certificates (PrivateKey TEXT, PrivateSigningKey TEXT, PublicSigningKey TEXT, SignedPublicCertificate TEXT, UUID TEXT)");
        old.execSQL("CREATE TABLE Locks (_id TEXT NOT NULL PRIMARY KEY, name TEXT, description TEXT, LockSharedSecret TEXT, activePermissions NUMERIC, pendingPermissions NUMERIC, rejectedPermissions NUMERIC, revokedPermissions NUMERIC, HardwareCertificate TEXT, brand TEXT, firmwareVersion TEXT, Latitude TEXT, Longitude TEXT, Timezone TEXT, upgradeStatus TEXT, NinePlusOne TEXT DEFAULT 'NO', availableKeyCount TEXT DEFAULT '0', totalKeyCount TEXT DEFAULT '0', maxKeyCount TEXT DEFAULT '0', remainingKeyCount TEXT DEFAULT '0')");
        old.execSQL("CREATE TABLE Permissions (_id TEXT NOT NULL PRIMARY KEY, lock_id TEXT, name TEXT, message TEXT, certificate TEXT, grantee_id TEXT, grantee_firstname TEXT, grantee_lastname TEXT, grantee_username TEXT, grantor_id TEXT, grantor_firstname TEXT, grantor_lastname TEXT, grantor_username TEXT, status TEXT, type TEXT, validFrom TEXT, validTo TEXT, expiry TEXT, upgradeStatus TEXT)");
        old.execSQL("CREATE TABLE Devices (permission_id TEXT NOT NULL PRIMARY KEY, lock_id TEXT, deviceDbuToken TEXT, deviceVerificationToken TEXT, grantee_device_id TEXT, grantor_user_id TEXT, certificate TEXT, status TEXT)");
        old.execSQL("CREATE TABLE Profile (UserID TEXT NOT NULL PRIMARY KEY, Username TEXT, FirstName TEXT, LastName TEXT, Verified NUMERIC)");
        old.execSQL("CREATE TABLE Users (_id TEXT NOT NULL PRIMARY KEY, Username TEXT, FirstName TEXT, LastName TEXT)");
        UUID device = UUID.randomUUID();
        // The Certificates row holds the private key, signing key, public signing key, signed
        // certificate and device UUID in column order. The assertions below map each column to its
        // pair field.
        old.execSQL("INSERT INTO Certificates VALUES ('cHJpdg==', 'c2lnbg==', 'cHVi', 'Y2VydA==', ?)", new Object[] {device.toString()});
        old.execSQL("INSERT INTO Locks (_id, name, LockSharedSecret, brand) VALUES (?, 'Front', 'b2xk', 'kwikset')", new Object[] {L1.toString()});
        old.execSQL("INSERT INTO Permissions (_id, lock_id, status, type, message, grantor_id, grantor_username, grantee_id, grantee_username) VALUES ('P1', ?, 'Accepted', 'Owner', 'hi', 'u0', 'gina', 'u1', 'ann')", new Object[] {L1.toString()});
        old.execSQL("INSERT INTO Devices VALUES ('P1', ?, 'dbu', 'verify', ?, 'grantor', 'cert', 'Accepted')", new Object[] {L1.toString(), device.toString()});
        // Version 2 makes the next open run every upgrade step from 2 up to the current schema.
        old.setVersion(2);
        old.close();

        // This first access opens and upgrades the file; the old Locks.LockSharedSecret value is
        // read back as L1's secret.
        assertEquals("b2xk", uniKeyDatabase.getSecret(L1));
        MobileDeviceCertPair pair = uniKeyDatabase.getIncompleteMobileDeviceCertPair();
        assertEquals(device, pair.getUuid());
        assertEquals("cHJpdg==", pair.getPrivateEncryptionKey());
        assertEquals("c2lnbg==", pair.getPrivateSigningKey());
        assertEquals("Y2VydA==", pair.getPublicCertificate());
        com.nortafen.sdk.residential.key.Permission permission = store.getPermissionForHardwareUUIDMaybe(L1).blockingGet();
        // After the upgrade, the Devices columns deviceDbuToken and deviceVerificationToken still
        // back the permission's two secrets.
        assertEquals("dbu", permission.secretBetweenMobileDeviceAndHardwareEncryptedForMobileDevice());
        assertEquals("verify", permission.secretBetweenMobileDeviceAndHardwareEncryptedForHardware());

        Key key = store.getKeysMaybe().blockingGet().iterator().next();
        assertEquals("P1", key.id());
        assertEquals(Key.KeyType.Owner, key.updatableKeyInfo().type());
        assertEquals(Key.KeyStatus.Accepted, key.updatableKeyInfo().status());
        // These columns do not exist in the version 2 schema. The upgraded row reads batteryLevel
        // -1, hardwareType 0 and upgradeVersion null.
        Cursor lock = Database.getInstance(context, accountProvider).query("Locks",
                new String[] {"batteryLevel", "hardwareType", "upgradeVersion"}, null);
        assertTrue(lock.moveToFirst());
        assertEquals(-1, lock.getInt(0));
        assertEquals(0, lock.getInt(1));
        assertNull(lock.getString(2));
        lock.close();
    }
}
