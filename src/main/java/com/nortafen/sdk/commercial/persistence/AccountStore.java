/*
 * Persists one Account as a serialized string under a single SharedPreferences key, converting it
 * with Account.serialize and Account.deserialize using the injected Context. A missing key means
 * no account is stored, which get, isEmpty and clear all rely on.
 */
package com.nortafen.sdk.commercial.persistence;

import android.content.Context;
import android.content.SharedPreferences;

import com.nortafen.support.apiandroidclient.accounts.Account;

import javax.inject.Inject;

public class AccountStore {

    private static final String ACCOUNT_DATA_KEY = "com.nortafen.android.commercial.service.ACCOUNT_DATA_KEY";

    private final Context context;
    private final SharedPreferences sharedPreferences;

    @Inject
    public AccountStore(Context context, SharedPreferences sharedPreferences) {
        this.context = context;
        this.sharedPreferences = sharedPreferences;
    }

    public void clear() {
        // apply writes to disk in the background, but the in-memory preferences drop the key at
        // once, so a following get or isEmpty already sees no account.
        sharedPreferences.edit().remove(ACCOUNT_DATA_KEY).apply();
    }

    public Account get() {
        String serialized = sharedPreferences.getString(ACCOUNT_DATA_KEY, null);
        return serialized == null ? null : Account.deserialize(context, serialized);
    }

    public boolean isEmpty() {
        return sharedPreferences.getString(ACCOUNT_DATA_KEY, null) == null;
    }

    public void store(Account account) {
        sharedPreferences.edit().putString(ACCOUNT_DATA_KEY, Account.serialize(context, account)).apply();
    }
}
