/*
 * Dagger factory exposed as one shared instance whose get builds a new PendingCommandDeque on
 * every call, so no deque is shared through it.
 */
package com.nortafen.sdk.support.protocol.model.commands;

import dagger.internal.Factory;

public final class PendingCommandDequeFactory implements Factory<PendingCommandDeque> {

    private static final PendingCommandDequeFactory INSTANCE = new PendingCommandDequeFactory();

    public static PendingCommandDequeFactory getInstance() {
        return INSTANCE;
    }

    @Override
    public PendingCommandDeque get() {
        return new PendingCommandDeque();
    }
}
