package com.nortafen.sdk.commercial.network;

import android.content.Context;

import com.nortafen.sdk.commercial.persistence.AccountStore;
import com.nortafen.support.apiandroidclient.AccountProvider;
import com.nortafen.support.apiandroidclient.accounts.Account;

import javax.inject.Inject;

/**
 * A {@link com.nortafen.support.apiandroidclient.AccountProvider} that takes in an {@link AccountStore}
 * and uses it to provide Account information.
 */
public class AccountStoreBackedAccountProvider implements AccountProvider {
    private final AccountStore accountStore;

    @Inject
    AccountStoreBackedAccountProvider(AccountStore accountStore) {
        this.accountStore = accountStore;
    }

    /**
     * The context argument is not used; each call reads the account store again instead of caching
     * an account in this provider.
     */
    @Override
    public Account getAccount(Context context) {
        return accountStore.get();
    }
}
