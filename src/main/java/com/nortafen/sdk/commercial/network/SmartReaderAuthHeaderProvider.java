/*
 * Produces authorization header values by delegating to an AuthenticatedHeaderProvider built from
 * the injected account provider and context, then adding a scheme prefix.
 */
package com.nortafen.sdk.commercial.network;

import android.content.Context;

import androidx.annotation.NonNull;

import com.nortafen.sdk.residential.network.authorization.AuthHeaderProvider;
import com.nortafen.support.apiandroidclient.AccountProvider;
import com.nortafen.support.apiandroidclient.header.AuthenticatedHeaderProvider;

import javax.inject.Inject;

/**
 * Creates authentication headers for SmartReader networking calls.
 */
public class SmartReaderAuthHeaderProvider implements AuthHeaderProvider {

    private final AuthHeaderProvider wrappedAuthHeaderProvider;

    @Inject
    SmartReaderAuthHeaderProvider(AccountProvider accountProvider, Context context) {
        wrappedAuthHeaderProvider = new AuthenticatedHeaderProvider(accountProvider, context);
    }

    @Override
    public String calculateHeader(@NonNull byte[] bytes, @NonNull String method, @NonNull String path) {
        String header = wrappedAuthHeaderProvider.calculateHeader(bytes, method, path);
        // A null or empty result from the wrapped provider yields null rather than a bare prefix;
        // for example a wrapped value of "abc" becomes "unikey abc".
        if (header != null && !header.equals("")) {
            return "unikey " + header;
        }
        return null;
    }
}
