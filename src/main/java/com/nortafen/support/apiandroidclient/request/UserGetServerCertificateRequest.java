/*
 * Requests server information from "/SiteUtil/ServerInfo", authenticating with the application id
 * and secret instead of the user's authenticated header. Subclasses supply the ApiConfig that
 * holds those values, and results arrive only through the fixed broadcasts.
 */
package com.nortafen.support.apiandroidclient.request;

import android.content.Context;

import com.nortafen.sdk.residential.network.authorization.ApplicationAuthHeaderProvider;
import com.nortafen.support.apiandroidclient.ApiConfig;
import com.nortafen.support.apiandroidclient.UniKeyConnection;

import org.json.JSONObject;

public abstract class UserGetServerCertificateRequest extends UniKeyRequest<JSONObject> {

	public static final String NAME = "UserGetServerCertificateRequest";
	public static final String SUCCESS_BROADCAST = UniKeyRequest.createSuccessBroadcastString(NAME);
	public static final String FAILURE_BROADCAST = UniKeyRequest.createFailureBroadcastString(NAME);

	@Override
	public String getSuccessBroadcast() {
		return SUCCESS_BROADCAST;
	}

	@Override
	public String getFailureBroadcast() {
		return FAILURE_BROADCAST;
	}

	@Override
	public UniKeyConnection createConnection(Context context) {

		ApiConfig apiConfig = getApiConfig();
		// Read on every call, so a changed ApiConfig applies to the next execute. A null config
		// throws here, and nothing in this method catches it.
		ApplicationAuthHeaderProvider applicationAuthHeaderProvider = new ApplicationAuthHeaderProvider(apiConfig.getApplicationId(), apiConfig.getApplicationSecret());
		return new UniKeyConnection(context, "/SiteUtil/ServerInfo", "", 0, applicationAuthHeaderProvider, requestConfig);
	}

	/**
	 * Called on the worker thread inside createConnection; the returned config must hold the
	 * application id and secret.
	 */
	protected abstract ApiConfig getApiConfig();

}
