/*
 * Dagger factory for KeyStoreHolder with no inputs. create() always returns the shared factory,
 * and each get() calls the module, so each unwrapped call yields a holder with a new random UUID.
 */
package com.nortafen.sdk.core;

import com.nortafen.sdk.core.ble.KeyStoreHolder;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class UserFactory implements Factory<KeyStoreHolder> {

    private static final UserFactory INSTANCE = new UserFactory();

    @Override
    public KeyStoreHolder get() {
      return provideUser();
    }

    public static UserFactory create() {
      return INSTANCE;
    }

    public static KeyStoreHolder provideUser() {
      return Preconditions.checkNotNull(BluetoothComponent.Module.providesUser(), "Cannot return null from a non-@Nullable @Provides method");
    }
}
