/*
 * Queries "/Mobile/Compatibility" with an empty body. It authenticates with the application id and
 * secret from a subclass-supplied ApiConfig rather than with user headers. Subclasses provide only
 * getApiConfig; response handling is left to the base class.
 */
package com.nortafen.support.apiandroidclient.request;

import android.content.Context;

import com.nortafen.sdk.residential.network.authorization.ApplicationAuthHeaderProvider;
import com.nortafen.support.apiandroidclient.ApiConfig;
import com.nortafen.support.apiandroidclient.UniKeyConnection;

import org.json.JSONObject;

public abstract class MobileGetCompatibilityRequest extends UniKeyRequest<JSONObject>
{
    public final static String NAME = "MobileGetCompatibilityRequest";

    public final static String FAILURE_BROADCAST = createFailureBroadcastString(NAME);

    public final static String SUCCESS_BROADCAST = createSuccessBroadcastString(NAME);

    @Override
    public UniKeyConnection createConnection(Context context)
    {
        // getApiConfig is called twice per connection, and its result must be non-null both times.
        return new UniKeyConnection(context, "/Mobile/Compatibility", "",
                0, new ApplicationAuthHeaderProvider(getApiConfig().getApplicationId(), getApiConfig().getApplicationSecret()), requestConfig);
    }

    /**
     * This hook is called on every createConnection call, so it can return a different config over
     * time.
     */
    protected abstract ApiConfig getApiConfig();

    @Override
    public String getFailureBroadcast()
    {
        return FAILURE_BROADCAST;
    }

    @Override
    public String getSuccessBroadcast()
    {
        return SUCCESS_BROADCAST;
    }

}
