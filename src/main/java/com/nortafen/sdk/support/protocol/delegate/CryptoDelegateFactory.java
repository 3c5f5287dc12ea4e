/*
 * Hands out one shared factory whose get builds a new CryptoDelegate on every call, so the factory
 * itself does not keep a single delegate.
 */
package com.nortafen.sdk.support.protocol.delegate;

import dagger.internal.Factory;

public final class CryptoDelegateFactory implements Factory<CryptoDelegate> {
    private static final CryptoDelegateFactory INSTANCE = new CryptoDelegateFactory();

    public static CryptoDelegateFactory getInstance() {
        return INSTANCE;
    }

    @Override
    public CryptoDelegate get() {
        return new CryptoDelegate();
    }
}
