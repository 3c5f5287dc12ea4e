/*
 * Declares two Retrofit calls against the lock service. The lockId and permissionId arguments
 * replace the matching path placeholders, and the @Body arguments are serialised as request
 * bodies.
 */
package com.nortafen.sdk.residential.hardware.network;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;

public interface LockApi {
    @PUT("/Locks/{lockId}/Permissions/{permissionId}/Verify")
    Call<ChallengeHashJson> verifyPermission(@Path("lockId") String lockId, @Path("permissionId") String permissionId, @Body ChallengeCertificateJson body);

    /**
     * The response body is Void; callers such as EventCreatorJobService act only on the status
     * code.
     */
    @POST("/Locks/{lockId}/Events")
    Call<Void> postEvents(@Path("lockId") String lockId, @Body EventsJson events);
}
