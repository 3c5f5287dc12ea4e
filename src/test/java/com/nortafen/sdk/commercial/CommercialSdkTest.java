/*
 * Tests UniKey's account, device credential, organization and reader services end to end against
 * the CommercialApi server that CommercialHost starts for each test. Each test seeds the server
 * through api, then calls the services. It checks what they emit and what they leave behind: the
 * server's request log, the smartreader tables and the legacy database's device rows. Streams are
 * read with await, which runs the main looper, so a cache-first stream gives a STORE event and
 * then a SOURCE event. loginAdminOfTwoReaders fills readerIds, so the tests that index readerIds
 * call it first.
 */
package com.nortafen.sdk.commercial;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import com.nortafen.sdk.ApplicationInfo;
import com.nortafen.sdk.Configuration;
import com.nortafen.sdk.commercial.model.LoginRequestCredentials;
import com.nortafen.sdk.commercial.model.Reader;
import com.nortafen.sdk.commercial.network.admin.values.Authentication;
import com.nortafen.sdk.commercial.network.admin.values.Organization;
import com.nortafen.sdk.commercial.network.wallet.values.Capability;
import com.nortafen.sdk.commercial.network.wallet.values.DeviceCredential;
import com.nortafen.sdk.common.sync.DataEvent;
import com.nortafen.sdk.common.sync.SyncedDataSourceObservableFactory.From;

import io.pdk.cordova.plugins.pdk.PDKApplication;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import retrofit2.HttpException;
import server.CommercialApi;

/** The commercial SDK as the program's Application starts it, against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class CommercialSdkTest extends CommercialHost {
    /**
     * Key under which a stored account is kept in a preferences file; the test writes it by hand
     * to see which base URLs pick it up.
     */
    private static final String ACCOUNT_KEY = "com.nortafen.android.commercial.service.ACCOUNT_DATA_KEY";

    @Test
    public void theApplicationInitializesTheSdk() {
        // The Application named in the manifest has already initialized UniKey, so the services
        // exist without any setup in the test.
        assertTrue(app instanceof PDKApplication);
        assertFalse(UniKey.accountService().isLoggedIn());
        assertFalse(UniKey.deviceCredentialService().isDeviceRegistered());
        assertTrue(UniKey.organizationService() != null && UniKey.readerService() != null
                && UniKey.advertisingService() != null);
        // The tables are read directly from the database file, so a sum of 0 means all four are
        // empty, as in a fresh process.
        assertEquals(0, rows("reader") + rows("organization") + rows("device_credential") + rows("capability"));
        assertEquals(NotificationManager.IMPORTANCE_LOW,
                app.getSystemService(NotificationManager.class).getNotificationChannel("pdk.bluetooth").getImportance());
    }

    @Test
    public void ntkBaseUrlsCopyTheAccountOfTheirPreferencesFile() {
        // commit() writes synchronously, so the account is already in the staging preferences file
        // when the initializations below read it.
        app.getSharedPreferences("io.bluepass.bluepass.staging_preferences", Context.MODE_PRIVATE).edit()
                .putString(ACCOUNT_KEY, "stored account").commit();

        // Of the three base URL paths, ntk-prd and pdk-stg leave the user logged out, and only
        // ntk-stg picks up the account stored above.
        initialize("http://127.0.0.1:1/ntk-prd/");
        assertFalse(UniKey.accountService().isLoggedIn());
        initialize("http://127.0.0.1:1/pdk-stg/");
        assertFalse(UniKey.accountService().isLoggedIn());
        initialize("http://127.0.0.1:1/ntk-stg/");
        assertTrue(UniKey.accountService().isLoggedIn());
    }

    @Test
    public void loginStoresTheAccountAndLogoutEndsIt() throws Exception {
        // Creates the user on the server side, so the SDK's login below has an account to
        // authenticate against.
        CommercialApi.User ann = api.user("ann@example.com", "open sesame");

        Authentication authentication = UniKey.accountService().login("ann@example.com", "open sesame").blockingGet();

        assertEquals(ann.id, authentication.getUser().getId());
        // The certificate in the authentication must carry the server's signature, not just any
        // value.
        assertTrue(api.signedByServer(authentication.getCertificate()));
        assertTrue(UniKey.accountService().isLoggedIn());
        // Login also registers the device, with no separate registerDevice call.
        assertTrue(UniKey.deviceCredentialService().isDeviceRegistered());
        assertTrue(app.getDatabasePath("kevo").exists());

        // Logging out clears the state at once, but the kevo database file is removed later, so
        // the check polls the looper until it is gone.
        UniKey.accountService().logout();
        assertFalse(UniKey.accountService().isLoggedIn());
        waitFor(() -> !app.getDatabasePath("kevo").exists());
    }

    @Test
    public void loginChecksItsInputBeforeAskingTheServer() {
        api.user("ann@example.com", "open sesame");

        // Both of these failures are raised locally, before any request is made.
        assertLoginFails("not an email", "open sesame", LoginRequestCredentials.INVALID_EMAIL);
        assertLoginFails("ann@example.com", "", LoginRequestCredentials.MISSING_PASSWORD);
        // An empty request log proves that neither bad input reached the server.
        assertTrue(api.log().isEmpty());
        // A wrong password does reach the server, which answers 401, and the SDK reports it with
        // the NETWORK_REQUEST_FAIL reason.
        assertLoginFails("ann@example.com", "wrong", AccountService.LoginFailedException.NETWORK_REQUEST_FAIL);
        assertEquals(Collections.singletonList("POST /pdk-stg/v1/users/authentications 401"), api.log());
        assertFalse(UniKey.accountService().isLoggedIn());
    }

    @Test
    public void registeredDeviceGetsItsCredentialsCacheFirstAndPruned() {
        CommercialApi.Organization acme = api.organization("Acme");
        CommercialApi.Reader door = api.reader(acme, "Front door", "1.0");
        DeviceCredentialService credentials = UniKey.deviceCredentialService();
        // blockingAwait blocks until the Completable finishes, so the device is registered before
        // the token is redeemed.
        credentials.registerDevice().blockingAwait();
        assertTrue(credentials.isDeviceRegistered());
        // The token's last argument shows up below as the PAIR capability of the fetched
        // credential.
        credentials.registerCredential(api.credentialToken(acme, "Badge", 2, "12", "345", "pair")).blockingGet();

        // await waits for two events: the empty store first, then the server's copy of the
        // credential.
        List<DataEvent<List<DeviceCredential>>> first = await(credentials.getCredentials(), 2).values();
        assertEquals(From.STORE, first.get(0).getFrom());
        assertTrue(first.get(0).getData().isEmpty());
        DeviceCredential fetched = first.get(1).getData().get(0);
        assertEquals(From.SOURCE, first.get(1).getFrom());
        assertEquals(Arrays.asList("Badge", "12", "345", "000c0000159", 44, "Acme"), Arrays.asList(fetched.getLabel(),
                fetched.getFacilityCode(), fetched.getCardNumber(), fetched.getCredentialData(),
                fetched.getCredentialDataBitLength(), fetched.getOrganization().getName()));
        assertTrue(fetched.getCapabilities().contains(
                Capability.Companion.create(Capability.Type.PAIR, Capability.Availability.AVAILABLE)));
        // Fetching the credential also wrote one legacy device row for the door of its
        // organization.
        assertEquals(1, legacyPermissions(door.id));

        // On a second read, the STORE event already holds the credential cached by the first read.
        List<DataEvent<List<DeviceCredential>>> second = await(credentials.getCredentials(), 2).values();
        assertSameCredential(fetched, second.get(0).getData().get(0));

        // The credential is revoked on the server only, so the next STORE event still shows it.
        // The SOURCE event then empties the list and prunes the table and the legacy row.
        api.revokeCredential(fetched.getId());
        List<DataEvent<List<DeviceCredential>>> third = await(credentials.getCredentials(), 2).values();
        assertSameCredential(fetched, third.get(0).getData().get(0));
        assertTrue(third.get(1).getData().isEmpty());
        assertEquals(0, rows("device_credential"));
        assertEquals(0, legacyPermissions(door.id));
    }

    @Test
    public void aTokenRedeemsOnce() {
        CommercialApi.Organization acme = api.organization("Acme");
        String token = api.credentialToken(acme, "Badge", 1, null, null);
        DeviceCredentialService credentials = UniKey.deviceCredentialService();
        credentials.registerDevice().blockingAwait();

        credentials.registerCredential(token).blockingGet();
        // The device id comes from the first authentication the server recorded, the one made by
        // registerDevice.
        assertEquals("Badge", api.credentialsOf(api.authentications().get(0).deviceId.toString()).get(0).label);

        // Redeeming the same token again fails. The server answers 422, and the SDK wraps that
        // HttpException as the cause of an InvalidTokenException.
        credentials.registerCredential(token).test().awaitDone(10, TimeUnit.SECONDS)
                .assertError(e -> e instanceof DeviceCredentialService.InvalidTokenException
                        && ((HttpException) e.getCause()).code() == 422);
    }

    @Test
    public void organizationsAndTheirSoftwareUpdates() throws Exception {
        Organization acme = loginAdminOfTwoReaders();
        CommercialApi.Reader front = api.readerById(readerIds.get(0));
        // Only the front reader gets an update.
        api.softwareUpdate(front, "1.1", new byte[]{1, 2, 3});

        List<UUID> started = new ArrayList<>();
        Set<UUID> finished = new HashSet<>();
        // The listener collects the started readers and the finished readers separately.
        UniKey.organizationService().getUpdates(acme, new OrganizationService.UpdateStatusListener() {
            @Override
            public void onUpdatesStarted(List<UUID> readers) {
                started.addAll(readers);
            }

            @Override
            public void onUpdateFinished(UUID readerId) {
                finished.add(readerId);
            }
        });

        // Both readers report finished, even though only one has an update, and started must name
        // both ids.
        waitFor(() -> finished.size() == 2);
        assertEquals(new HashSet<>(ids(readerIds)), new HashSet<>(started));
        // The request log proves that the front reader's software updates were fetched from the
        // server.
        assertTrue(api.log().contains("GET /pdk-stg/v1/readers/" + front.id + "/software_updates 200"));
    }

    @Test
    public void readersOfAnOrganizationComeFromTheServerThenTheTable() throws Exception {
        Organization acme = loginAdminOfTwoReaders();
        api.softwareUpdate(api.readerById(readerIds.get(0)), "1.1", new byte[]{1});

        // loginAdminOfTwoReaders cached the readers before the update existed. So the STORE event
        // still shows neither as upgradable, and the SOURCE event marks Front door as upgradable.
        List<DataEvent<List<Reader>>> cached = await(UniKey.readerService().getReaders(acme), 2).values();
        assertEquals(From.STORE, cached.get(0).getFrom());
        assertEquals(Arrays.asList("Back door 2.0 false", "Front door 1.0 false"), names(cached.get(0).getData()));
        assertEquals(Arrays.asList("Back door 2.0 false", "Front door 1.0 true"), names(cached.get(1).getData()));

        UUID back = UUID.fromString(readerIds.get(1));
        // getReader for one id needs only its first event, which must already carry the reader's
        // name and version.
        DataEvent<Reader> one = await(UniKey.readerService().getReader(acme, back), 1).values().get(0);
        assertEquals("Back door", one.getData().getName());
        assertEquals("2.0", one.getData().getVersion());
    }

    /**
     * Filled by loginAdminOfTwoReaders in creation order: index 0 is Front door and index 1 is
     * Back door. JUnit creates a new instance for each test, so the list starts empty every time.
     */
    private final List<String> readerIds = new ArrayList<>();

    /** Logs in an admin of Acme (front and back door), whose organizations and readers are fetched once. */
    private Organization loginAdminOfTwoReaders() {
        CommercialApi.User ann = api.user("ann@example.com", "open sesame");
        CommercialApi.Organization acme = api.organization("Acme", ann);
        // The Other organization has no member, so getOrganizations must return Acme alone.
        api.organization("Other");
        readerIds.add(api.reader(acme, "Front door", "1.0").id);
        readerIds.add(api.reader(acme, "Back door", "2.0").id);
        UniKey.accountService().login("ann@example.com", "open sesame").blockingGet();

        List<DataEvent<List<Organization>>> organizations = await(UniKey.organizationService().getOrganizations(), 1)
                .values();
        Organization organization = organizations.get(0).getData().get(0);
        assertEquals(Collections.singletonList(Organization.create(acme.id, "Acme")), organizations.get(0).getData());
        // The first reader event here comes from SOURCE, unlike the credential stream, whose empty
        // STORE event comes first.
        List<DataEvent<List<Reader>>> readers = await(UniKey.readerService().getReaders(organization), 1).values();
        assertEquals(From.SOURCE, readers.get(0).getFrom());
        assertEquals(Arrays.asList("Back door 2.0 false", "Front door 1.0 false"), names(readers.get(0).getData()));
        return organization;
    }

    /** The table gives the capabilities in its own order. */
    private static void assertSameCredential(DeviceCredential expected, DeviceCredential actual) {
        // Each toString is cut at the capabilities field, and the capabilities are compared as
        // sets, so only their order may differ.
        assertEquals(expected.toString().replaceAll(", capabilities=.*", ""),
                actual.toString().replaceAll(", capabilities=.*", ""));
        assertEquals(new HashSet<>(expected.getCapabilities()), new HashSet<>(actual.getCapabilities()));
    }

    /**
     * Each entry is the name, version and upgrade flag, for example "Front door 1.0 true". The
     * entries are sorted, so the order that the server or the table returns does not matter.
     */
    private static List<String> names(List<Reader> readers) {
        List<String> names = new ArrayList<>();
        for (Reader reader : readers) {
            names.add(reader.getName() + " " + reader.getVersion() + " " + reader.isUpgradeAvailable());
        }
        Collections.sort(names);
        return names;
    }

    /**
     * Converts the server's string ids into UUIDs; a malformed id throws IllegalArgumentException.
     */
    private static List<UUID> ids(List<String> ids) {
        List<UUID> result = new ArrayList<>();
        for (String id : ids) {
            result.add(UUID.fromString(id));
        }
        return result;
    }

    /**
     * Reinitializes UniKey with a configuration in which only the base URL varies from call to
     * call.
     */
    private void initialize(String baseUrl) {
        UniKey.initialize(Configuration.builder()
                .context(app)
                .applicationInfo(ApplicationInfo.builder().id("app").secret("c2VjcmV0").baseUrl(baseUrl).build())
                .persistentNotification(new Notification())
                .build());
    }

    /**
     * Waits up to 10 seconds for the error and compares its reason. Any other error type makes the
     * cast throw, which fails the test.
     */
    private static void assertLoginFails(String username, String password, int reason) {
        UniKey.accountService().login(username, password).test().awaitDone(10, TimeUnit.SECONDS)
                .assertError(e -> ((AccountService.LoginFailedException) e).getReason() == reason);
    }
}
