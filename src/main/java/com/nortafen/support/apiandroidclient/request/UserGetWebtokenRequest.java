/*
 * Asks the server for a new web token for the account's authentication, then re-encrypts that
 * token before passing it on. createConnection targets "/Authentications/<authId>/Tokens".
 * handleResponse decodes the Base64 token and encrypts it with CryptoUtils.aesEncrypt, keyed by
 * the Base64-decoded account auth token, then broadcasts the Base64 result with the token id. The
 * base broadcast getters stay null here, so handleResponse sends every success and failure
 * broadcast itself, including the failure after a timeout.
 */
package com.nortafen.support.apiandroidclient.request;

import app.support.logging.debug.DebugLog;

import android.content.Context;
import android.content.Intent;
import android.util.Base64;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.nortafen.sdk.support.crypto.CryptoUtils;
import com.nortafen.sdk.support.util.Assert;
import com.nortafen.support.apiandroidclient.UniKeyConnection;
import com.nortafen.support.apiandroidclient.accounts.Account;
import com.nortafen.support.apiandroidclient.header.AuthenticatedHeaderProvider;
import com.nortafen.support.apiandroidclient.response.KevoResponse;

import org.json.JSONObject;

/**
 * Get user webtoken request.
 * 
 */
public class UserGetWebtokenRequest extends UniKeyRequest<JSONObject> {
	public static final String NAME = "UserGetWebtokenRequest";
	public static final String SUCCESS_BROADCAST = UniKeyRequest.createSuccessBroadcastString(NAME);
	public static final String FAILURE_BROADCAST = UniKeyRequest.createFailureBroadcastString(NAME);

	@Override
	protected void handleResponse(Context context, KevoResponse<JSONObject> response) {
		// Get Token and Id
		// Transform the token with the account authToken
		// Broadcast results

		LocalBroadcastManager broadcastManager = LocalBroadcastManager.getInstance(context);
		Intent returnIntent;
		if (response != null && response.getSuccess()) {
			JSONObject payload = response.getPayload();
			try {
				// Both token and tokenId must be present; a missing one throws and turns the
				// outcome into a failure broadcast.
				byte[] token = Base64.decode(payload.getString("token"), Base64.DEFAULT);
				String tokenId = payload.getString("tokenId");
				byte[] encryptedToken = CryptoUtils.aesEncrypt(token, Base64.decode(requestConfig.getAccount(context).getAuthToken(), Base64.DEFAULT));
				// NO_WRAP keeps the encoded output free of line breaks.
				String output = Base64.encodeToString(encryptedToken, 0, encryptedToken.length, Base64.NO_WRAP);
				returnIntent = new Intent(SUCCESS_BROADCAST);
				returnIntent.putExtra("com.nortafen.kevo.USER_WEBTOKEN_KEY", output);
				returnIntent.putExtra("com.nortafen.kevo.USER_WEBTOKEN_ID_KEY", tokenId);
				// Broadcast
				broadcastManager.sendBroadcast(returnIntent);
				// Returns early so the shared send at the end does not fire a second time.
				return;
			} catch (Exception e) {
				DebugLog.logError("Unable to parse response!", e);
				returnIntent = new Intent(FAILURE_BROADCAST);
			}
		} else {
			returnIntent = new Intent(FAILURE_BROADCAST);
		}
		// Sends the failure for a parse or encryption error and for a null or unsuccessful
		// response alike.
		broadcastManager.sendBroadcast(returnIntent);
	}

	@Override
	public UniKeyConnection createConnection(Context context) {
		UniKeyConnection connection = null;
		Account account = requestConfig.getAccount(context);
		Assert.notNull(account);
		// If no account is found, null is returned and the base callable stops without claiming
		// the request, so no broadcast is sent.
		if (account == null) {
			return null; // No account was present
		}
		String authId = account.getAuthId();
		connection = new UniKeyConnection(context, "/Authentications/" + authId + "/Tokens", "", 1,
			new AuthenticatedHeaderProvider(requestConfig, context), requestConfig);
		return connection;
	}
}
