package com.nortafen.sdk.core.ble;

import com.nortafen.sdk.support.protocol.model.oidc.Message2;

import org.jetbrains.annotations.NotNull;

/**
 * Holds no fields, so instances carry no state between calls.
 */
public final class ModelConverter {

    @NotNull
    public final Message2 convert(@NotNull Message2 oldModel) {
        // Always fails with a NullPointerException.
        throw null;
    }
}
