/*
 * Supplies the wallet and admin network clients, each made by asking a Retrofit instance to
 * implement the client interface. The credential client and the plain admin client use the
 * "commQualifier" Retrofit. The registration client and a second, "unauth"-qualified admin client
 * use the "unauth" Retrofit. Shared network bindings come in through the included common module.
 */
package com.nortafen.sdk.commercial.dagger.swapablemodules;

import com.nortafen.sdk.commercial.network.admin.AdminClient;
import com.nortafen.sdk.commercial.network.wallet.DeviceCredentialClient;
import com.nortafen.sdk.commercial.network.wallet.DeviceRegistrationClient;
import com.nortafen.sdk.common.dagger.swapablemodules.CommonApiClientModule;

import dagger.Module;
import dagger.Provides;
import dagger.Reusable;

import javax.inject.Named;

import retrofit2.Retrofit;

@Module(
        includes = CommonApiClientModule.class
)
public class ApiClientModule {

    @Provides @Reusable
    DeviceCredentialClient provideDeviceCredentialClient(@Named("commQualifier") Retrofit retrofit) {
        return retrofit.create(DeviceCredentialClient.class);
    }

    @Provides @Reusable
    DeviceRegistrationClient provideDeviceRegistrationClient(@Named("unauth") Retrofit retrofit) {
        return retrofit.create(DeviceRegistrationClient.class);
    }
    
    @Provides @Reusable
    AdminClient provideOrganizationClient(@Named("commQualifier") Retrofit retrofit) {
        return retrofit.create(AdminClient.class);
    }

    /**
     * Login runs before any account is stored, so it is signed with the application header.
     */
    @Provides @Reusable @Named("unauth")
    AdminClient provideUnauthOrganizationClient(@Named("unauth") Retrofit retrofit) {
        return retrofit.create(AdminClient.class);
    }
}
