/*
 * Holds the session store and ends a session by clearing it.
 */
package com.nortafen.sdk.residential.auth;

import com.nortafen.sdk.common.sync.ClearableDataStore;
import com.nortafen.sdk.residential.auth.network.AuthNetworkMarker;

import javax.inject.Inject;
import javax.inject.Named;

/**
 * Manages the user session; logging out clears the stored session.
 */
public class SessionManager {

    private final AuthNetworkMarker networkService;
    private String deviceName;
    private final ClearableDataStore<SessionAuthentication> sessionStore;

    @Inject
    protected SessionManager(AuthNetworkMarker service,
                          @Named("deviceName") String deviceName,
                          ClearableDataStore<SessionAuthentication> sessionStore) {
        this.networkService = service;
        this.deviceName = deviceName;
        this.sessionStore = sessionStore;
    }

    /**
     * Throws an IllegalStateException with no message; only a null network service triggers it.
     */
    private void ensureServiceAvailable() throws IllegalStateException {
        if (networkService == null) {
            throw new IllegalStateException();
        }
    }

    /**
     * The service check runs first, so with no network service the exception escapes and the
     * stored session is left intact.
     */
    public void logout() {
        ensureServiceAvailable();
        sessionStore.clear();
    }
}
