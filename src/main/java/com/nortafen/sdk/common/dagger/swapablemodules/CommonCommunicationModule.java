/*
 * Dagger module that binds the PendingCommands interface to PendingCommandDeque, so every
 * injection of PendingCommands receives the deque implementation.
 */
package com.nortafen.sdk.common.dagger.swapablemodules;

import com.nortafen.sdk.support.protocol.model.commands.PendingCommandDeque;
import com.nortafen.sdk.support.protocol.model.commands.PendingCommands;

import dagger.Binds;

@dagger.Module
public abstract class CommonCommunicationModule {
  /** Binds the deque implementation of {@link PendingCommands}. */
  @Binds
  abstract PendingCommands bindsPendingCommands(PendingCommandDeque backgroundBleSendDaemon);
}
