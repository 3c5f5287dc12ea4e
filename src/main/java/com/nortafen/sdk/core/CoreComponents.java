package com.nortafen.sdk.core;

import android.content.Context;

import com.nortafen.sdk.Configuration;
import com.nortafen.sdk.core.auth.AuthRepository;
import com.nortafen.sdk.core.auth.DaggerAuthComponent;
import com.nortafen.sdk.core.ble.CertificateGattServer;
import com.nortafen.sdk.injection.UnikeyServerDependencies;

import java.util.UUID;

/**
 * The start of core: builds its three components through their Builders and keeps what they give.
 */
public class CoreComponents {

    private static UnikeyServerDependencies bluetoothDevice;

    private static AuthRepository deviceRegistrar;

    /**
     * Builds SdkComponent with the service UUID, hands its certificate server to BluetoothComponent,
     * builds AuthComponent on the application's base URL, and opens the certificate server. Call it
     * from the application's start, beside UniKey.initialize.
     */
    public static synchronized CertificateGattServer initialize(Configuration configuration, UUID serviceUuid) {
        Context context = configuration.context().getApplicationContext();
        SdkComponent sdkComponent = DaggerSdkComponent.builder()
                .context(context)
                .serviceUuid(serviceUuid)
                .build();
        CertificateGattServer certificateServer = sdkComponent.unikeyProtocolCertificatesServer();
        bluetoothDevice = DaggerBluetoothComponent.builder()
                .upcServer(certificateServer)
                .context(sdkComponent.context())
                .build()
                .bluetoothDevice();
        deviceRegistrar = DaggerAuthComponent.builder()
                .baseUrl(configuration.applicationInfo().baseUrl())
                .context(context)
                .applicationInfo(configuration.applicationInfo())
                .build()
                .deviceRegistrar();
        certificateServer.open();
        return certificateServer;
    }
}
