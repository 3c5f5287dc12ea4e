/*
 * Retrofit declarations for the wallet device-credential endpoints, each returning an RxJava type
 * that runs the HTTP call when subscribed. Relative paths resolve against the Retrofit base URL.
 * Request bodies and responses use the values package types, converted by the Moshi adapters
 * there.
 */
package com.nortafen.sdk.commercial.network.wallet

import com.nortafen.sdk.commercial.network.wallet.values.DeviceCredential
import com.nortafen.sdk.commercial.network.wallet.values.DeviceCredentialCreateRequest
import com.nortafen.sdk.commercial.network.wallet.values.FcmToken
import com.nortafen.sdk.commercial.network.wallet.values.Permission
import com.nortafen.sdk.commercial.network.wallet.values.PostCredentialsResponse
import io.reactivex.Completable
import io.reactivex.Maybe
import io.reactivex.Single
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path

interface DeviceCredentialClient {

    @GET("device_credentials")
    fun getCredentials(): Maybe<List<DeviceCredential>>

    /**
     * Retrofit substitutes id into the {id} segment and URL-encodes it by default.
     */
    @GET("device_credentials/{id}/permissions")
    fun getPermissions(@Path("id") id: String): Single<List<Permission>>

    @POST("device_credentials")
    fun postCredentials(
        @Body deviceCredentialCreateRequest: DeviceCredentialCreateRequest,
    ): Single<PostCredentialsResponse>

    /**
     * The leading slash makes Retrofit resolve this path from the host root, dropping any path in
     * the base URL, unlike the other endpoints.
     */
    @PUT("/v1/devices/notifications/token")
    fun registerFcmToken(@Body token: FcmToken): Completable
}
