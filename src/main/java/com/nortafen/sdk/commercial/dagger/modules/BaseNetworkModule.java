/*
 * Produces the versioned "BaseUrl" string from ApplicationInfo and binds NetworkUpgradeInfoSource
 * as the UniKeyMobileDevice.UpgradeInfoSource implementation.
 */
package com.nortafen.sdk.commercial.dagger.modules;

import com.nortafen.sdk.ApplicationInfo;
import com.nortafen.sdk.commercial.bluetooth.NetworkUpgradeInfoSource;
import com.nortafen.sdk.commercial.model.UniKeyMobileDevice;
import com.nortafen.sdk.common.dagger.CommonNetworkModule;

import dagger.Binds;
import dagger.Module;
import dagger.Provides;

import javax.inject.Named;

@Module(includes = CommonNetworkModule.class)
public abstract class BaseNetworkModule {

    /**
     * Appends the API version path segment to the configured base URL.
     */
    @Provides
    @Named("BaseUrl")
    static String provideVersionedBaseUrl(ApplicationInfo appInfo) {

        final String baseUrl = appInfo.baseUrl();

        StringBuilder sb = new StringBuilder(baseUrl);

        // Adds a slash only when it is missing, so "abc" and "abc/" both become "abc/v1/" with no
        // double slash.
        if (!baseUrl.endsWith("/")) sb.append("/");
        sb.append("v1").append("/");

        return sb.toString();
    }

    @Binds
    abstract UniKeyMobileDevice.UpgradeInfoSource provideUpgradeInfoSource(NetworkUpgradeInfoSource networkAdapter);

}
