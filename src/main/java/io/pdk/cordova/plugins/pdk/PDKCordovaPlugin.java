/*
 * Cordova plugin that gives the web layer a device identity key, device state and the FCM push
 * token. On initialize it loads or creates an EC P-256 signing keypair under a fixed alias in the
 * Android keystore, then takes a snapshot of location and Bluetooth state. execute routes
 * JavaScript action names through dispatch to the key export, fingerprint and signing handlers. A
 * broadcast receiver, registered on the first onDeviceStateChange call, updates the shared
 * deviceState object in place and pushes it to the most recently kept callback.
 */
package io.pdk.cordova.plugins.pdk;

import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.LocationManager;
import android.os.Build;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyProperties;
import android.security.keystore.StrongBoxUnavailableException;
import android.util.Base64;

import com.crashlytics.android.Crashlytics;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;

import java.security.InvalidAlgorithmParameterException;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.ECGenParameterSpec;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaInterface;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.CordovaWebView;
import org.apache.cordova.LOG;
import org.apache.cordova.PluginResult;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PDKCordovaPlugin extends CordovaPlugin {
    private static final String TAG = "PDK Cordova Plugin";
    private static final String KEY_ALIAS = "device.identity";
    private static final String KEY_STORE_TYPE = "AndroidKeyStore";

    /**
     * Set only by ensureKeypair; if that failed, both stay null and getPublicKey,
     * getKeyFingerprint and sign fail inside their own catch, which sends the error message back.
     */
    private PrivateKey privateKey;
    private PublicKey publicKey;
    private CallbackContext deviceStateCallback;
    private StateChangeBroadcastReceiver stateChangeReceiver;
    /**
     * One object is mutated in place by the receiver and sent in every state result, so the JS
     * side always receives the latest values.
     */
    private JSONObject deviceState;

    @Override
    public void initialize(CordovaInterface cordova, CordovaWebView webView) {
        super.initialize(cordova, webView);

        try {
            // The two try blocks are separate, so a keypair failure still leaves deviceState
            // filled.
            ensureKeypair();
        } catch (Exception e) {
            Crashlytics.logException(e);
            LOG.e(TAG, "There was an error generating the device identity keypair", e);
        }

        try {
            deviceState = new JSONObject();
            deviceState.put("location", isLocationEnabled());
            deviceState.put("bluetooth", isBluetoothEnabled());
        } catch (JSONException e) {
            // If a put fails, deviceState may lack "location"; the receiver's getBoolean would
            // then throw, and that exception is swallowed there.
            Crashlytics.logException(e);
        }
    }

    @Override
    public boolean execute(String action, JSONArray args, CallbackContext callbackContext) {
        try {
            // A false result tells Cordova the action is unknown; an exception, such as sign
            // called with no argument, is logged and true is returned with no result sent.
            return dispatch(action, args, callbackContext);
        } catch (Exception e) {
            Crashlytics.logException(e);
        }

        // We shouldn't get here
        return true;
    }

    private boolean dispatch(String action, JSONArray args, CallbackContext callbackContext) throws JSONException {
        // Case strings must match the JavaScript action names exactly; any other name returns
        // false.
        switch (action) {
            case "onDeviceStateChange":
                onDeviceStateChange(callbackContext);
                break;
            case "ensurePermissions":
                // This is a no-op on Android
                callbackContext.success(new JSONArray());
                break;
            case "messaging_getPNSToken":
                messaging_getPNSToken(callbackContext);
                break;
            case "crash":
                // Forces an app crash through Crashlytics.
                Crashlytics.getInstance().crash();
                break;
            case "getPublicKey":
                getPublicKey(callbackContext);
                break;
            case "getKeyFingerprint":
                getKeyFingerprint(callbackContext);
                break;
            case "sign":
                // The message to sign is the first argument; args.getString throws JSONException
                // when it is absent.
                sign(callbackContext, args.getString(0));
                break;
            default:
                return false;
        }

        return true;
    }

    private void onDeviceStateChange(CallbackContext callbackContext) {
        // Only the most recent callback receives later changes, and the receiver is registered
        // on the application context only once.
        deviceStateCallback = callbackContext;

        if (stateChangeReceiver == null) {
            stateChangeReceiver = new PDKCordovaPlugin.StateChangeBroadcastReceiver();
            IntentFilter filter = new IntentFilter("android.bluetooth.adapter.action.STATE_CHANGED");
            filter.addAction("android.location.PROVIDERS_CHANGED");
            cordova.getActivity().getApplicationContext().registerReceiver(stateChangeReceiver, filter);
        }

        // keepCallback leaves the JS callback open, so the receiver can send later results through
        // it.
        PluginResult result = new PluginResult(PluginResult.Status.OK, deviceState);
        result.setKeepCallback(true);

        callbackContext.sendPluginResult(result);
    }

    private void messaging_getPNSToken(CallbackContext callbackContext) {
        // Completes asynchronously; the listener answers the callback exactly once, with either
        // the token or an error message.
        FirebaseInstanceId.getInstance().getInstanceId()
                .addOnCompleteListener(new OnCompleteListener<InstanceIdResult>() {
                    @Override
                    public void onComplete(Task<InstanceIdResult> task) {
                        if (!task.isSuccessful()) {
                            LOG.w(TAG, "getInstanceId failed", task.getException());

                            Crashlytics.logException(task.getException());
                            callbackContext.error(task.getException().getMessage());

                            return;
                        }

                        // Get new Instance ID token
                        String token = task.getResult().getToken();

                        callbackContext.success(token);
                    }
                });
    }

    private void getPublicKey(CallbackContext callbackContext) {
        try {
            // getEncoded gives the X.509 SubjectPublicKeyInfo form; NO_WRAP yields one line with
            // no newlines.
            byte[] encodedBytes = Base64.encode(
                    publicKey.getEncoded(),
                    Base64.NO_WRAP);

            callbackContext.success(new String(encodedBytes));
        } catch (Exception e) {
            Crashlytics.logException(e);

            callbackContext.error(e.getMessage());
        }
    }

    private void getKeyFingerprint(CallbackContext callbackContext) {
        try {
            // SHA-256 gives 32 bytes, which Base64 encodes as 44 characters including one "=";
            // NO_PADDING removes it, so the fingerprint is 43 characters.
            MessageDigest md = MessageDigest.getInstance("SHA-256");
            md.update(publicKey.getEncoded());

            callbackContext.success(
                    new String(
                            Base64.encode(
                                    md.digest(),
                                    Base64.NO_WRAP | Base64.NO_PADDING
                            )
                    )
            );

        } catch (Exception e) {
            Crashlytics.logException(e);

            callbackContext.error(e.getMessage());
        }
    }

    private void sign(CallbackContext callbackContext, String message) {
        try {
            // The algorithm must use SHA-256, because the key was created allowing only that
            // digest; the output is a DER-encoded ECDSA signature, so its length varies.
            Signature sig = Signature.getInstance("SHA256withECDSA");
            sig.initSign(privateKey);

            // The message is hashed as UTF-8 bytes, so a verifier must encode the text the same
            // way.
            sig.update(message.getBytes("UTF-8"));
            byte[] signature = sig.sign();

            byte[] encodedSignature = Base64.encode(signature, Base64.NO_WRAP);

            callbackContext.success(new String(encodedSignature));
        } catch (Exception e) {
            Crashlytics.logException(e);

            callbackContext.error(e.getMessage());
        }
    }

    /**
     * Shared by the StrongBox attempt and the fallback, so both keys get the same alias, curve,
     * purpose and digest.
     */
    private static KeyGenParameterSpec.Builder getKeyGenParameterSpecBuilder() {
        return new KeyGenParameterSpec.Builder(PDKCordovaPlugin.KEY_ALIAS, KeyProperties.PURPOSE_SIGN)
                .setAlgorithmParameterSpec(new ECGenParameterSpec("secp256r1"))
                .setDigests(KeyProperties.DIGEST_SHA256);
    }

    private static KeyPair generateKey(KeyGenParameterSpec keySpec)
            throws NoSuchProviderException, NoSuchAlgorithmException, InvalidAlgorithmParameterException {
        // Using the keystore provider creates the key inside the keystore under the alias, so it
        // persists across launches.
        KeyPairGenerator keyPairGenerator =
                KeyPairGenerator.getInstance("EC", KEY_STORE_TYPE);

        keyPairGenerator.initialize(keySpec);

        return keyPairGenerator.generateKeyPair();
    }

    private void ensureKeypair() throws Exception {
        LOG.i(TAG, "Generating device identity keypair");

        KeyStore keyStore = KeyStore.getInstance(KEY_STORE_TYPE);
        // The Android keystore must be loaded, with a null parameter, before any lookup.
        keyStore.load(null);

        // An existing alias is reused, so the public key and fingerprint stay stable across
        // launches.
        if (keyStore.containsAlias(PDKCordovaPlugin.KEY_ALIAS)) {
            privateKey = (PrivateKey) keyStore.getKey(KEY_ALIAS, null);
            publicKey = keyStore.getCertificate(KEY_ALIAS).getPublicKey();

            // Nothing to do, we have a key
            return;
        }

        KeyPair keyPair = null;

        // StrongBox exists only from API 28; when the hardware is absent, generation throws
        // StrongBoxUnavailableException and keyPair stays null.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            try {
                keyPair = generateKey(
                        getKeyGenParameterSpecBuilder().setIsStrongBoxBacked(true).build()
                );
            } catch (StrongBoxUnavailableException e) {
                LOG.i(TAG, "This device does not support StrongBox");
            }
        }

        // Other generation errors propagate to initialize, which logs them.
        if (keyPair == null) {
            LOG.i(TAG, "Generating non-StrongBox keypair");
            keyPair = generateKey(
                    getKeyGenParameterSpecBuilder().build()
            );
        }

        publicKey = keyPair.getPublic();
        privateKey = keyPair.getPrivate();
    }

    /**
     * Only the network provider is checked, so a GPS-only setting reads as disabled.
     */
    private boolean isLocationEnabled() {
        LocationManager locationManager = (LocationManager) cordova.getActivity().getApplicationContext()
                                                                   .getSystemService(Context.LOCATION_SERVICE);

        return locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
    }

    private boolean isBluetoothEnabled() {
        // The default adapter is null on devices without Bluetooth, and that case reports false.
        BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();

        if (bluetoothAdapter != null) {
            return bluetoothAdapter.isEnabled();
        }

        return false;
    }

    /**
     * Non-static, so it reads and writes the plugin's deviceState and deviceStateCallback
     * directly.
     */
    public class StateChangeBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                switch (intent.getAction()) {
                    case BluetoothAdapter.ACTION_STATE_CHANGED:
                        // When the extra is missing, -1 falls into the default branch and nothing
                        // is sent.
                        int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, -1);
                        switch (state) {
                            case BluetoothAdapter.STATE_OFF:
                                deviceState.put("bluetooth", false);
                                break;
                            case BluetoothAdapter.STATE_ON:
                                deviceState.put("bluetooth", true);
                                break;
                            // Ignore the transitional states
                            default:
                                // Returning, not breaking, skips the push for the turning-on and
                                // turning-off states.
                                return;
                        }

                        break;

                    case LocationManager.PROVIDERS_CHANGED_ACTION:
                        boolean enabled = isLocationEnabled();

                        // The broadcast fires for any provider change; if GPS is toggled while the
                        // network provider stays on, the value is unchanged and nothing is sent.
                        if (enabled != deviceState.getBoolean("location")) {
                            deviceState.put("location", enabled);
                            // This break leaves the outer switch and reaches the push below.
                            break;
                        }

                        return;

                    default:
                        // Not a case we deal with
                        return;
                }

                // Ignore if the callback hasn't been set
                if (deviceStateCallback != null) {
                    PluginResult result = new PluginResult(PluginResult.Status.OK, deviceState);
                    result.setKeepCallback(true);

                    deviceStateCallback.sendPluginResult(result);
                }
            } catch (JSONException e) {
                // Not much we can do about this
            }
        }
    }
}
