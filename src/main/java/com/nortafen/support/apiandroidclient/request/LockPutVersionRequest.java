/*
 * Sends a lock's version string to "/Locks/{lockId}" as {"version": lockVersion} with
 * authenticated headers. Its broadcast names are static fields derived from NAME. If building the
 * request throws, null is returned.
 */
package com.nortafen.support.apiandroidclient.request;

import android.content.Context;

import com.nortafen.support.apiandroidclient.UniKeyConnection;
import com.nortafen.support.apiandroidclient.header.AuthenticatedHeaderProvider;

import java.util.UUID;

import org.json.JSONObject;

public class LockPutVersionRequest extends UniKeyRequest<JSONObject>
{
    public final static String NAME = "LockPutVersionRequest";

    public final static String FAILURE_BROADCAST = createFailureBroadcastString(NAME);

    public final static String SUCCESS_BROADCAST = createSuccessBroadcastString(NAME);

    private String mLockId;
    private String mLockVersion;

    /**
     * lockId must be non-null because toString is called on it here.
     */
    public LockPutVersionRequest(UUID lockId, String lockVersion)
    {
        mLockId = lockId.toString();
        mLockVersion = lockVersion;
    }

    @Override
    public UniKeyConnection createConnection(Context context)
    {
        UniKeyConnection connection = null;

        try
        {
            JSONObject jsonObject = new JSONObject();
            // A null version removes the key, so the body becomes "{}".
            jsonObject.put("version", mLockVersion);

            // Build the HTTP(s) request and fill out the appropriate fields
            connection = new UniKeyConnection(context, "/Locks/" + mLockId, jsonObject.toString(),
                    2, new AuthenticatedHeaderProvider(requestConfig,
                    context), requestConfig);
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
