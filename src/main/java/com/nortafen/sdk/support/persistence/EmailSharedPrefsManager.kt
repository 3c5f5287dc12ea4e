package com.nortafen.sdk.support.persistence

import javax.inject.Inject
import javax.inject.Singleton

// const for the key for the email address pref.
private const val USER_EMAIL_PREF = "com.nortafen.USER_EMAIL_PREF"

/**
 * Manager for the apps "user authentication data".
 *
 *
 * Note: for us, this means just the email address
 * of the user.
 */
@Singleton
class EmailSharedPrefsManager @Inject constructor(
    userSharedPreferenceManager: SimpleStringStore
) {
    private val store: SimpleStringStore = userSharedPreferenceManager

    /**
     * Get the stored user's email address.
     *
     * This is our "user authentication data".
     *
     * @return The user's email address.
     */
    fun getEmail(): String? {
        // Nullable: callers have to handle the case where no email is held.
        return store.getData(USER_EMAIL_PREF)
    }

    /**
     * Store an email address.
     *
     * @param emailAddress The email address to store.
     */
    fun storeEmail(emailAddress: String) {
        // Every call writes the single USER_EMAIL_PREF key, the same one getEmail reads.
        store.setData(USER_EMAIL_PREF, emailAddress)
    }
}
