/*
 * Ends the result chain built by ResultCertificateDelegate. When the session's current command has
 * type -80 and the result certificate carries field -73, it parses the certificate with
 * DeviceSettingsParser and fires LockSettingsUpdateCallback with the settings. Any other command
 * type, or a missing field, passes nothing on and fires nothing.
 */
package com.nortafen.sdk.support.protocol.machinedelegateimpl.upc;

import com.nortafen.sdk.support.protocol.callback.LockSettingsUpdateCallback;
import com.nortafen.sdk.support.protocol.machinedelegateimpl.upc.result.BaseResultHandler;
import com.nortafen.sdk.support.protocol.model.commands.Command;
import com.nortafen.sdk.support.protocol.model.oidc.DeviceSettingsParser;
import com.nortafen.sdk.support.protocol.model.oidc.ResultCertificate;

import org.jetbrains.annotations.NotNull;

class SettingsUpdateResultHandler extends BaseResultHandler {

    final ResultCertificateDelegate delegate;

    SettingsUpdateResultHandler(ResultCertificateDelegate delegate) {
        this.delegate = delegate;
    }

    @Override
    public void handleResult(@NotNull ResultCertificate resultCertificate) {
        Command command = delegate.lockContext.getCommand();
        if (command.getType() == -80) {
            //validate attributes before firing
            if (resultCertificate.getField((byte) -73) != null) {
                delegate.callbackManager.fireCallback(LockSettingsUpdateCallback.class,
                        DeviceSettingsParser.parseDeviceSettings(resultCertificate));
            }
        }
    }
}
