/*
 * Holds one immutable challenge hash string; the constructor is private, so instances come only
 * from inside this class or through reflection.
 */
package com.nortafen.sdk.commercial.network.request;

@SuppressWarnings("WeakerAccess")
public class VerifyPermissionRequestResponsePayload {

    private final String challengeHash;

    private VerifyPermissionRequestResponsePayload(final String challengeHash) {
        this.challengeHash = challengeHash;
    }

    public String getChallengeHash() {
        return challengeHash;
    }
}
