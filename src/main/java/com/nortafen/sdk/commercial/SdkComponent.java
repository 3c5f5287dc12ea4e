/*
 * Declares the singleton dependency graph that UniKey.initialize builds, made from the listed
 * modules plus the nested DataStoreModule. The builder takes three runtime values, the Android
 * context, the Configuration and the ApplicationInfo, and makes them injectable. services is the
 * single entry point, and it returns the holder from which UniKey hands out its five services.
 */
package com.nortafen.sdk.commercial;

import android.content.Context;

import com.nortafen.sdk.ApplicationInfo;
import com.nortafen.sdk.Configuration;
import com.nortafen.sdk.commercial.dagger.modules.AuthNetworkModule;
import com.nortafen.sdk.commercial.dagger.modules.BluetoothModule;
import com.nortafen.sdk.commercial.dagger.modules.DataModule;
import com.nortafen.sdk.commercial.dagger.modules.UnauthNetworkModule;
import com.nortafen.sdk.commercial.dagger.swapablemodules.ApiClientModule;
import com.nortafen.sdk.commercial.dagger.swapablemodules.CommunicationModule;
import com.nortafen.sdk.commercial.dagger.swapablemodules.SyncedDataModule;
import com.nortafen.sdk.common.dagger.CommonSDKModule;
import com.nortafen.sdk.support.persistence.DefaultSdkDataStore;
import com.nortafen.sdk.support.persistence.SdkDataStore;
import com.nortafen.sdk.support.persistence.SharedPreferenceStore;
import com.nortafen.sdk.support.persistence.SimpleStringStore;

import dagger.Binds;
import dagger.BindsInstance;
import dagger.Component;

import javax.inject.Singleton;

@Singleton
@Component(
        modules = {
                CommonSDKModule.class,
                BluetoothModule.class,
                DataModule.class,
                AuthNetworkModule.class,
                ApiClientModule.class,
                CommunicationModule.class,
                UnauthNetworkModule.class,
                SyncedDataModule.class,
                SdkComponent.DataStoreModule.class
        })
public interface SdkComponent {

    // Each value passed through the builder becomes injectable by its type. The three setters must
    // be called before build, because Dagger rejects a build with a missing non-nullable bound
    // instance.
    @Component.Builder
    interface Builder {
        @BindsInstance
        Builder context(Context context);
        @BindsInstance
        Builder configuration(Configuration configuration);
        @BindsInstance
        Builder applicationInfo(ApplicationInfo applicationInfo);

        SdkComponent build();
    }

    // Binds each storage interface to one implementation, so any class that asks for the interface
    // gets that implementation from the graph.
    @dagger.Module
    abstract class DataStoreModule {
        @Binds
        abstract SdkDataStore bindsSdkDataStore(DefaultSdkDataStore sdkDataStore);

        @Binds
        abstract SimpleStringStore bindsSimpleStoreStore(SharedPreferenceStore simpleStringStore);
    }

    // Returns the services holder; UniKey keeps it in a static field.
    UniKey.Services services();
}
