/*
 * Fetches one user's profile from "/Users/<id>" using the id passed to the constructor, not the
 * stored account's id. The result is reported only through the fixed broadcasts.
 */
package com.nortafen.support.apiandroidclient.request;

import android.content.Context;

import com.nortafen.support.apiandroidclient.UniKeyConnection;
import com.nortafen.support.apiandroidclient.header.AuthenticatedHeaderProvider;

import org.json.JSONObject;

/**
 * Get Profile request.
 * 
 */
public class UserGetProfileRequest extends UniKeyRequest<JSONObject> {

	public static final String NAME = "UserGetProfileRequest";
	public static final String SUCCESS_BROADCAST = UniKeyRequest.createSuccessBroadcastString(NAME);
	public static final String FAILURE_BROADCAST = UniKeyRequest.createFailureBroadcastString(NAME);

	private String mUserId;

	public UserGetProfileRequest(String userId) {
		mUserId = userId;
	}

	@Override
	protected String getSuccessBroadcast() {
		return SUCCESS_BROADCAST;
	}

	@Override
	protected String getFailureBroadcast() {
		return FAILURE_BROADCAST;
	}

	@Override
	public UniKeyConnection createConnection(Context context) {
		UniKeyConnection connection = null;
		try {
			// A null id is joined as text, giving "/Users/null"; an exception while building
			// leaves connection null, and no broadcast follows.
			connection = new UniKeyConnection(context, "/Users/" + mUserId, "", 0,
				new AuthenticatedHeaderProvider(requestConfig, context), requestConfig);
		} catch (Exception e) {
		}
		return connection;
	}
}
