package com.nortafen.support.apiandroidclient;

import android.content.Context;

/**
 * Extends the deprecated AccountProvider, so implementations must still supply getAccount.
 */
public interface RequestConfig extends AccountProvider {

	/** Return the API root URL */
	String getApiRootUrl();

	/** Return the API protocol version */
	String getApiVersion();

	/** Called when the API returns a 403 */
	void on403Error(Context context);
}
