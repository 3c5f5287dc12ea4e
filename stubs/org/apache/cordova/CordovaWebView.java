// Stand-in for Apache Cordova's plugin API (org.apache.cordova), with only what the project calls.
package org.apache.cordova;

/** The host's web view: it takes the results that a plugin sends to a JavaScript callback. */
public interface CordovaWebView {
    void sendPluginResult(PluginResult result, String callbackId);
}
