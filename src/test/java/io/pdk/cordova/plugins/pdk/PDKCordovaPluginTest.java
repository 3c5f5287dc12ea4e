/*
 * Runs the Cordova plugin as Cordova would: initialize with a CordovaInterface that hands back a
 * Robolectric activity, then execute once for each action. The web view is a lambda that records
 * every PluginResult sent back, so call() can clear the list, run one action, and require both a
 * true return and exactly one result. Later results, such as device-state changes coming from
 * broadcasts, arrive in the same list after the main looper has been idled.
 */
package io.pdk.cordova.plugins.pdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.os.Looper;
import android.util.Base64;

import androidkeystore.AndroidKeyStoreProvider;

import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.MessageDigest;
import java.security.PublicKey;
import java.security.Security;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;
import java.util.List;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaInterface;
import org.apache.cordova.CordovaWebView;
import org.apache.cordova.PluginResult;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/** The plugin as Cordova drives it: initialize, then execute for each action. */
@RunWith(RobolectricTestRunner.class)
public class PDKCordovaPluginTest {
    private final List<PluginResult> results = new ArrayList<>();
    private final CordovaWebView webView = (result, callbackId) -> results.add(result);
    private Activity activity;
    private PDKCordovaPlugin plugin;

    @Before
    public void setUp() {
        // Providers are registered for the whole process, so the provider is added only when it is
        // missing. This stops each test from adding it again.
        if (Security.getProvider("AndroidKeyStore") == null) {
            Security.addProvider(new AndroidKeyStoreProvider());
        }
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        plugin = start();
    }

    /**
     * Each call builds a new plugin on the same activity. This lets a test check what outlives one
     * plugin instance.
     */
    private PDKCordovaPlugin start() {
        PDKCordovaPlugin started = new PDKCordovaPlugin();
        CordovaInterface cordova = () -> activity;
        started.initialize(cordova, webView);
        return started;
    }

    private PluginResult call(PDKCordovaPlugin target, String action, JSONArray args) throws Exception {
        results.clear();
        assertTrue(target.execute(action, args, new CallbackContext(action, webView)));
        assertEquals(1, results.size());
        return results.get(0);
    }

    @Test
    public void deviceStateIsAnsweredAndTheCallbackKeptForLaterChanges() throws Exception {
        PluginResult first = call(plugin, "onDeviceStateChange", new JSONArray());
        // Keeping the callback open lets the plugin send further results for later device-state
        // changes.
        assertTrue(first.getKeepCallback());
        JSONObject state = new JSONObject(first.getMessage());
        assertTrue(state.has("location"));
        assertTrue(state.has("bluetooth"));
        // the page reloads and asks again; a change is still told once
        call(plugin, "onDeviceStateChange", new JSONArray());

        results.clear();
        activity.sendBroadcast(new Intent(BluetoothAdapter.ACTION_STATE_CHANGED)
                .putExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_TURNING_OFF));
        // The receiver runs on the main looper, so the looper has to be idled before any result
        // can appear.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("transitional states are ignored", results.isEmpty());

        activity.sendBroadcast(new Intent(BluetoothAdapter.ACTION_STATE_CHANGED)
                .putExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_OFF));
        shadowOf(Looper.getMainLooper()).idle();
        // Exactly one result shows that the second request did not register a second listener.
        assertEquals(1, results.size());
        assertTrue(results.get(0).getKeepCallback());
        assertFalse(new JSONObject(results.get(0).getMessage()).getBoolean("bluetooth"));

        // The result is the empty JSON array "[]".
        assertEquals("[]", call(plugin, "ensurePermissions", new JSONArray()).getMessage());
    }

    @Test
    public void identityKeySignsAndIsReusedByTheNextStart() throws Exception {
        String publicKey = call(plugin, "getPublicKey", new JSONArray()).getMessage();
        // The public key comes back Base64 without line breaks, as X.509 bytes that an EC
        // KeyFactory can decode.
        byte[] encoded = Base64.decode(publicKey, Base64.NO_WRAP);
        PublicKey key = KeyFactory.getInstance("EC").generatePublic(new X509EncodedKeySpec(encoded));

        String fingerprint = call(plugin, "getKeyFingerprint", new JSONArray()).getMessage();
        byte[] digest = MessageDigest.getInstance("SHA-256").digest(encoded);
        // The fingerprint is SHA-256 of those encoded bytes in Base64 without padding. The 32-byte
        // digest is 43 characters rather than the padded 44.
        assertEquals(Base64.encodeToString(digest, Base64.NO_WRAP | Base64.NO_PADDING), fingerprint);

        PluginResult signed = call(plugin, "sign", new JSONArray().put("open sesame"));
        assertEquals(PluginResult.Status.OK, signed.getStatus());
        Signature verifier = Signature.getInstance("SHA256withECDSA");
        verifier.initVerify(key);
        verifier.update("open sesame".getBytes(StandardCharsets.UTF_8));
        // Checks the signature against the exported key, so the signed bytes must be the UTF-8
        // form of the argument.
        assertTrue(verifier.verify(Base64.decode(signed.getMessage(), Base64.NO_WRAP)));

        // A new plugin instance reports the same key, so the key pair is stored rather than
        // generated again.
        assertEquals(publicKey, call(start(), "getPublicKey", new JSONArray()).getMessage());

        results.clear();
        // With no argument, execute still returns true but sends no result to the callback.
        assertTrue("a missing argument is caught", plugin.execute("sign", new JSONArray(), new CallbackContext("sign", webView)));
        assertTrue(results.isEmpty());
    }

    @Test
    public void pushTokenIsAnswered() throws Exception {
        PluginResult token = call(plugin, "messaging_getPNSToken", new JSONArray());
        assertEquals(PluginResult.Status.OK, token.getStatus());
        assertFalse(token.getMessage().isEmpty());
    }

    @Test
    public void crashGoesThroughCrashlytics() throws Exception {
        ShadowLog.clear();
        assertTrue(plugin.execute("crash", new JSONArray(), new CallbackContext("crash", webView)));
        // The crash shows up as a log entry under the Crashlytics tag, and the throwable of that
        // entry has the expected message.
        assertEquals("This is a crash", ShadowLog.getLogsForTag("Crashlytics").get(0).throwable.getMessage());
    }

    @Test
    public void unknownActionIsRefused() throws Exception {
        // For an action the plugin does not know, execute returns false.
        assertFalse(plugin.execute("teleport", new JSONArray(), new CallbackContext("teleport", webView)));
    }
}
