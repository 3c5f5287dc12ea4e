/*
 * UUIDs of the characteristics GattServerCallback serves. The callback compares only
 * getMostSignificantBits, so these UUIDs must differ within their upper 64 bits.
 */
package com.nortafen.sdk.ble.connection;

import java.util.UUID;

public class GattUuids {
    public static final UUID controlUuid = UUID.fromString("00000979-0000-1000-8000-00805F9B34FB");
    public static final UUID statusUuid = UUID.fromString("00000989-0000-1000-8000-00805F9B34FB");
    public static final UUID dataUuid = UUID.fromString("00000999-0000-1000-8000-00805F9B34FB");
    public static final UUID payloadUuid = UUID.fromString("00000959-0000-1000-8000-00805F9B34FB");
    public static final UUID spareUuid = UUID.fromString("0000969-0000-1000-8000-00805F9B34FB");
}
