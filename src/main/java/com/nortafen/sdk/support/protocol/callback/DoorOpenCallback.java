/*
 * Callback whose result pairs a UUID with a DoorPosition; it declares no broadcast string of its
 * own.
 */
package com.nortafen.sdk.support.protocol.callback;

import com.nortafen.sdk.common.Pair;
import com.nortafen.sdk.support.protocol.model.DoorPosition;

import java.util.UUID;

public interface DoorOpenCallback extends BaseCallback<Pair<UUID, DoorPosition>> {

}
