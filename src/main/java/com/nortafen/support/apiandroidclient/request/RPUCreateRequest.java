/*
 * Builds the request that registers an RPU on the server under a caller-given uuid. The body holds
 * a fixed display name, the session certificate and the firmware version. The base request runs
 * createConnection on its worker and passes the outcome to handleResponse, which here only logs
 * the payload. The fixed success or failure broadcast then goes out.
 */
package com.nortafen.support.apiandroidclient.request;

import app.support.logging.debug.DebugLog;

import android.content.Context;

import com.nortafen.support.apiandroidclient.UniKeyConnection;
import com.nortafen.support.apiandroidclient.header.AuthenticatedHeaderProvider;
import com.nortafen.support.apiandroidclient.response.KevoResponse;

import org.json.JSONObject;

public class RPUCreateRequest extends UniKeyRequest<JSONObject> {

	public static final String NAME = "RPUCreateRequest";
	public static final String SUCCESS_BROADCAST = UniKeyRequest.createSuccessBroadcastString(NAME);
	public static final String FAILURE_BROADCAST = UniKeyRequest.createFailureBroadcastString(NAME);

	private String mSessionCert;
	private String mFirmwareVersion;
	private String mUuid;

	public RPUCreateRequest(String sessionCert, String firmwareVersion, String uuid) {
		mSessionCert = sessionCert;
		mFirmwareVersion = firmwareVersion;
		mUuid = uuid;
	}

	@Override
	public String getSuccessBroadcast() {
		return SUCCESS_BROADCAST;
	}

	@Override
	public String getFailureBroadcast() {
		return FAILURE_BROADCAST;
	}

	@Override
	public UniKeyConnection createConnection(Context context) {
		UniKeyConnection connection = null;
		try {
			JSONObject postParams = new JSONObject();
			// Every RPU created here gets the same name; only the certificate and firmware vary
			// per call.
			postParams.put("name", "My RPU");
			postParams.put("sessionCertificate", mSessionCert);
			postParams.put("firmwareVersion", mFirmwareVersion);

			DebugLog.logDebug("" + mUuid + " " + postParams.toString());
			StringBuffer sb = new StringBuffer();
			// Route example: uuid "abc" gives "/Rpus/abc"; a null uuid gives "/Rpus/null", since
			// append writes null as text.
			sb.append("/Rpus/").append(mUuid);
			connection = new UniKeyConnection(context, sb.toString(),
				postParams.toString(), 1,
				new AuthenticatedHeaderProvider(requestConfig, context), requestConfig);
		} catch (Exception e) {
			// Any exception while building leaves connection null, and the base callable then
			// stops without sending a broadcast.
			DebugLog.logError("Dang it Bobby!", e);
		}
		return connection;
	}

	@Override
	protected void handleResponse(Context context, KevoResponse<JSONObject> response) {

		// Reached with a null response when execute times out, which is why the null check is
		// needed.
		if(response != null)
		 DebugLog.logDebug(response.getPayload().toString());
	}
}
