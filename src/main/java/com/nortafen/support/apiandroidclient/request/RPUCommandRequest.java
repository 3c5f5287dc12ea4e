/*
 * Sends a remote command for a lock to "/Users/{userId}/Locks/{lockId}/Commands". The user id is
 * resolved from the context when the connection is built, and the body carries the command's
 * integer value. On success it sends a status-update broadcast with the command id, status and
 * lock id. That broadcast uses a fixed action string, not this class's SUCCESS_BROADCAST.
 * Unsuccessful responses and parse errors send nothing.
 */
package com.nortafen.support.apiandroidclient.request;

import app.support.logging.debug.DebugLog;

import android.content.Context;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.nortafen.support.apiandroidclient.RPU;
import com.nortafen.support.apiandroidclient.UniKeyConnection;
import com.nortafen.support.apiandroidclient.header.AuthenticatedHeaderProvider;
import com.nortafen.support.apiandroidclient.response.KevoResponse;

import java.util.UUID;

import org.json.JSONObject;

public class RPUCommandRequest extends UniKeyRequest<JSONObject>
{
    public final static String NAME = "RPUCommandRequest";

    public final static String FAILURE_BROADCAST = createFailureBroadcastString(NAME);

    public final static String SUCCESS_BROADCAST = createSuccessBroadcastString(NAME);

    private String mLockID;

    /**
     * getIntegerValue turns the command into its wire value.
     */
    private RPU.Command mCommand;

    public RPUCommandRequest(UUID lockID, RPU.Command command)
    {
        mLockID = lockID.toString();
        mCommand = command;
    }

    @Override
    public UniKeyConnection createConnection(Context context)
    {
        UniKeyConnection connection = null;
        try
        {
            JSONObject json = new JSONObject();

            // A null mCommand throws here. The catch logs it and null is returned.
            json.put("command", mCommand.getIntegerValue());

            // getUserId is evaluated on each call, so the path follows whichever user the context
            // resolves to at that time.
            String endpoint = "/Users/" + getUserId(context) + "/Locks/" + mLockID + "/Commands";

            connection = new UniKeyConnection(context, endpoint, json.toString(),
                    1, new AuthenticatedHeaderProvider(requestConfig,
                    context), requestConfig);
        }
        catch (Exception e)
        {
            // After logging, connection stays null and is returned.
            DebugLog.logError("Dang it Bobby! ", e);
        }

        return connection;
    }

    @Override
    protected void handleResponse(Context context, KevoResponse<JSONObject> response)
    {
        // There is no else branch: a null or unsuccessful response sends no broadcast at all.
        if (response != null && response.getSuccess())
        {
            try
            {
                JSONObject payload = response.getPayload();

                LocalBroadcastManager lbm = LocalBroadcastManager.getInstance(context);

                // Receivers listen for this fixed action, not for SUCCESS_BROADCAST or
                // FAILURE_BROADCAST.
                Intent broadcastIntent = new Intent();
                broadcastIntent.setAction("com.nortafen.kevo.RPU_COMMAND_STATUS_UPDATE_BROADCAST");

                // getString and getInt throw when "id" or "status" is missing. The catch then
                // skips the broadcast.
                broadcastIntent.putExtra("com.nortafen.kevo.RPU_COMMAND_ID_KEY", payload.getString("id"));
                broadcastIntent.putExtra("com.nortafen.kevo.RPU_STATUS_KEY", payload.getInt("status"));
                // The stored string is turned back into a UUID, so receivers get the same lock id
                // that was passed in.
                broadcastIntent.putExtra("com.nortafen.kevo.LOCK_ID_KEY", UUID.fromString(mLockID));
                lbm.sendBroadcast(broadcastIntent);
            }
            catch (Exception e)
            {
                // Any exception, including one from a null payload, is only logged, and no
                // broadcast is sent.
                DebugLog.logError("Unable to parse create RPU command response!", e);
            }
        }
    }
}
