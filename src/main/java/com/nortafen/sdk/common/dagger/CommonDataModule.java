/*
 * Supplies persistence bindings: a Database built from the Context and the AccountProvider,
 * AccountProvider bound to AccountStoreBackedAccountProvider, and a string store for the server
 * public certificate that wraps SharedPreferences. The Database therefore depends on the account
 * binding declared beside it.
 */
package com.nortafen.sdk.common.dagger;

import android.content.Context;
import android.content.SharedPreferences;

import com.nortafen.sdk.commercial.network.AccountStoreBackedAccountProvider;
import com.nortafen.sdk.support.persistence.Database;
import com.nortafen.sdk.support.persistence.SharedPreferenceStore;
import com.nortafen.sdk.support.persistence.SimpleStringStore;
import com.nortafen.support.apiandroidclient.AccountProvider;

import dagger.Binds;
import dagger.Module;
import dagger.Provides;

import javax.inject.Named;

@Module
abstract public class CommonDataModule {

    public static final String SERVER_PUB_CERT_SHARED_PREFS_STORE = "ServerPubCertSharedPrefsStore";

    @Provides
    static Database provideDatabase(Context context, AccountProvider accountProvider) {
        return Database.getInstance(context, accountProvider);
    }

    /**
     * Every request for AccountProvider, including the one provideDatabase takes, receives the
     * AccountStoreBackedAccountProvider instance.
     */
    @Binds
    abstract AccountProvider provideAccountProvider(AccountStoreBackedAccountProvider storeBackedAccountProvider);

    /**
     * Backed by the SharedPreferences binding, which CommonSDKModule opens as the
     * "com.nortafen.USER_PREFS" file.
     */
    @Named(SERVER_PUB_CERT_SHARED_PREFS_STORE)
    @Provides
    static SimpleStringStore provideServerPublicCertSharedPreferenceManager(SharedPreferences sharedPreferences) {
        return new SharedPreferenceStore(sharedPreferences);
    }
}
