// Stand-in for Apache Cordova's plugin API (org.apache.cordova), with only what the project calls.
package org.apache.cordova;

import org.json.JSONArray;
import org.json.JSONException;

/** Base of a plugin: the host calls initialize once, then execute for each call from JavaScript. */
public class CordovaPlugin {
    public CordovaInterface cordova;
    public CordovaWebView webView;

    public void initialize(CordovaInterface cordova, CordovaWebView webView) {
        this.cordova = cordova;
        this.webView = webView;
    }

    /** Returns false for an action the plugin doesn't know. */
    public boolean execute(String action, JSONArray args, CallbackContext callbackContext) throws JSONException {
        return false;
    }
}
