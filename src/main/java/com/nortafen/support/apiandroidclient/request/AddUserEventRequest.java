/*
 * Serializes a caller-built user event with the caller's Gson instance and sends it to
 * "/Users/{userId}" with authenticated headers. UserEvent has no getters, so Gson reads its
 * private fields by reflection and their Java names become the JSON keys. The base UniKeyRequest
 * calls these overrides. handleResponse runs the base handling first and then only adds a debug
 * log.
 */
package com.nortafen.support.apiandroidclient.request;

import app.support.logging.debug.DebugLog;

import android.content.Context;

import com.google.gson.Gson;
import com.nortafen.support.apiandroidclient.UniKeyConnection;
import com.nortafen.support.apiandroidclient.header.AuthenticatedHeaderProvider;
import com.nortafen.support.apiandroidclient.response.KevoResponse;

import org.json.JSONObject;

public class AddUserEventRequest extends UniKeyRequest<JSONObject>
{
    public final static String NAME = "AddUserEventRequest";
    private final String userId;
    private final Gson gson;
    private final UserEvent userEvent;

    public AddUserEventRequest(String userId, Gson gson, UserEvent userEvent)
    {
        this.userId = userId;
        this.gson = gson;
        this.userEvent = userEvent;
    }

    @Override
    public UniKeyConnection createConnection(Context context)
    {
        // The whole payload, including the user id and attribute values, goes to the debug log
        // before the connection is built.
        String payload = gson.toJson(userEvent);
        DebugLog.log("payload: " + payload);
        // Only the outer userId picks the URL path. UserEvent carries its own userId in the body,
        // and nothing here checks that the two agree.
        return new UniKeyConnection(context, "/Users/" + userId, payload, 2, new AuthenticatedHeaderProvider(requestConfig, context), requestConfig);
    }

    @Override
    protected String getFailureBroadcast()
    {
        // The broadcast name is built from NAME on each call, not held in a static field as in the
        // other requests.
        return createFailureBroadcastString(NAME);
    }

    @Override
    protected String getSuccessBroadcast()
    {
        return createSuccessBroadcastString(NAME);
    }

    @Override
    protected void handleResponse(Context context, KevoResponse<JSONObject> response)
    {
        // The base handling must run first; the log line adds nothing to what receivers get.
        super.handleResponse(context, response);
        DebugLog.log(response.toString());
    }

    /**
     * A plain value holder for Gson. Its four field names are the JSON keys attribute,
     * attributeValue, event and userId.
     */
    public static class UserEvent
    {
        private final String attribute;
        private final String attributeValue;
        private final String event;
        private final String userId;

        /**
         * The parameters come in the order userId, event, attribute, attributeValue, which differs
         * from the field order. Callers must follow the parameter order.
         */
        public UserEvent(final String userId, final String event, final String attribute,
                         final String attributeValue)
        {
            this.attribute = attribute;
            this.attributeValue = attributeValue;
            this.event = event;
            this.userId = userId;
        }
    }
}
