/*
 * Wraps the list of SingleLockJson of a MultiLockJson and rejects a null list in the
 * package-private constructor; the list is stored and returned as given, not copied.
 */
package com.nortafen.sdk.residential.key.network;

import java.util.List;

/**
 * Value holder for the list of locks returned for a user. locks is required.
 */
abstract class $AutoValue_MultiLockJson extends MultiLockJson {

    private final List<SingleLockJson> locks;

    $AutoValue_MultiLockJson(
            List<SingleLockJson> locks) {
        if (locks == null) {
            throw new NullPointerException("Null locks");
        }
        this.locks = locks;
    }

    @Override
    public List<SingleLockJson> locks() {
        return locks;
    }

    @Override
    public String toString() {
        return "MultiLockJson{"
                + "locks=" + locks
                + "}";
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (o instanceof MultiLockJson) {
            MultiLockJson that = (MultiLockJson) o;
            // Delegates to List.equals, so two lists match only with equal elements in the same
            // order; an empty list equals any other empty list.
            return (this.locks.equals(that.locks()));
        }
        return false;
    }

    @Override
    public int hashCode() {
        int h$ = 1;
        h$ *= 1000003;
        h$ ^= locks.hashCode();
        return h$;
    }

}
