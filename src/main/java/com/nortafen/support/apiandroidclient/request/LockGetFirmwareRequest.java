/*
 * Fetches firmware data for one lock from "/Locks/{lockId}/Firmwares" with an empty body. It
 * handles the response itself, without calling the base handling, and sends local broadcasts. On
 * success it copies the certificate, image and version strings from the payload into the success
 * intent. A null or unsuccessful response, or a missing key, sends the failure broadcast with no
 * extras. Listeners register for SUCCESS_BROADCAST and FAILURE_BROADCAST through
 * LocalBroadcastManager.
 */
package com.nortafen.support.apiandroidclient.request;

import app.support.logging.debug.DebugLog;

import android.content.Context;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.nortafen.support.apiandroidclient.UniKeyConnection;
import com.nortafen.support.apiandroidclient.header.AuthenticatedHeaderProvider;
import com.nortafen.support.apiandroidclient.response.KevoResponse;

import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class LockGetFirmwareRequest extends UniKeyRequest<JSONObject>
{
    public final static String NAME = "LockGetFirmwareRequest";

    public final static String FAILURE_BROADCAST = createFailureBroadcastString(NAME);

    public final static String SUCCESS_BROADCAST = createSuccessBroadcastString(NAME);

    /**
     * These are the payload keys read in handleResponse.
     */
    public final static String IMAGE_JSON_KEY = "image";

    public final static String VERSION_JSON_KEY = "version";

    public final static String CERTIFICATE_JSON_KEY = "certificate";

    private String mLockId;

    public LockGetFirmwareRequest(UUID lockId)
    {
        mLockId = lockId.toString();
    }

    @Override
    public UniKeyConnection createConnection(Context context)
    {
        // There is no try block here, so any exception from the UniKeyConnection constructor
        // propagates to the caller.
        UniKeyConnection connection = null;

        // Build the HTTP(s) request and fill out the appropriate fields
        connection = new UniKeyConnection(context, "/Locks/" + mLockId + "/Firmwares", "",
            0, new AuthenticatedHeaderProvider(requestConfig, context),
            requestConfig);

        return connection;
    }

    @Override
    protected void handleResponse(Context context, KevoResponse<JSONObject> response)
    {
        // super.handleResponse is not called, so any base handling is skipped for this request.
        Intent broadcast;

        LocalBroadcastManager lbm = LocalBroadcastManager.getInstance(context);

        if (response != null && response.getSuccess())
        {
            try
            {
                JSONObject payload = response.getPayload();

                broadcast = new Intent(SUCCESS_BROADCAST);

                // All three getString calls must succeed before sendBroadcast. If any key is
                // missing, JSONException jumps to the catch, so a half-filled success intent is
                // never sent. The certificate goes under the extra whose key mentions a firmware
                // header.
                broadcast.putExtra("com.nortafen.kevo.LOCK_FIRMWARE_HEADER_KEY",
                    payload.getString(CERTIFICATE_JSON_KEY));
                broadcast.putExtra("com.nortafen.kevo.LOCK_FIRMWARE_IMAGE_KEY", payload.getString(IMAGE_JSON_KEY));
                broadcast.putExtra("com.nortafen.kevo.LOCK_VERSION_KEY", payload.getString(VERSION_JSON_KEY));

                lbm.sendBroadcast(broadcast);
            }
            catch (JSONException e)
            {
                DebugLog.logError("Failed to parse response!", e);

                // A fresh intent is used, so no extras already put on the success intent are sent.
                broadcast = new Intent(FAILURE_BROADCAST);
                lbm.sendBroadcast(broadcast);
            }
        }
        else
        {
            broadcast = new Intent(FAILURE_BROADCAST);
            lbm.sendBroadcast(broadcast);
        }
    }
}
