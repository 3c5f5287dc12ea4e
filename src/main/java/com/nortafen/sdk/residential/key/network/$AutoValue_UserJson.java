/*
 * Holds a user's id, with an optional username and profile, as an immutable object. Only id is
 * null-checked. equals and hashCode treat the two optional fields as matching when both are null.
 */
package com.nortafen.sdk.residential.key.network;

import androidx.annotation.Nullable;

import com.nortafen.sdk.residential.auth.network.ProfileJson;

/**
 * Abstract, so a concrete subclass calls the constructor.
 */
abstract class $AutoValue_UserJson extends UserJson {

    private final String id;
    private final String username;
    private final ProfileJson profile;

    /**
     * username and profile may be null; only id is required.
     */
    $AutoValue_UserJson(
            String id,
            @Nullable String username,
            @Nullable ProfileJson profile) {
        // A null id throws NullPointerException with the message "Null id".
        if (id == null) {
            throw new NullPointerException("Null id");
        }
        this.id = id;
        this.username = username;
        this.profile = profile;
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        // Compares against any UserJson through its accessors, not only this class.
        if (o instanceof UserJson) {
            UserJson that = (UserJson) o;
            return (this.id.equals(that.id()))
                    && ((this.username == null) ? (that.username() == null) : this.username.equals(that.username()))
                    && ((this.profile == null) ? (that.profile() == null) : this.profile.equals(that.profile()));
        }
        return false;
    }

    @Override
    public int hashCode() {
        int h$ = 1;
        h$ *= 1000003;
        h$ ^= id.hashCode();
        h$ *= 1000003;
        // Null username or profile adds 0 to the hash, matching the null handling in equals.
        h$ ^= (username == null) ? 0 : username.hashCode();
        h$ *= 1000003;
        h$ ^= (profile == null) ? 0 : profile.hashCode();
        return h$;
    }

    @Override
    public String id() {
        return id;
    }

    @Nullable
    @Override
    public ProfileJson profile() {
        return profile;
    }

    @Override
    public String toString() {
        return "UserJson{"
                + "id=" + id + ", "
                + "username=" + username + ", "
                + "profile=" + profile
                + "}";
    }

    @Nullable
    @Override
    public String username() {
        return username;
    }

}
