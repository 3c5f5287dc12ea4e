/*
 * Renames a lock for one permission by sending {"name": lockName} to
 * "/Locks/{lockId}/Permissions/{permissionId}" with authenticated headers. Its broadcast names are
 * static fields derived once from NAME. If building the request throws, createConnection returns
 * null.
 */
package com.nortafen.support.apiandroidclient.request;

import android.content.Context;

import com.nortafen.support.apiandroidclient.UniKeyConnection;
import com.nortafen.support.apiandroidclient.header.AuthenticatedHeaderProvider;

import java.util.UUID;

import org.json.JSONObject;

public class LockChangeNameRequest extends UniKeyRequest<JSONObject>
{
    public final static String NAME = "LockChangeNameRequest";

    public final static String FAILURE_BROADCAST = createFailureBroadcastString(NAME);

    public final static String SUCCESS_BROADCAST = createSuccessBroadcastString(NAME);

    private String mLockId;

    private String mLockName;

    private String mPermissionId;

    /**
     * The lock UUID is turned into a string here, so the path can be built later without touching
     * the UUID again.
     */
    public LockChangeNameRequest(UUID lockId, String lockName, String permissionId)
    {
        mLockId = lockId.toString();
        mLockName = lockName;
        mPermissionId = permissionId;
    }

    @Override
    public UniKeyConnection createConnection(Context context)
    {
        UniKeyConnection connection = null;

        try
        {
            JSONObject json = new JSONObject();
            // JSONObject.put with a null value removes the key, so a null lockName sends "{}"
            // instead of throwing.
            json.put("name", mLockName);

            // This uses the same permission path as the permission-change requests, so the name is
            // set through one permission, not on the lock resource itself.
            String endpoint = "/Locks/" + mLockId + "/Permissions/" + mPermissionId;

            connection = new UniKeyConnection(context, endpoint, json.toString(), 2, new AuthenticatedHeaderProvider(requestConfig, context), requestConfig);
        }
        catch (Exception e)
        {

        }

        // This is null when the try block threw.
        return connection;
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
