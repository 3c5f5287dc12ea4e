/*
 * Creates a notification on the server for one associated user, one lock and one lock event. Each
 * of these is wrapped in a single-item JSON array and posted to "/Notifications", with an optional
 * start and end window. handleResponse is left empty, so only the fixed success or failure
 * broadcast reports the outcome.
 */
package com.nortafen.support.apiandroidclient.request;

import android.content.Context;

import com.nortafen.support.apiandroidclient.UniKeyConnection;
import com.nortafen.support.apiandroidclient.header.AuthenticatedHeaderProvider;
import com.nortafen.support.apiandroidclient.response.KevoResponse;

import org.json.JSONArray;
import org.json.JSONObject;

public class UserCreateNewNotificationRequest extends UniKeyRequest<JSONObject> {
	public static final String NAME = "UserCreateNewNotificationRequest";
	public static final String SUCCESS_BROADCAST = UniKeyRequest.createSuccessBroadcastString(NAME);
	public static final String FAILURE_BROADCAST = UniKeyRequest.createFailureBroadcastString(NAME);

	private String mNotificationName;
	private String mAssociatedUserID;
	private String mLockID;
	private String mLockEvent;
	private String mStartTime;
	private String mEndTime;

	public UserCreateNewNotificationRequest(String associatedUserID, String lockID, String lockEvent,
		String notificationName, String startTime, String endTime) {
		mAssociatedUserID = associatedUserID;
		mLockID = lockID;
		mLockEvent = lockEvent;
		mNotificationName = notificationName;
		mStartTime = startTime;
		mEndTime = endTime;
	}

	@Override
	public String getSuccessBroadcast() {
		return SUCCESS_BROADCAST;
	}

	@Override
	public String getFailureBroadcast() {
		return FAILURE_BROADCAST;
	}

	@Override
	protected void handleResponse(Context context, KevoResponse<JSONObject> response) {

	}

	@Override
	public UniKeyConnection createConnection(Context context) {

		UniKeyConnection connection = null;
		try {
			JSONObject postBodyParams = new JSONObject();
			// The server fields are arrays, but this request always fills each with exactly one
			// element.
			JSONArray usersIDs = new JSONArray();
			usersIDs.put(mAssociatedUserID);
			postBodyParams.put("users", usersIDs);
			JSONArray lockIDs = new JSONArray();
			lockIDs.put(mLockID);
			postBodyParams.put("locks", lockIDs);
			JSONArray lockEvents = new JSONArray();
			lockEvents.put(mLockEvent);
			postBodyParams.put("events", lockEvents);
			// org.json's put removes the key when the value is null, so a null name leaves "name"
			// out of the body.
			postBodyParams.put("name", mNotificationName);
			// The window is sent only when both ends are given; a start without an end, or the
			// reverse, sends neither.
			if (mStartTime != null && mEndTime != null) {
				postBodyParams.put("start", mStartTime);
				postBodyParams.put("end", mEndTime);
			}

			connection = new UniKeyConnection(context, "/Notifications", postBodyParams.toString(),
				1, new AuthenticatedHeaderProvider(requestConfig, context), requestConfig);

		} catch (Exception e) {
		}

		// Exceptions while building are swallowed and null is returned, so the base callable stops
		// without a broadcast.
		return connection;
	}
}
