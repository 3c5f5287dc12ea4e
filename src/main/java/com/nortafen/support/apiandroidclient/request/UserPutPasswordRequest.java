/*
 * Builds an authenticated PUT connection that changes the signed-in user's password. Both the
 * current and the new password are sent together in one JSON body to the user's own path. That
 * path is resolved by getUserId(context) at build time, not in the constructor. Success and
 * failure are reported under broadcast names derived once from NAME.
 */
package com.nortafen.support.apiandroidclient.request;

import app.support.logging.debug.DebugLog;

import android.content.Context;

import com.nortafen.support.apiandroidclient.UniKeyConnection;
import com.nortafen.support.apiandroidclient.header.AuthenticatedHeaderProvider;

import org.json.JSONObject;

public class UserPutPasswordRequest extends UniKeyRequest<JSONObject> {

    public static final String NAME = "UserPutPassword";
    public static final String FAILURE_BROADCAST = UniKeyRequest.createFailureBroadcastString(NAME);
    public static final String SUCCESS_BROADCAST = UniKeyRequest.createSuccessBroadcastString(NAME);

    /**
     * Both passwords are fixed at construction, so one instance always sends the same pair.
     */
    private final String mPassword;
    private final String mNewPassword;

    public UserPutPasswordRequest(final String oldPassword, final String newPassword) {
        mPassword = oldPassword;
        mNewPassword = newPassword;
    }

    @Override
    public UniKeyConnection createConnection(Context context) {
        // Returned as null when anything in the try throws; the exception is logged.
        UniKeyConnection connection = null;

        try {
            // Body for ("old1", "new2") is {"password":"old1","newPassword":"new2"}; a null value
            // makes put omit that key.
            final JSONObject body = new JSONObject();
            body.put("password", mPassword);
            body.put("newPassword", mNewPassword);

            // 2 is the PUT method
            connection = new UniKeyConnection(context, "/Users/" + getUserId(context),
                    body.toString(),
                    2, new AuthenticatedHeaderProvider(requestConfig, context), requestConfig);
        } catch (final Exception e) {
            // We cant do anything about this..
            DebugLog.logError("Could not create password change connection", e);
        }

        return connection;
    }

    @Override
    public String getFailureBroadcast() {
        return FAILURE_BROADCAST;
    }

    @Override
    public String getSuccessBroadcast() {
        return SUCCESS_BROADCAST;
    }
}
