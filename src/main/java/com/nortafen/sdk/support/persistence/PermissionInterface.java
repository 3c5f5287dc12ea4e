package com.nortafen.sdk.support.persistence;

import java.util.UUID;

public interface PermissionInterface {
    // Permission id for the user associated with current session.
    String getId();

    // User id for who the permission is for. This is the grantee's id.
    String getGranteeId();

    // User id for the grantor/creator of the permission.
    String getGrantorId();

    // Identifier for the lock that this permission is for.
    UUID getLockId();

    // Grantor's (Admin) and grantee's (user) first name.
    String getGrantorFirstName();

    /**
     * Grantee fields describe the user the permission is for. Grantor fields describe the user who
     * created it.
     */
    String getGranteeFirstName();

    String getGranteeLastName();

    // Grantor's (Admin) and grantee's (user) last name.
    String getGrantorLastName();

    String getGranteeUsername();

    String getGrantorUsername();

    String getType();

    String getStatus();

    /**
     *
     * @return The current name given to a permission (Eg. "Sheets Permission")
     */
    String getName();

    /**
     * Date fields are raw strings. PermissionType parses dates in the form
     * yyyy-MM-dd'T'HH:mm:ss.SSS as UTC.
     */
    String getStart();

    String getEnd();

    /**
     *
     * @return the expiry date of the permission, if the type is "Guest"
     */
    String getExpiry();

    String getValidFrom();

    String getValidTo();
}
