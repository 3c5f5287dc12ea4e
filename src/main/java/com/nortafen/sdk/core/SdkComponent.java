package com.nortafen.sdk.core;

import android.bluetooth.BluetoothManager;
import android.content.Context;

import dagger.Component;
import dagger.Provides;

import javax.inject.Singleton;

/**
 * SDK-wide object graph.
 */
@Singleton
@Component(modules = SdkComponent.Module.class)
public interface SdkComponent {
  @Component.Builder
  interface Builder {
  }

  @dagger.Module
  class Module {
    @Singleton @Provides
    static BluetoothManager providesBluetoothManager(Context context) {
      // getSystemService can return null when Bluetooth is unsupported. The non-@Nullable check in
      // BluetoothManagerFactory then throws.
      return (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
    }
  }
}
