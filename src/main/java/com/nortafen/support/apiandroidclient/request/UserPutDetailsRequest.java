/*
 * Builds an authenticated PUT connection that updates the signed-in user's first and last name.
 * The constructor stores both names. createConnection nests them in a JSON body and targets the
 * user's own path, which it gets from getUserId(context). The two broadcast getters return fixed
 * names that are computed once from NAME.
 */
package com.nortafen.support.apiandroidclient.request;

import android.content.Context;

import com.nortafen.sdk.support.util.Assert;
import com.nortafen.support.apiandroidclient.UniKeyConnection;
import com.nortafen.support.apiandroidclient.header.AuthenticatedHeaderProvider;

import org.json.JSONObject;

public class UserPutDetailsRequest extends UniKeyRequest<JSONObject> {

    public static final String NAME =           "UserPutDetails";
    public static final String FAILURE_BROADCAST = UniKeyRequest.createFailureBroadcastString(NAME);
    public static final String SUCCESS_BROADCAST = UniKeyRequest.createSuccessBroadcastString(NAME);

    protected String mFirstName;
    protected String mLastName;

    public UserPutDetailsRequest(final String firstName, final String lastName){
        mFirstName = firstName;
        mLastName = lastName;
    }

    @Override
    public UniKeyConnection createConnection(final Context context) {
        UniKeyConnection connection = null;

        try {
            // Resulting body: {"profile":{"firstname":"Ann","lastname":"Lee"},"statistic":{}}; a
            // null name makes JSONObject.put drop that key instead of sending null.
            final JSONObject profile = new JSONObject();
            profile.put("firstname", mFirstName);
            profile.put("lastname", mLastName);

            final JSONObject statistic = new JSONObject();
            final JSONObject userJson = new JSONObject();
            userJson.put("profile", profile);
            userJson.put("statistic", statistic);

            // 2 is the PUT method
            connection = new UniKeyConnection(context, "/Users/" + getUserId(context),
                    userJson.toString(),
                    2, new AuthenticatedHeaderProvider(requestConfig, context), requestConfig);
        } catch (final Exception e) {
            // Any failure lands here, whether from a JSONException, getUserId or the connection
            // constructor; the still-null connection is returned unless Assert.never ends the
            // call.
            Assert.never(e);
        }

        return connection;
    }

    @Override
    public String getFailureBroadcast(){
        return FAILURE_BROADCAST;
    }

    @Override
    public String getSuccessBroadcast(){
        return SUCCESS_BROADCAST;
    }
}
