/*
 * Updates an existing lock permission by sending {"type": permissionType} to the path built by
 * getEndPoint. The fields and getEndPoint are protected so subclasses can reuse them and supply
 * their own body and broadcast names. The time-limited request is one such subclass. The class is
 * abstract although it declares no abstract method, so only subclasses are created.
 */
package com.nortafen.support.apiandroidclient.request;

import android.content.Context;

import com.nortafen.support.apiandroidclient.UniKeyConnection;
import com.nortafen.support.apiandroidclient.header.AuthenticatedHeaderProvider;

import java.util.UUID;

import org.json.JSONObject;

public abstract class LockChangeAdminEkeyPermissionRequest extends UniKeyRequest<JSONObject>
{

    public final static String NAME = "LockChangeAdminEkeyPermissionRequest";

    /**
     * Computed once at class load. A subclass that declares its own FAILURE_BROADCAST hides this
     * field and must also override the getters to return its own value.
     */
    public final static String FAILURE_BROADCAST = createFailureBroadcastString(NAME);

    public final static String SUCCESS_BROADCAST = createSuccessBroadcastString(NAME);

    protected String mLockID;

    protected String mPermissionType;

    protected String mPermissionID;

    public LockChangeAdminEkeyPermissionRequest(UUID lockId, String permissionId, String permissionType)
    {
        // lockId must be non-null. UUID.toString gives the hyphenated form used in the path.
        mLockID = lockId.toString();
        mPermissionID = permissionId;
        mPermissionType = permissionType;
    }

    @Override
    public UniKeyConnection createConnection(Context context)
    {
        UniKeyConnection connection = null;

        // Any exception here leaves connection null, so null is returned.
        try
        {
            JSONObject json = new JSONObject();
            json.put("type", mPermissionType);

            connection = new UniKeyConnection(context, getEndPoint(), json.toString(), 2, new AuthenticatedHeaderProvider(requestConfig, context), requestConfig);
        }
        catch (Exception e)
        {

        }

        return connection;
    }

    /**
     * Example: permission id "p1" gives "/Locks/<lock uuid>/Permissions/p1".
     */
    protected String getEndPoint()
    {
        return "/Locks/" + mLockID + "/Permissions/" + mPermissionID;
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
