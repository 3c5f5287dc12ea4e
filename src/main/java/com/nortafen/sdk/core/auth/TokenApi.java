/*
 * Retrofit service for the token endpoint: a form-encoded POST to connect/token, resolved against
 * the base URL, sending a grant type and a refresh token.
 */
package com.nortafen.sdk.core.auth;

import org.jetbrains.annotations.NotNull;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface TokenApi {

    @NotNull
    @FormUrlEncoded
    @POST("connect/token")
    Call<TokenJson> requestToken(@Field("grant_type") @NotNull String grantType, @Field("refresh_token") @NotNull String refreshToken);
}
