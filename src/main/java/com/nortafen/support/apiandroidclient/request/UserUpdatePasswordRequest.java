/*
 * Builds an authenticated PUT connection that sends the current and new password to the signed-in
 * user's path. The body is built by chaining JSONObject.put calls. Failures while building the
 * body are logged apart from other failures, and in either case null is returned. Success and
 * failure broadcast names are derived once from NAME.
 */
package com.nortafen.support.apiandroidclient.request;

import app.support.logging.debug.DebugLog;

import android.content.Context;

import com.nortafen.support.apiandroidclient.UniKeyConnection;
import com.nortafen.support.apiandroidclient.header.AuthenticatedHeaderProvider;

import org.json.JSONException;
import org.json.JSONObject;

public class UserUpdatePasswordRequest extends UniKeyRequest<JSONObject> {

    public static final String NAME = "UserPutNewPassword";
    public static final String FAILURE_BROADCAST = UniKeyRequest.createFailureBroadcastString(NAME);
    public static final String SUCCESS_BROADCAST = UniKeyRequest.createSuccessBroadcastString(NAME);
    private String mOldPassword;
    private String mNewPassword;

    public UserUpdatePasswordRequest(String oldPassword, String newPassword) {
        mOldPassword = oldPassword;
        mNewPassword = newPassword;
    }

    @Override
    public UniKeyConnection createConnection(Context context) {
        // Stays null when either catch runs, so callers must handle a null connection.
        UniKeyConnection connection = null;

        try {
            // Each put returns the same object, so the chain yields
            // {"password":old,"newPassword":new}; a null password drops its key.
            final JSONObject json = new JSONObject()
                    .put("password", mOldPassword)
                    .put("newPassword", mNewPassword);

            // 2 is the PUT method
            connection = new UniKeyConnection(context, "/Users/" + getUserId(context), json.toString(), 2, new AuthenticatedHeaderProvider(requestConfig, context), requestConfig);

        } catch (JSONException e) {
            // Any code that executes this need to be sure the passwords are valid beforehand
            DebugLog.logError("Could not build request body", e);
        } catch (final Exception e) {
            // We cant do anything about this..
            DebugLog.logError("Could not create connection", e);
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
