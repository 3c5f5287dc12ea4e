/*
 * Builds the authorization header for API requests. It loads the current account from the
 * AccountProvider and computes an HMAC over the request data, path and client nonce, keyed by the
 * account's auth token. The header is the account's auth id followed by that HMAC value.
 */
package com.nortafen.support.apiandroidclient.header;

import android.content.Context;

import com.nortafen.sdk.residential.network.authorization.AuthHeaderProvider;
import com.nortafen.sdk.residential.network.authorization.HmacAuthHeaderCalculator;
import com.nortafen.sdk.support.logging.UnikeyLogTags;
import com.nortafen.sdk.support.logging.Unilog;
import com.nortafen.sdk.support.util.Assert;
import com.nortafen.support.apiandroidclient.AccountProvider;
import com.nortafen.support.apiandroidclient.accounts.Account;

public class AuthenticatedHeaderProvider implements AuthHeaderProvider {
    private final AccountProvider accountProvider;
    private final Context context;

    public AuthenticatedHeaderProvider(AccountProvider accountProvider, Context context) {
        this.accountProvider = accountProvider;
        this.context = context;
    }

    @Override
    public String calculateHeader(byte[] data, String apiPath, String clientNonce) {
        Account account = accountProvider.getAccount(context);
        Assert.notNull(account);
        // With no account, it logs the failure and returns an empty header instead of throwing.
        if (account == null) {
            Unilog.e(UnikeyLogTags.DATA_FAILURE, "Account is null! Unable to compute authorization header!");
            return "";
        }

        String authToken = account.getAuthToken();
        HmacAuthHeaderCalculator calculator = new HmacAuthHeaderCalculator(authToken, data, apiPath, clientNonce);
        // No separator is added between the auth id and the HMAC text.
        return account.getAuthId() + calculator.computeHmacHeader();
    }
}
