// Stand-in for Apache Cordova's plugin API (org.apache.cordova), with only what the project calls.
package org.apache.cordova;

import org.json.JSONArray;
import org.json.JSONObject;

/** A status and a message for a JavaScript callback; keepCallback leaves the callback open. */
public class PluginResult {
    public enum Status { OK, ERROR }

    private final Status status;
    private final String message;
    private boolean keepCallback;

    public PluginResult(Status status, String message) {
        this.status = status;
        this.message = message;
    }

    public PluginResult(Status status, JSONObject message) {
        this(status, message.toString());
    }

    public PluginResult(Status status, JSONArray message) {
        this(status, message.toString());
    }

    public Status getStatus() {
        return status;
    }

    /** The message as the web view gets it: JSON for objects and arrays, the text otherwise. */
    public String getMessage() {
        return message;
    }

    public boolean getKeepCallback() {
        return keepCallback;
    }

    public void setKeepCallback(boolean keepCallback) {
        this.keepCallback = keepCallback;
    }

    @Override
    public String toString() {
        return status + (keepCallback ? " (kept) " : " ") + message;
    }
}
