/*
 * Builds an authenticated PUT connection that asks the server to act on a user's email records
 * with the action "Confirm". Unlike the other user requests, the user id comes from the
 * constructor and is not looked up from the context. createConnection logs any failure and returns
 * null. The broadcast getters return names derived once from NAME.
 */
package com.nortafen.support.apiandroidclient.request;

import app.support.logging.debug.DebugLog;

import android.content.Context;

import com.nortafen.support.apiandroidclient.UniKeyConnection;
import com.nortafen.support.apiandroidclient.header.AuthenticatedHeaderProvider;

import org.json.JSONObject;

public class UserResendEmailRequest extends UniKeyRequest<JSONObject> {

    public static final String NAME = "UserResendEmailRequest";
    public static final String FAILURE_BROADCAST = createFailureBroadcastString(NAME);
    public static final String SUCCESS_BROADCAST = createSuccessBroadcastString(NAME);

    /**
     * Concatenated as is into the path, so an id of "42" gives "/Users/42/Emails"; a null id would
     * form "/Users/null/Emails".
     */
    private String mUserId;

    public UserResendEmailRequest(final String id) {
        mUserId = id;
    }

    @Override
    public UniKeyConnection createConnection(final Context context) {
        // Any exception is logged, and null is the return value.
        UniKeyConnection connection = null;

        try {
            final JSONObject putData = new JSONObject();
            // The whole body is {"action":"Confirm"}; nothing else is sent.
            putData.put("action", "Confirm");

            // 2 is the PUT method
            connection = new UniKeyConnection(context,
                    "/Users/" + mUserId + "/Emails",
                    putData.toString(),
                    2,
                    new AuthenticatedHeaderProvider(requestConfig, context),
                    requestConfig);

        } catch (Exception e) {
            DebugLog.logError("Could not create the resend email connection", e);
        }

        return connection;
    }

    @Override
    protected String getFailureBroadcast() {
        return FAILURE_BROADCAST;
    }

    @Override
    protected String getSuccessBroadcast() {
        return SUCCESS_BROADCAST;
    }
}
