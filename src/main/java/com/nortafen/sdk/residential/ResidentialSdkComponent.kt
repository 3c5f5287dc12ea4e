/*
 * Dagger root graph for the residential SDK: it combines the common modules with residential
 * Bluetooth and API-client bindings plus the nested Module, and exposes one entry point,
 * services(). The Builder binds the Context, Configuration, base URL and ApplicationInfo as
 * instances and takes both module instances explicitly. Module chooses which SdkDataStore backs
 * session authentication and wraps it, so one store serves both the ClearableDataStore and
 * DataStore bindings.
 */
package com.nortafen.sdk.residential

import android.content.Context
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.Moshi
import com.nortafen.sdk.ApplicationInfo
import com.nortafen.sdk.Configuration
import com.nortafen.sdk.common.dagger.CommonDataModule
import com.nortafen.sdk.common.dagger.CommonNetworkModule
import com.nortafen.sdk.common.dagger.CommonSDKModule
import com.nortafen.sdk.common.dagger.swapablemodules.CommonCommunicationModule
import com.nortafen.sdk.common.sync.ClearableDataStore
import com.nortafen.sdk.common.sync.DataStore
import com.nortafen.sdk.residential.auth.SessionAuthentication
import com.nortafen.sdk.residential.dagger.ResidentialApiClientModule
import com.nortafen.sdk.residential.dagger.ResidentialBluetoothModule
import com.nortafen.sdk.residential.key.network.MultiLockJson
import com.nortafen.sdk.support.persistence.DefaultSdkDataStore
import com.nortafen.sdk.support.persistence.SdkDataStore
import dagger.BindsInstance
import dagger.Component
import dagger.Provides
import dagger.Reusable
import javax.inject.Named
import javax.inject.Singleton

@Singleton
@Component(modules = arrayOf(
        CommonSDKModule::class,
        ResidentialBluetoothModule::class,
        CommonDataModule::class,
        CommonNetworkModule::class,
        ResidentialApiClientModule::class,
        CommonCommunicationModule::class,
        ResidentialSdkComponent.Module::class
))
internal interface ResidentialSdkComponent {

    @Component.Builder
    interface Builder {
        fun residentialApiClientModule(residentialApiClientModule: ResidentialApiClientModule): Builder

        /**
         * Module has a constructor argument, so Dagger cannot create it itself and the builder
         * must be given one; passing null for its store selects DefaultSdkDataStore.
         */
        fun module(module: Module): Builder

        @BindsInstance
        fun context(context: Context): Builder

        @BindsInstance
        fun configuration(configuration: Configuration): Builder

        @BindsInstance
        fun baseUrl(@Named("BaseUrl") baseUrl: String): Builder

        @BindsInstance
        fun applicationInfo(applicationInfo: ApplicationInfo): Builder

        fun build(): ResidentialSdkComponent
    }

    fun services(): ResidentialComponents.Dependencies

    @dagger.Module
    class Module(private val sessionAuthenticationDataStore: SdkDataStore?) {

        @Reusable
        @Provides
        fun provideSdkDataStore(defaultSdkDataStore: DefaultSdkDataStore): SdkDataStore {
            // A store supplied by the caller wins; null falls back to the injected
            // DefaultSdkDataStore.
            return sessionAuthenticationDataStore ?: defaultSdkDataStore
        }

        @Reusable
        @Provides
        fun provideSessionAuthenticationDataStore(dataStore: SdkDataStore): ClearableDataStore<SessionAuthentication> {
            return SessionAuthenticationDataStore(dataStore)
        }

        @Reusable
        @Provides
        fun provideSessionAuthenticationData(sessionAuthDataStore: ClearableDataStore<SessionAuthentication>): DataStore<SessionAuthentication> {
            // Exposes the clearable store under the narrower DataStore type, so code that only
            // stores or reads and code that also clears both reach the same SdkDataStore.
            return sessionAuthDataStore
        }

        @Provides
        @Reusable
        fun provideMultiLockJsonAdapter(p: Moshi): JsonAdapter<MultiLockJson> = p.adapter(com.nortafen.sdk.residential.key.network.MultiLockJson::class.java)

    }

}
