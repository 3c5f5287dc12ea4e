/*
 * Builds an application-level Authorization header. The application id and secret are captured
 * once at construction. Each calculateHeader call then signs the request body and both nonces with
 * an HMAC keyed by that secret, so NonceAuthInterceptor can use this class as its
 * AuthHeaderProvider.
 */
package com.nortafen.sdk.residential.network.authorization;

import com.nortafen.sdk.ApplicationInfo;

import javax.inject.Inject;

public class ApplicationAuthHeaderProvider implements AuthHeaderProvider
{
    private final String applicationId;
    private final String applicationSecret;

    /**
     * The injectable constructor reads id and secret from ApplicationInfo once; the deprecated
     * constructor stores explicit values in the same two fields.
     */
    @Inject public ApplicationAuthHeaderProvider(ApplicationInfo applicationInfo)
    {
        applicationId = applicationInfo.id();
        applicationSecret = applicationInfo.secret();
    }

    @Deprecated
    public ApplicationAuthHeaderProvider(String id, String secret)
    {
        applicationId = id;
        applicationSecret = secret;
    }

    @Override
    public String calculateHeader(byte[] body, String nonceS, String nonceC)
    {
        HmacAuthHeaderCalculator authHeaderCalculator = new HmacAuthHeaderCalculator(applicationSecret, body, nonceS, nonceC);
        // The header is the scheme prefix from the format string, a space, the id, then the HMAC
        // output appended directly with no separator.
        return String.format("Unikey-Application %s%s", applicationId, authHeaderCalculator.computeHmacHeader());
    }
}
