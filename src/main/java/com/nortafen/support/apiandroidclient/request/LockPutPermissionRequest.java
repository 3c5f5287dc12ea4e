/*
 * Grants a user permission on a lock. It sends the recipient username, a type string mapped from
 * PermissionType, and an optional message to "/Locks/{lockId}/Permissions". The enum names do not
 * match the strings the server receives, and the switch in createConnection holds that mapping. If
 * building the request throws, null is returned. handleResponse is overridden with an empty body.
 */
package com.nortafen.support.apiandroidclient.request;

import android.content.Context;

import com.nortafen.support.apiandroidclient.UniKeyConnection;
import com.nortafen.support.apiandroidclient.header.AuthenticatedHeaderProvider;
import com.nortafen.support.apiandroidclient.response.KevoResponse;

import org.json.JSONObject;

public class LockPutPermissionRequest extends UniKeyRequest<JSONObject>
{

    public final static String NAME = "LockPutPermissionRequest";

    public final static String FAILURE_BROADCAST = createFailureBroadcastString(NAME);

    public final static String SUCCESS_BROADCAST = createSuccessBroadcastString(NAME);

    /**
     * These enum names are not sent as they are; see the switch in createConnection.
     */
    public enum PermissionType
    {
        ADMIN, ANYTIME, GUEST, SCHEDULED
    }

    private String mLockId;

    private String mMessage;

    private String mUserName;

    private PermissionType mType;

    /**
     * lockId is taken as a String, not a UUID, and is put into the path exactly as given.
     */
    public LockPutPermissionRequest(String lockId, String userName,
        String message, PermissionType type)
    {
        mLockId = lockId;
        mUserName = userName;
        mMessage = message;
        mType = type;

    }

    @Override
    public UniKeyConnection createConnection(Context context)
    {
        UniKeyConnection connection = null;

        try
        {

            JSONObject json = new JSONObject().put("toUsername", mUserName);
            String permissionString = null;

            // A null mType makes this switch throw NullPointerException. The catch below absorbs
            // it and null is returned.
            switch (mType)
            {
            // The mapping is ADMIN to "Admin", ANYTIME to "Guest", SCHEDULED to "TimeLimited" and
            // GUEST to "Free". For example, GUEST sends "Free", not "Guest".
            case ADMIN:
                permissionString = "Admin";
                break;
            case ANYTIME:
                permissionString = "Guest";
                break;
            case SCHEDULED:
                permissionString = "TimeLimited";
                break;
            case GUEST:
                permissionString = "Free";
                break;
            // All four constants are handled above. A constant added later would leave
            // permissionString null.
            default:
                break;

            }

            // If permissionString is null, put removes the key, so the body has no "type" field.
            json.put("type", permissionString);

            final String endpoint = "/Locks/" + mLockId + "/Permissions";

            // The message is optional and left out when null.
            if (mMessage != null)
            {
                json.put("message", mMessage);
            }

            connection = new UniKeyConnection(context, endpoint,
                json.toString(), 2,
                new AuthenticatedHeaderProvider(requestConfig, context),
                requestConfig);

        }
        catch (Exception e)
        {

        }

        return connection;
    }

    /**
     * This empty override never calls super.handleResponse, so nothing is done with the response
     * here.
     */
    @Override
    protected
        void
        handleResponse(Context context, KevoResponse<JSONObject> response)
    {
    }

    @Override
    public String getFailureBroadcast()
    {
        return FAILURE_BROADCAST;
    }

    @Override
    public String getSuccessBroadcast()
    {
        return SUCCESS_BROADCAST;
    }

}
