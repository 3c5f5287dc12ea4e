/*
 * Declares the Retrofit GET of SiteUtil/ServerInfo, whose JSON body supplies the server public
 * certificate that NonceAuthInterceptor stores.
 */
package com.nortafen.sdk.residential.network.authorization;

import com.nortafen.sdk.residential.auth.network.ServerInfoJson;

import retrofit2.Call;
import retrofit2.http.GET;

public interface ServerInfoService
{
    @GET("SiteUtil/ServerInfo")
    Call<ServerInfoJson> get();
}
