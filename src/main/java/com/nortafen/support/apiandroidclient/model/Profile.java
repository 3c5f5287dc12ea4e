package com.nortafen.support.apiandroidclient.model;

/**
 * Gson model of a user's "profile" object, as carried by a permission's grantee and grantor.
 */
public class Profile {
    public String firstName;
    public String lastName;
}
