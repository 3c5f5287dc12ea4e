package com.nortafen.sdk.commercial.network.admin;

import com.nortafen.sdk.commercial.network.admin.values.Authentication;
import com.nortafen.sdk.commercial.network.admin.values.Credentials;
import com.nortafen.sdk.commercial.network.admin.values.GetAdminPermissionsResponse;
import com.nortafen.sdk.commercial.network.admin.values.GetOrganizationsResponse;
import com.nortafen.sdk.commercial.network.admin.values.GetReadersResponse;
import com.nortafen.sdk.commercial.network.admin.values.GetSoftwareUpdateResponse;
import com.nortafen.sdk.commercial.network.admin.values.PostReaderSessionsResponse;
import com.nortafen.sdk.commercial.network.admin.values.ReaderVersionInfo;
import com.nortafen.sdk.commercial.network.wallet.values.Session;

import io.reactivex.Maybe;
import io.reactivex.Single;

import java.util.UUID;

import okhttp3.ResponseBody;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;

/**
 * Interface used by Retrofit to create a {@link AdminClient} implementation under the hood.
 */
public interface AdminClient {

    // Constants mapped to path Variables.
    String READER_ID = "readerId";
    /**
     * These names must match the braced placeholders in the path templates below; Retrofit rejects
     * a method whose path placeholder has no matching Path parameter.
     */
    String ORGANIZATION_ID = "organizationId";

    /**
     * End point for authenticating users.
     */
    @POST("users/authentications")
    Single<Authentication> login(@Body Credentials credentials);

    /**
     * End point for pairing, or creating a session, for a given reader ID.
     */
    @POST("readers/{readerId}/sessions")
    Single<PostReaderSessionsResponse> pair(@Path(READER_ID) UUID readerId, @Body Session session);

    /**
     * End point for retrieving reader permissions.
     */
    @GET("readers/{readerId}/permissions")
    Single<GetAdminPermissionsResponse> getAdminPermissions(@Path(READER_ID) String readerId);

    /**
     * Retrieves organizations.
     */
    @GET("organizations")
    Maybe<GetOrganizationsResponse> getOrganizations();

    /**
     * Retrieves all readers under an organization.
     */
    @GET("organizations/{organizationId}/readers")
    Maybe<GetReadersResponse> getReaders(@Path(ORGANIZATION_ID) String organizationId);

    /**
     * Finds a software update for a given reader.
     */
    @GET("readers/{readerId}/software_updates")
    Single<GetSoftwareUpdateResponse> getSoftwareUpdate(@Path(READER_ID) String readerId);

    /**
     * Sends the given version info to the reader resource. The response body is returned raw and
     * unparsed, so callers decide how to read it.
     */
    @PUT("readers/{readerId}")
    Single<ResponseBody> putReaderVersion(@Path(READER_ID) String readerId, @Body ReaderVersionInfo entity);

}
