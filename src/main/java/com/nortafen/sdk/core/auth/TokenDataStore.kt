/*
 * Persists a TokenInfo as JSON under one SharedPreferences key and reads it back lazily as a
 * Maybe. PrefsTokenSubscriber decodes it using this store's preferences, adapter and key.
 */
package com.nortafen.sdk.core.auth

import android.content.SharedPreferences
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.Moshi
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory
import com.nortafen.sdk.common.sync.DataStore
import io.reactivex.Completable
import io.reactivex.Maybe
import javax.inject.Inject

/**
 * Stores the login token in shared preferences.
 */
class TokenDataStore @Inject constructor(
        internal val preferences: SharedPreferences) : DataStore<TokenInfo> {

    internal val tokenAdapter: JsonAdapter<TokenInfo> = Moshi.Builder().add(KotlinJsonAdapterFactory()).build().adapter<TokenInfo>(TokenInfo::class.java)

    override fun store(t: TokenInfo): Completable {
        // apply() writes to disk in the background, so the returned Completable is already
        // complete and never reports a write failure.
        preferences.edit().putString(TokenDataStore.ACCESS_TOKEN_KEY, tokenAdapter.toJson(t)).apply()
        return Completable.complete()
    }

    override fun get(): Maybe<TokenInfo> {
        return Maybe.create(PrefsTokenSubscriber(this))
    }

    companion object {
        internal val ACCESS_TOKEN_KEY = "com.nortafen.android.ACCESS_TOKEN_KEY"
    }

}
