package com.nortafen.sdk.commercial.network.wallet;

import com.squareup.moshi.Json;
import com.nortafen.sdk.commercial.network.wallet.values.PostDeviceResponse;

import io.reactivex.Single;

import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * Retrofit API for device registration.
 */
public interface DeviceRegistrationClient {

    /**
     * Creates and returns a new device.
     *
     * @param csr
     *          The CSR to include in the new device request.
     * @return A {@link Single} that should be subscribed to send the request and return the response.
     */
    @POST("devices")
    Single<PostDeviceResponse> createDevice(final @Body Certificate csr);

    /**
     * Request body for createDevice, written under the JSON key "certificate". The constructor
     * stores the value without any check.
     */
    class Certificate {
        @Json(name = "certificate")
        private final String certificate;

        public Certificate(final String certificate) {
            this.certificate = certificate;
        }
    }
}
