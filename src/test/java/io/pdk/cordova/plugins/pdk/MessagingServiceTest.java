package io.pdk.cordova.plugins.pdk;

import static org.junit.Assert.assertEquals;

import com.google.firebase.messaging.RemoteMessage;
import com.nortafen.sdk.commercial.CommercialHost;
import com.nortafen.sdk.commercial.UniKey;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import server.CommercialApi;

/** Push messages and push tokens as FCM hands them to the manifest's MessagingService. */
@RunWith(RobolectricTestRunner.class)
public class MessagingServiceTest extends CommercialHost {
    /**
     * Request-line prefix of a credential redemption. Log lines read "METHOD path status", so
     * redeemed() adds a space to stop a longer path from matching.
     */
    private static final String REDEEM = "POST /pdk-stg/v1/device_credentials";

    @Test
    public void anUpdateMessageRefreshesTheStoredCredentials() {
        CommercialApi.Organization acme = api.organization("Acme");
        api.reader(acme, "Front door", "1.0");
        UniKey.deviceCredentialService().registerDevice().blockingAwait();
        UniKey.deviceCredentialService().registerCredential(api.credentialToken(acme, "Badge", 1, null, null))
                .blockingGet();

        // The update topic carries no tokens, so message() leaves out the "tokens" key altogether.
        service().onMessageReceived(message("touch.credentials.update", null));

        // Waits until the stored credential, its organization and its capabilities have been
        // written again.
        waitFor(() -> rows("device_credential") == 1 && rows("capability") == 4 && rows("organization") == 1);
    }

    @Test
    public void aCredentialMessageRedeemsEachTokenOfTheList() {
        CommercialApi.Organization acme = api.organization("Acme");
        String first = api.credentialToken(acme, "First", 1, null, null);
        String second = api.credentialToken(acme, "Second", 1, null, null);
        UniKey.deviceCredentialService().registerDevice().blockingAwait();
        // The wallet is the device id from the server's first recorded authentication, the one
        // registerDevice just made.
        String wallet = api.authentications().get(0).deviceId.toString();

        service().onMessageReceived(message("saidp.touch.credential", first + "," + second));

        waitFor(() -> api.credentialsOf(wallet).size() == 2);
    }

    @Test
    public void tokensAreSplitOnCommasAndAnEmptyListIsSkipped() {
        CommercialApi.Organization acme = api.organization("Acme");
        UniKey.deviceCredentialService().registerDevice().blockingAwait();
        String wallet = api.authentications().get(0).deviceId.toString();
        MessagingService service = service();

        // An empty token list, a topic the service does not handle, and a message with no topic
        // must all send no redemption.
        service.onMessageReceived(message("saidp.touch.credential", ""));
        service.onMessageReceived(message("some.other.topic", "ignored"));
        service.onMessageReceived(new RemoteMessage.Builder("app").addData("tokens", "ignored").build());
        assertEquals(0, redeemed().size());

        String a = api.credentialToken(acme, "A", 1, null, null);
        String b = api.credentialToken(acme, "B", 1, null, null);
        // "a,,b" splits into "a", "" and "b". The empty middle entry is still sent and refused, so
        // there are three requests whose sorted statuses are 201, 201 and 422.
        service.onMessageReceived(message("saidp.touch.credential", a + ",," + b));
        waitFor(() -> redeemed().size() == 3);
        assertEquals(Arrays.asList(201, 201, 422), statuses(redeemed()));

        String c = api.credentialToken(acme, "C", 1, null, null);
        // "c," gives only "c" because the trailing empty piece is dropped, so the total of
        // redemptions goes from 3 to 4 rather than 5.
        service.onMessageReceived(message("saidp.touch.credential", c + ","));
        waitFor(() -> api.credentialsOf(wallet).size() == 3);
        assertEquals(4, redeemed().size());
    }

    @Test
    public void aNewPushTokenIsKeptUntilTheDeviceIsRegistered() {
        service().onNewToken("token-1");
        // Before registration the token is only stored, so the server has logged no request at
        // all.
        assertEquals(0, api.log().size());

        UniKey.deviceCredentialService().registerDevice().blockingAwait();
        CommercialApi.Authentication device = api.authentications().get(0);
        assertEquals("token-1", device.notificationToken);

        service().onNewToken("token-2");
        waitFor(() -> "token-2".equals(device.notificationToken));
        // Re-sending the stored token sets the server back to token-1, the token stored before
        // registration.
        UniKey.deviceCredentialService().registerStoredNotificationToken();
        assertEquals("token-1", device.notificationToken);

        UniKey.deviceCredentialService().reconciliationNotificationReceived();
        // A reconciliation message makes the service fetch the device's credentials again.
        waitFor(() -> api.log().contains("GET /pdk-stg/v1/device_credentials 200"));
    }

    /**
     * Each call builds and creates a new service instance. In the third test one instance is kept
     * so that every message goes to the same object.
     */
    private static MessagingService service() {
        return Robolectric.setupService(MessagingService.class);
    }

    /**
     * A null tokens argument leaves the key out of the message, which differs from passing "".
     */
    private static RemoteMessage message(String topic, String tokens) {
        RemoteMessage.Builder builder = new RemoteMessage.Builder("app").addData("topic", topic);
        return tokens == null ? builder.build() : builder.addData("tokens", tokens).build();
    }

    private List<String> redeemed() {
        List<String> requests = new ArrayList<>();
        for (String line : api.log()) {
            if (line.startsWith(REDEEM + " ")) {
                requests.add(line);
            }
        }
        return requests;
    }

    /**
     * Takes the status code after each line's last space. Sorting puts the codes in a fixed order,
     * because concurrent redemptions can be logged in any order.
     */
    private static List<Integer> statuses(List<String> lines) {
        List<Integer> statuses = new ArrayList<>();
        for (String line : lines) {
            statuses.add(Integer.valueOf(line.substring(line.lastIndexOf(' ') + 1)));
        }
        statuses.sort(null);
        return statuses;
    }
}
