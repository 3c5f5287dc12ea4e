/*
 * Specializes the lock-permission change for time-limited access. The type is fixed to
 * "TimeLimited", and start and end strings are added to the body. The lock id, permission id and
 * getEndPoint come from the parent, so the URL is the same as the parent's. Its own NAME gives
 * separate broadcast actions, so listeners of the parent's broadcasts do not hear this request.
 */
package com.nortafen.support.apiandroidclient.request;

import android.content.Context;

import com.nortafen.support.apiandroidclient.UniKeyConnection;
import com.nortafen.support.apiandroidclient.header.AuthenticatedHeaderProvider;

import java.util.UUID;

import org.json.JSONObject;

public class LockChangeTimeLimitedEkeyPermissionRequest extends LockChangeAdminEkeyPermissionRequest
{

    public final static String NAME = "LockChangeTimeLimitedEkeyPermissionRequest";

    /**
     * This hides the parent's static field of the same name. The getters below return this class's
     * values.
     */
    public final static String FAILURE_BROADCAST = createFailureBroadcastString(NAME);

    public final static String SUCCESS_BROADCAST = createSuccessBroadcastString(NAME);

    private String mStart;

    private String mEnd;

    public LockChangeTimeLimitedEkeyPermissionRequest(UUID lockId, String permissionId,
        String startString, String endString)
    {
        // Fixing the type here means mPermissionType in the body is always "TimeLimited".
        super(lockId, permissionId, "TimeLimited");
        mStart = startString;
        mEnd = endString;
    }

    @Override
    public UniKeyConnection createConnection(Context context)
    {
        // Stays null if building the request throws. A null start or end does not throw; it is
        // simply left out of the body, because JSONObject.put with null removes the key.
        UniKeyConnection connection = null;

        try
        {
            // Extends the parent body: the "type" field plus "start" and "end". The strings go out
            // unchanged, so the caller decides their format.
            JSONObject json = new JSONObject().put("type", mPermissionType).put("start", mStart).put("end", mEnd);
            // getEndPoint is inherited, giving "/Locks/{lockId}/Permissions/{permissionId}".
            connection = new UniKeyConnection(context, getEndPoint(), json.toString(),
                2, new AuthenticatedHeaderProvider(requestConfig,
                    context), requestConfig);
        }
        catch (Exception e)
        {

        }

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
