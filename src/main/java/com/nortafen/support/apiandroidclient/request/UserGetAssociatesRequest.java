/*
 * Requests the users associated with the current user from "/Users/<id>/Users". The result is
 * reported only through the fixed success and failure broadcasts, with no payload handling here.
 */
package com.nortafen.support.apiandroidclient.request;

import android.content.Context;

import com.nortafen.support.apiandroidclient.UniKeyConnection;
import com.nortafen.support.apiandroidclient.header.AuthenticatedHeaderProvider;

import org.json.JSONObject;

public class UserGetAssociatesRequest extends UniKeyRequest<JSONObject> {

	public static final String NAME = "UserGetAssociatesRequest";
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
		// Not inside a try. A missing account throws out of createConnection, past the callable's
		// IOException catch, so execute reports the failure.
		String user_id = getUserId(context);
		StringBuffer route = new StringBuffer("/Users/");
		route.append(user_id);
		// Example: user 7 gives "/Users/7/Users".
		route.append("/Users");
		return new UniKeyConnection(context, route.toString(), "", 0,
			new AuthenticatedHeaderProvider(requestConfig, context), requestConfig);
	}

}
