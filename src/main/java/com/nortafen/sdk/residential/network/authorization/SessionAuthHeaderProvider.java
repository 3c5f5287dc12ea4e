/*
 * Signs requests with the current session's shared secret rather than an application secret. Each
 * call reads the session from the DataStore and returns null when there is no session or no
 * secret, and NonceAuthInterceptor then rejects the request with ForbiddenException.
 */
package com.nortafen.sdk.residential.network.authorization;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.nortafen.sdk.common.sync.DataStore;
import com.nortafen.sdk.residential.auth.SessionAuthentication;

public class SessionAuthHeaderProvider implements AuthHeaderProvider
{
    private final DataStore<SessionAuthentication> sessionStore;

    public SessionAuthHeaderProvider(@NonNull DataStore<SessionAuthentication> sessionStore)
    {
        this.sessionStore = sessionStore;
    }

    @Nullable
    @Override
    public String calculateHeader(@NonNull byte[] data, @NonNull String nonceS, @NonNull String nonceC)
    {
        // blockingGet waits on the caller's thread, inside the interceptor, for the stored session
        // value.
        SessionAuthentication sessionAuthentication = sessionStore.get().blockingGet();
        if (sessionAuthentication == null) { return null; }

        @Nullable String sharedSecret = sessionAuthentication.sharedSecretForCreatingAuthToken();
        if (sharedSecret == null) { return null; }

        HmacAuthHeaderCalculator headerCalculator = new HmacAuthHeaderCalculator(sharedSecret, data, nonceS, nonceC);
        // Unlike ApplicationAuthHeaderProvider, no scheme prefix is added: the header is the
        // session id followed directly by the HMAC output.
        return sessionAuthentication.id() + headerCalculator.computeHmacHeader();
    }
}
