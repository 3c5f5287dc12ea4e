/*
 * Sends a lock's challenge certificate to "/Locks/{lockId}/Permissions/{permissionId}/Verify" and
 * reports the result by local broadcast. handleResponse starts from a failure intent and switches
 * to a success intent only when the response is non-null, successful and contains "challengeHash".
 * Exactly one broadcast is sent per call. The success intent carries the hash and the lock id as a
 * UUID.
 */
package com.nortafen.support.apiandroidclient.request;

import android.content.Context;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.nortafen.support.apiandroidclient.UniKeyConnection;
import com.nortafen.support.apiandroidclient.header.AuthenticatedHeaderProvider;
import com.nortafen.support.apiandroidclient.response.KevoResponse;

import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class LockVerifyPermissionRequest extends UniKeyRequest<JSONObject>
{
    public final static String NAME = "LockVerifyPermissionRequest";

    public final static String FAILURE_BROADCAST = createFailureBroadcastString(NAME);

    public final static String SUCCESS_BROADCAST = createSuccessBroadcastString(NAME);

    private String mLockId;

    private String mChallengeCertificate;

    /**
     * Unlike the other fields, this one is protected, so subclasses can read it.
     */
    protected String mPermissionId;

    public LockVerifyPermissionRequest(UUID lockId, String permissionId, String challengeCertificate)
    {
        mLockId = lockId.toString();
        mPermissionId = permissionId;
        mChallengeCertificate = challengeCertificate;
    }

    @Override
    public UniKeyConnection createConnection(Context context)
    {
        UniKeyConnection connection = null;

        try
        {
            JSONObject json = new JSONObject();
            json.put("challengeCertificate", mChallengeCertificate);

            String endpoint =
                "/Locks/" + mLockId + "/Permissions/" + mPermissionId + "/Verify";

            connection = new UniKeyConnection(context, endpoint, json.toString(),
                    2, new AuthenticatedHeaderProvider(requestConfig,
                    context), requestConfig);
        }
        catch (Exception e)
        {

        }

        return connection;
    }

    @Override
    protected void handleResponse(Context context, KevoResponse<JSONObject> response)
    {
        // Failure is the default, so a null or unsuccessful response falls straight through to the
        // single send below.
        Intent broadcast = new Intent(FAILURE_BROADCAST);
        LocalBroadcastManager lbm = LocalBroadcastManager.getInstance(context);

        if (response != null && response.getSuccess())
        {
            JSONObject payload = response.getPayload();
            broadcast = new Intent(SUCCESS_BROADCAST);

            // The lock id is added after the hash, so if "challengeHash" is missing the failure
            // broadcast is sent instead.
            try
            {
                broadcast.putExtra("com.nortafen.kevo.LOCK_CHALLENGE_CERT_KEY", payload.getString("challengeHash"));
                // mLockId came from UUID.toString, so fromString turns it back into the same UUID.
                broadcast.putExtra("com.nortafen.kevo.LOCK_ID_KEY", UUID.fromString(mLockId));
            }
            catch (JSONException e)
            {
                // A fresh intent is used, so no extras added before the exception are sent.
                broadcast = new Intent(FAILURE_BROADCAST);
            }
        }

        // This is the only send, reached on every path.
        lbm.sendBroadcast(broadcast);
    }

}
