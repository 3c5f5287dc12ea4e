/*
 * Supplies ApplicationAuthHeaderProvider instances for dependency injection. The factory holds a
 * Provider of ApplicationInfo, and on each get it asks that provider for an ApplicationInfo and
 * passes it to the injectable constructor.
 */
package com.nortafen.sdk.residential.network.authorization;

import com.nortafen.sdk.ApplicationInfo;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ApplicationAuthHeaderProvider_Factory implements Factory<ApplicationAuthHeaderProvider>
{
    private final Provider<ApplicationInfo> applicationInfoProvider;

    public ApplicationAuthHeaderProvider_Factory(Provider<ApplicationInfo> applicationInfoProvider) {
        this.applicationInfoProvider = applicationInfoProvider;
    }

    @Override
    public ApplicationAuthHeaderProvider get()
    {
        // A new provider object is built on every call, so its id and secret reflect whatever
        // ApplicationInfo the provider returns at that moment.
        return new ApplicationAuthHeaderProvider(applicationInfoProvider.get());
    }

    public static ApplicationAuthHeaderProvider_Factory create(Provider<ApplicationInfo> applicationInfo)
    {
        return new ApplicationAuthHeaderProvider_Factory(applicationInfo);
    }

}
