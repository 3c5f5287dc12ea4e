/*
 * Does Cordova's part for the plugin under Robolectric: registers the keystore provider, builds an
 * activity, initializes the plugin with it and a web view that prints each result, then calls
 * execute once per action. Every callback is labeled with its action's name, so each printed
 * result can be matched to its call.
 */
package io.pdk.cordova.plugins.pdk;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.os.Looper;

import androidkeystore.AndroidKeyStoreProvider;

import java.security.Security;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaWebView;
import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

/**
 * Does Cordova's part for the plugin: the device's keystore, an activity, initialize, then execute
 * for each action, printing every result that reaches the web view. Run with
 * {@code mvn -q -B -Pexample -Dexample=PluginExample verify}.
 */
@RunWith(RobolectricTestRunner.class)
public class PluginExample {
    @Test
    public void run() throws Exception {
        // Registered before the plugin is initialized, so the key actions can use the device
        // keystore.
        Security.addProvider(new AndroidKeyStoreProvider());
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The web view receives each plugin result with its callback id and prints both.
        CordovaWebView webView = (result, callbackId) -> System.out.println(callbackId + " -> " + result);

        PDKCordovaPlugin plugin = new PDKCordovaPlugin();
        plugin.initialize(() -> activity, webView);

        execute(plugin, webView, "onDeviceStateChange", new JSONArray());
        // The state change listener is registered first, so this Bluetooth-on broadcast reaches
        // it.
        activity.sendBroadcast(new Intent(BluetoothAdapter.ACTION_STATE_CHANGED)
                .putExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_ON));
        // Idling the main looper delivers the broadcast, so its result is printed before the next
        // action runs.
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        execute(plugin, webView, "ensurePermissions", new JSONArray());
        execute(plugin, webView, "getPublicKey", new JSONArray());
        execute(plugin, webView, "getKeyFingerprint", new JSONArray());
        // Sign is called with a message and then with no arguments, printing what each returns.
        execute(plugin, webView, "sign", new JSONArray().put("hello"));
        execute(plugin, webView, "sign", new JSONArray());
        execute(plugin, webView, "messaging_getPNSToken", new JSONArray());
        execute(plugin, webView, "teleport", new JSONArray());
        execute(plugin, webView, "crash", new JSONArray());
    }

    private static void execute(PDKCordovaPlugin plugin, CordovaWebView webView, String action, JSONArray args)
            throws Exception {
        // The action name doubles as the callback id, so each printed result line starts with the
        // action that produced it.
        boolean handled = plugin.execute(action, args, new CallbackContext(action, webView));
        System.out.println(action + " handled: " + handled);
    }
}
