/*
 * Registers the current device with the user's account on the "/Users/Devices" route. The body
 * holds the caller-given name and certificate plus this app's installed version name, with its
 * application id suffix stripped. The outcome is reported only through the fixed success and
 * failure broadcasts.
 */
package com.nortafen.support.apiandroidclient.request;

import android.content.Context;
import android.content.pm.PackageInfo;

import com.nortafen.sdk.support.logging.UnikeyLogTags;
import com.nortafen.sdk.support.logging.Unilog;
import com.nortafen.support.apiandroidclient.ApplicationIdTrimmerKt;
import com.nortafen.support.apiandroidclient.UniKeyConnection;
import com.nortafen.support.apiandroidclient.header.AuthenticatedHeaderProvider;

import org.json.JSONObject;

/**
 * Sends this device's name, certificate and app version to the server
 * 
 */
public class UserCreateDeviceRequest extends UniKeyRequest<JSONObject> {

	/**
	 * Broadcast strings are built from this value, not from the class name, so listeners must
	 * register for the UserPutDeviceRequest success and fail names.
	 */
	public static final String NAME = "UserPutDeviceRequest";
	public static final String SUCCESS_BROADCAST = UniKeyRequest.createSuccessBroadcastString(NAME);
	public static final String FAILURE_BROADCAST = UniKeyRequest.createFailureBroadcastString(NAME);

	private final String mCertificate;
	protected final String mId;
	protected final String mType;
	protected final String mName;

	@Override
	protected String getSuccessBroadcast() {
		return SUCCESS_BROADCAST;
	}

	@Override
	protected String getFailureBroadcast() {
		return FAILURE_BROADCAST;
	}

	public UserCreateDeviceRequest(String deviceType, String certificate, String deviceName, String gcmId) {
		mType = deviceType;
		mCertificate = certificate;
		mName = deviceName;
		mId = gcmId;
	}

	@Override
	public UniKeyConnection createConnection(Context context) {
		UniKeyConnection connection = null;
		try {
			JSONObject postParams = new JSONObject();

			postParams.put("name", mName);
			postParams.put("certificate", mCertificate);
			// getPackageInfo throws NameNotFoundException when the package cannot be found; that
			// lands in the catch below and leaves connection null.
			PackageInfo pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			String version = pInfo.versionName;
			postParams.put("version", ApplicationIdTrimmerKt.stripAppIdSuffix(version));
			connection = new UniKeyConnection(context, "/Users/Devices", postParams.toString(),
				1, new AuthenticatedHeaderProvider(requestConfig, context), requestConfig);
		} catch (Exception e) {
			// Any failure returns null, and the base callable then stops with no broadcast.
			Unilog.wtf(UnikeyLogTags.DATA_FAILURE, e, "error");
		}
		return connection;
	}
}
