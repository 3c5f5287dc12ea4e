/*
 * Sends a new username, taken from the email, together with the password to the current user's own
 * route "/Users/<id>". The id comes from the stored account. The body and connection are built
 * inside one try, so a missing account or a JSON error yields a null connection and no broadcast.
 * The empty handleResponse leaves the outcome to the fixed broadcasts.
 */
package com.nortafen.support.apiandroidclient.request;

import android.content.Context;

import com.nortafen.support.apiandroidclient.UniKeyConnection;
import com.nortafen.support.apiandroidclient.header.AuthenticatedHeaderProvider;
import com.nortafen.support.apiandroidclient.response.KevoResponse;

import org.json.JSONObject;

public class UserEmailUpdateRequest extends UniKeyRequest<JSONObject> {

	public static final String NAME = "UserEmailUpdateRequest";
	public static final String SUCCESS_BROADCAST = UniKeyRequest.createSuccessBroadcastString(NAME);
	public static final String FAILURE_BROADCAST = UniKeyRequest.createFailureBroadcastString(NAME);

	private String mEmail;
	private String mPassword;

	@Override
	public String getSuccessBroadcast() {
		return SUCCESS_BROADCAST;
	}

	@Override
	public String getFailureBroadcast() {
		return FAILURE_BROADCAST;
	}

	public UserEmailUpdateRequest(String email, String password) {
		mEmail = email;
		mPassword = password;
	}

	@Override
	protected void handleResponse(Context context, KevoResponse<JSONObject> response) {
	}

	@Override
	public UniKeyConnection createConnection(Context context) {
		UniKeyConnection connection = null;
		try {
			JSONObject bodyObject = new JSONObject();
			bodyObject.put("username", mEmail);
			bodyObject.put("password", mPassword);
			// Example: a stored user id of 42 gives the route "/Users/42"; getUserId throws when
			// no account is stored, and the catch below absorbs it.
			connection = new UniKeyConnection(context, "/Users/" + getUserId(context), bodyObject.toString(),
				2, new AuthenticatedHeaderProvider(requestConfig, context), requestConfig);
		} catch (Exception e) {
		}
		return connection;
	}
}
