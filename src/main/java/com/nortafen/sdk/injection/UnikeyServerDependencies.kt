/*
 * Groups the certificate GATT server, the RxBleClient and the key store holder, which the injector
 * supplies through the constructor.
 */
package com.nortafen.sdk.injection

import com.polidea.rxandroidble2.RxBleClient
import com.nortafen.sdk.core.ble.CertificateGattServer
import com.nortafen.sdk.core.ble.KeyStoreHolder
import javax.inject.Inject

class UnikeyServerDependencies @Inject constructor(
    private val unikeyProtocolCertificatesServer: CertificateGattServer,
    private val bleClient: RxBleClient,
    private val user: KeyStoreHolder
)
