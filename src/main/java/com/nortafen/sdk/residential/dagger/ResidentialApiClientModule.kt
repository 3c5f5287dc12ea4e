/*
 * Supplies the three Retrofit service interfaces of the residential SDK, all derived from the
 * shared base Retrofit. LockApi and LocksApi come from AuthorizedApiFactory, which gets the nonce,
 * session, server-info and certificate services plus the session-authentication DataStore.
 * AuthNetworkMarker instead gets its own OkHttpClient, whose nonce interceptor takes its header
 * from ApplicationAuthHeaderProvider rather than from a stored session. Providing LockApi also
 * hands it to EventCreatorJobService as a side effect.
 */
package com.nortafen.sdk.residential.dagger

import com.nortafen.sdk.ApplicationInfo
import com.nortafen.sdk.common.dagger.swapablemodules.CommonApiClientModule
import com.nortafen.sdk.common.sync.DataStore
import com.nortafen.sdk.residential.ResidentialComponents
import com.nortafen.sdk.residential.auth.SessionManager
import com.nortafen.sdk.residential.auth.SessionAuthentication
import com.nortafen.sdk.residential.auth.network.AuthNetworkMarker
import com.nortafen.sdk.residential.hardware.network.EventCreatorJobService
import com.nortafen.sdk.residential.hardware.network.LockApi
import com.nortafen.sdk.residential.key.network.LocksApi
import com.nortafen.sdk.residential.network.authorization.ApplicationAuthHeaderProvider
import com.nortafen.sdk.residential.network.authorization.NonceAuthInterceptor
import com.nortafen.sdk.residential.network.authorization.NonceService
import com.nortafen.sdk.residential.network.authorization.ServerInfoService
import com.nortafen.sdk.support.persistence.UniKeyCertificateStore
import dagger.Module
import dagger.Provides
import dagger.Reusable
import javax.inject.Named
import okhttp3.OkHttpClient
import retrofit2.Retrofit

@Module(includes = arrayOf(CommonApiClientModule::class))
internal class ResidentialApiClientModule {

    @Provides
    @Reusable
    fun provideHardwareClient(@Named("base") baseRetrofit: Retrofit,
                              nonceClient: NonceService,
                              sessionAuthenticationDatStore: DataStore<SessionAuthentication>,
                              authenticationService: SessionManager,
                              serverInfoClient: ServerInfoService,
                              certificateStore: UniKeyCertificateStore): LockApi {

        val lockApi = ResidentialComponents.AuthorizedApiFactory(baseRetrofit, LockApi::class.java,
                nonceClient, authenticationService, serverInfoClient, certificateStore).createApi(sessionAuthenticationDatStore)

        // Called on the class, not an instance, so the job service holds the API outside the
        // Dagger graph. It has one only after LockApi has been provided at least once, and with
        // @Reusable a later provision may replace it with a new instance.
        EventCreatorJobService.setApi(lockApi)

        return lockApi
    }

    @Provides
    @Reusable
    fun providePermissionClient(@Named("base") baseRetrofit: Retrofit,
                                nonceClient: NonceService,
                                sessionAuthenticationDatStore: DataStore<SessionAuthentication>,
                                authenticationService: SessionManager,
                                serverInfoClient: ServerInfoService,
                                certificateStore: UniKeyCertificateStore): LocksApi {

        return ResidentialComponents.AuthorizedApiFactory(baseRetrofit, LocksApi::class.java,
                nonceClient, authenticationService, serverInfoClient, certificateStore).createApi(sessionAuthenticationDatStore)
    }

    @Provides
    @Reusable
    fun provideUserClient(applicationInfo: ApplicationInfo, @Named("base") baseRetrofit: Retrofit,
                          nonceClient: NonceService,
                          certificateStore: UniKeyCertificateStore,
                          serverInfoClient: ServerInfoService): AuthNetworkMarker {
        // The client is built from scratch, so interceptors, timeouts and other settings of the
        // base Retrofit's client do not carry over; only the nonce interceptor applies.
        val client = OkHttpClient.Builder()
                .addInterceptor(NonceAuthInterceptor(ApplicationAuthHeaderProvider(applicationInfo),
                        serverInfoClient, nonceClient, certificateStore))
                .build()

        // newBuilder copies the base URL and the converter and adapter factories but swaps in this
        // client, leaving the shared base Retrofit unchanged.
        return baseRetrofit.newBuilder().client(client).build().create(AuthNetworkMarker::class.java)
    }

}
