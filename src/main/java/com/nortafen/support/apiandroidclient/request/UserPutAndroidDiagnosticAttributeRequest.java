/*
 * Reports one named diagnostic value for the current user by sending it to "/Users/<id>" as a
 * one-entry attributes array tagged with the event "AndroidDiagnostics". Neither the broadcast
 * getters nor handleResponse are overridden, so nothing is broadcast when the request completes.
 */
package com.nortafen.support.apiandroidclient.request;

import android.content.Context;

import com.nortafen.support.apiandroidclient.UniKeyConnection;
import com.nortafen.support.apiandroidclient.header.AuthenticatedHeaderProvider;

import org.json.JSONArray;
import org.json.JSONObject;

public class UserPutAndroidDiagnosticAttributeRequest extends UniKeyRequest<JSONObject> {

	private String mAttributeName;
	private String mValue;

	public UserPutAndroidDiagnosticAttributeRequest(String attributeName, String value) {
		mAttributeName = attributeName;
		mValue = value;
	}

	@Override
	public UniKeyConnection createConnection(Context context) {
		UniKeyConnection connection = null;
		try {
			JSONObject body = new JSONObject();
			JSONArray attributeArray = new JSONArray();
			// Example: name "battery" and value "80" give
			// {"attributes":[{"event":"AndroidDiagnostics","attribute":"battery","attributeValue":"80"}]}.
			JSONObject attributeValue = new JSONObject();
			attributeValue.put("event", "AndroidDiagnostics");
			attributeValue.put("attribute", mAttributeName);
			attributeValue.put("attributeValue", mValue);
			attributeArray.put(attributeValue);
			body.put("attributes", attributeArray);

			StringBuffer urlString = new StringBuffer("/Users/");
			String userId = getUserId(context);
			urlString.append(userId);
			connection = new UniKeyConnection(context, urlString.toString(), body.toString(), 2,
				new AuthenticatedHeaderProvider(requestConfig, context), requestConfig);
		} catch (Exception e) {
		}

		// A missing account or a JSON error is swallowed and yields null, so nothing is sent.
		return connection;
	}
}
