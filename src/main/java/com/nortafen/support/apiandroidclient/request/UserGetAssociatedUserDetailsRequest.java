/*
 * Fetches one associated user's details through the current user's route and reports the locks
 * that user holds permissions on. The pending and active permission arrays in the payload are each
 * turned into a lock id to lock name map. The maps are merged and sent as extras on this class's
 * own success broadcast. getSuccessBroadcast is not overridden, so the base sends nothing on
 * success and this handleResponse is the only sender. On failure the base sends the failure
 * broadcast while handleResponse does nothing.
 */
package com.nortafen.support.apiandroidclient.request;

import android.content.Context;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.nortafen.support.apiandroidclient.UniKeyConnection;
import com.nortafen.support.apiandroidclient.header.AuthenticatedHeaderProvider;
import com.nortafen.support.apiandroidclient.response.KevoResponse;

import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONObject;

public class UserGetAssociatedUserDetailsRequest extends UniKeyRequest {

	public static final String NAME = "UserGetAssociatedUserDetailsRequest";
	public static final String SUCCESS_BROADCAST = UniKeyRequest.createSuccessBroadcastString(NAME);
	public static final String FAILURE_BROADCAST = UniKeyRequest.createFailureBroadcastString(NAME);

	private String mAssociatedUserID;

	public UserGetAssociatedUserDetailsRequest(String associatedUserID) {
		mAssociatedUserID = associatedUserID;
	}

	@Override
	public String getFailureBroadcast() {
		return FAILURE_BROADCAST;
	}

	@Override
	protected void handleResponse(Context context, KevoResponse response) {
		// Also reached from handleFailure and the timeout path; the success check keeps those from
		// sending a success broadcast.
		if (response != null && response.getSuccess()) {
			JSONObject payload = (JSONObject) response.getPayload();
			JSONArray pendingPermissions = null;
			JSONArray activePermissions = null;

			// A missing array stays null, without stopping the other read. A null array yields
			// an empty map.
			try {
				pendingPermissions = payload.optJSONArray("pendingPermissions");
				activePermissions = payload.optJSONArray("activePermissions");
			} catch (Exception e) {
			}

			// The success broadcast carries lock id -> lock name extras
			Intent intent = new Intent(SUCCESS_BROADCAST);
			HashMap<String, String> lockInfo = getAssociatedUsersLocks(pendingPermissions);
			// Active entries are added second, so a lock id found in both arrays keeps the active
			// name. Example: pending {L1: "Front"} and active {L1: "Front door"} give L1 -> "Front
			// door".
			lockInfo.putAll(getAssociatedUsersLocks(activePermissions));
			Iterator<String> keySet = lockInfo.keySet().iterator();
			while (keySet.hasNext()) {
				String key = keySet.next();
				String value = lockInfo.get(key);
				// Each lock id becomes its own extra key, so receivers must walk the extras rather
				// than read fixed keys.
				intent.putExtra(key, value);
			}
			LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
		}

	}

	/**
	 * Entries that are not objects or lack entityId or entityName are skipped one at a time
	 * without ending the loop; a repeated lock id keeps the last name.
	 */
	private HashMap<String, String> getAssociatedUsersLocks(JSONArray permissionsArray) {
		HashMap<String, String> lockInfo = new HashMap<String, String>();
		if (permissionsArray == null) {
			return lockInfo;
		}
		for (int i = 0; i < permissionsArray.length(); i++) {
			try {
				JSONObject pendingPermission = permissionsArray.getJSONObject(i);
				String lockID = pendingPermission.getString("entityId");
				String lockName = pendingPermission.getString("entityName");
				lockInfo.put(lockID, lockName);
			} catch (Exception e) {

			}
		}
		return lockInfo;
	}

	@Override
	public UniKeyConnection createConnection(Context context) {
		UniKeyConnection connection = null;

		try {
			String user_id = getUserId(context);
			// Route example: current user 7 and associated user 9 give "/Users/7/Users/9".
			StringBuffer route = new StringBuffer("/Users/");
			route.append(user_id);
			route.append("/Users/");
			route.append(mAssociatedUserID);

			connection = new UniKeyConnection(context, route.toString(), null, 0,
				new AuthenticatedHeaderProvider(requestConfig, context), requestConfig);
		} catch (Exception e) {

		}

		return connection;

	}
}
