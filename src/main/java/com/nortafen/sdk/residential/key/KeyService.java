package com.nortafen.sdk.residential.key;

import com.nortafen.sdk.residential.auth.SessionAuthentication;
import com.nortafen.sdk.residential.errors.ApiException;
import com.nortafen.sdk.residential.errors.ConflictException;
import com.nortafen.sdk.residential.errors.ForbiddenException;
import com.nortafen.sdk.residential.errors.GatewayTimeoutException;
import com.nortafen.sdk.residential.errors.UnavailableException;
import com.nortafen.sdk.residential.key.network.LocksApi;
import com.nortafen.sdk.residential.key.network.LocksResponseMapper;
import com.nortafen.sdk.residential.key.network.MultiLockJson;
import com.nortafen.sdk.residential.key.network.NotModifiedException;
import com.nortafen.sdk.support.logging.Unilog;
import com.nortafen.sdk.support.persistence.SdkDataStore;

import java.io.IOException;

import javax.inject.Inject;

import retrofit2.Response;

/**
 * Fetches the keys of the signed-in user from the Locks API and stores them. Runs synchronously on
 * the calling thread, so it must not be called on the main thread.
 */
public class KeyService {

    private final SdkDataStore dataStore;
    private final LocksApi locksApi;

    @Inject
    KeyService(SdkDataStore dataStore, LocksApi locksApi) {
        this.dataStore = dataStore;
        this.locksApi = locksApi;
    }

    /**
     * Requests the locks of the session's user, checks the response through LocksResponseMapper
     * and hands it to the data store. A 304, a 550 and a conflict leave the stored keys as they
     * are. Without a stored session nothing is requested and ForbiddenException is thrown; a
     * failed connection is thrown as GatewayTimeoutException with the IOException as cause.
     */
    public void updateKeys() throws GatewayTimeoutException, ApiException, ForbiddenException {
        final SessionAuthentication session = dataStore.getSessionAuthentication().blockingGet();
        if (session == null) {
            throw new ForbiddenException("No session: log in before updating keys");
        }

        final Response<MultiLockJson> response;
        try {
            response = locksApi.getLocks(null, null, session.userId()).execute();
        } catch (ForbiddenException e) {
            throw e;
        } catch (IOException e) {
            throw new GatewayTimeoutException(e);
        }

        try {
            new LocksResponseMapper().getKeys(session, response);
        } catch (NotModifiedException e) {
            Unilog.i("Keys not modified since the last update");
            return;
        } catch (UnavailableException e) {
            Unilog.w("Keys not updated: the server is unavailable");
            return;
        } catch (ConflictException e) {
            Unilog.w("Keys not updated: the server reported a conflict");
            return;
        }

        dataStore.getStoreKeysCompletable(response).blockingAwait();
    }
}
