package com.nortafen.sdk.ble.session;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.HashMap;

import javax.inject.Inject;
import javax.inject.Provider;

/**
 * This cache stores {@link SecureChannel} sessions by id
 */
public class SessionCache {

    private HashMap<String, SecureChannel> sessions = new HashMap<>();
    protected Provider<SecureChannel> sessionFactory;

    @Inject
    public SessionCache(@NonNull Provider<SecureChannel> factory) {
        sessionFactory = factory;
    }

    /** Returns the cached session for the id, or a new one from the provider (which is not cached) */
    @Nullable
    public synchronized SecureChannel getSession(String id) {
        SecureChannel session = sessions.get(id);
        // A miss returns a new provider instance without storing it, so two misses for the same id
        // give two different sessions until putSession is called.
        return (session != null) ? session : sessionFactory.get();
    }

    public synchronized void putSession(@NonNull String id, @NonNull SecureChannel channel) {
        // Replaces any session already stored under the same id.
        sessions.put(id, channel);
    }

    /** Remove a session from this cache
     *
     * @param id The id the session was stored under
     */
    public synchronized void removeSession(@NonNull String id) {
        // Removing an id that is not stored does nothing.
        sessions.remove(id);
    }
}
