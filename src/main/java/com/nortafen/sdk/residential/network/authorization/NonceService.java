/*
 * Declares the Retrofit POST to Nonces; only the X-unikey-nonce header of its response is read, by
 * NonceAuthInterceptor.emitNonce.
 */
package com.nortafen.sdk.residential.network.authorization;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.POST;

public interface NonceService
{
    @POST("Nonces")
    Call<ResponseBody> requestNonce();
}
