package com.nortafen.sdk.residential.key.network;

import androidx.annotation.Nullable;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Path;

/**
 * Retrofit leaves off a header whose value is null, so etag and ndt may be omitted.
 */
public interface LocksApi {
    //get a list of a users permissions and what it grants them access to.
    //for user
    @GET("/Users/{userId}/Locks")
    Call<MultiLockJson> getLocks(@Header("Etag") @Nullable String etag,
                                 @Header("X-unikey-ndt") @Nullable String ndt,
                                 @Path("userId") String userId);
}
