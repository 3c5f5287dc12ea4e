/*
 * Receives a Context and an account store backed account provider through constructor injection
 * and keeps both as private fields.
 */
package com.nortafen.sdk.residential.key

import android.content.Context
import com.nortafen.sdk.commercial.network.AccountStoreBackedAccountProvider
import javax.inject.Inject

internal class ResidentialKeyDependencies @Inject constructor(
    context: Context,
    accountProvider: AccountStoreBackedAccountProvider
) {
    private val context = context
    private val accountProvider = accountProvider
}
