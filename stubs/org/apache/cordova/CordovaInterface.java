// Stand-in for Apache Cordova's plugin API (org.apache.cordova), with only what the project calls.
package org.apache.cordova;

import android.app.Activity;

/** What the host hands a plugin: the activity it runs in. */
public interface CordovaInterface {
    Activity getActivity();
}
