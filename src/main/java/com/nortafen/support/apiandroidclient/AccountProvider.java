/*
 * Deprecated lookup of the current Account for a Context; the result may be null.
 */
package com.nortafen.support.apiandroidclient;

import android.content.Context;

import androidx.annotation.Nullable;

import com.nortafen.support.apiandroidclient.accounts.Account;

@Deprecated
public interface AccountProvider {

    @Nullable
    Account getAccount(Context context);
}
