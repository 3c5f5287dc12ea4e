/*
 * Storage contract for server JSON: a profile response, and one lock with a forceUpdate flag whose
 * handling is left to the implementation.
 */
package com.nortafen.support.apiandroidclient;

import android.content.Context;

import org.json.JSONObject;

public interface Persister {

	void persistProfile (Context context, JSONObject response);

	void persistLock (Context context, JSONObject lock, boolean forceUpdate);
}
