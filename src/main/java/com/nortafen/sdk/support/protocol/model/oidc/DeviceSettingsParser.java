/*
 * Takes the device settings field out of a message and expands it into a list of DeviceSetting
 * objects, one for each entry of the nested field map stored in that field.
 */
package com.nortafen.sdk.support.protocol.model.oidc;

import static com.nortafen.sdk.support.protocol.model.certificate.constant.CertFieldTypes.CERT_FIELD_TYPE_DEVICE_SETTINGS;

import com.nortafen.sdk.common.DeviceSetting;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class DeviceSettingsParser extends Message2 {

    public static List<DeviceSetting> parseDeviceSettings(Message2 message) {
        byte[] deviceSettingsBytes = message.getField(CERT_FIELD_TYPE_DEVICE_SETTINGS);
        // The field's bytes are themselves a serialized field map, decoded with the message's own
        // package-private deserializer, and the list keeps that map's iteration order.
        Map<Byte, byte[]> deserializedSettingsMap = message.deserializer.deserialize(deviceSettingsBytes);
        List<DeviceSetting> deviceSettingList = new ArrayList<>();

        for (Map.Entry<Byte, byte[]> entry : deserializedSettingsMap.entrySet()) {
            deviceSettingList.add(new DeviceSetting(entry.getKey(), entry.getValue()));
        }
        return deviceSettingList;
    }

}
