package com.nortafen.sdk.residential.network.authorization;

import androidx.annotation.NonNull;

import com.nortafen.sdk.residential.auth.SessionManager;
import com.nortafen.sdk.support.logging.Unilog;

import java.io.IOException;
import java.net.HttpURLConnection;

import okhttp3.Interceptor;
import okhttp3.Response;

/**
 * Ends the local session when the server no longer accepts it. Added after NonceAuthInterceptor,
 * so it sees each response first. A 401 logs the user out, which clears the stored session; the
 * response itself is passed on unchanged.
 */
public class SessionInterceptor implements Interceptor
{
    private final SessionManager sessionManager;

    public SessionInterceptor(@NonNull SessionManager sessionManager)
    {
        this.sessionManager = sessionManager;
    }

    @Override
    public Response intercept(@NonNull Chain chain) throws IOException
    {
        Response response = chain.proceed(chain.request());

        if (response.code() == HttpURLConnection.HTTP_UNAUTHORIZED)
        {
            Unilog.w("Session rejected by the server with 401, logging out");
            sessionManager.logout();
        }

        return response;
    }
}
