/*
 * Runs a BLE GATT server that takes a request through characteristic writes and returns the
 * converted answer through characteristic reads, one MTU-sized chunk per read. open must run
 * first, because it creates the ModelConverter and the server that the callbacks later use through
 * gattServer!!. Writes append to requestBytes and reset the shared offset. The first read after
 * that builds responseBytes from the collected request, and each read sends the next slice and
 * advances offset.
 */
package com.nortafen.sdk.core.ble

import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothGattCharacteristic
import android.bluetooth.BluetoothGattServer
import android.bluetooth.BluetoothGattServerCallback
import android.bluetooth.BluetoothGattService
import android.bluetooth.BluetoothManager
import android.content.Context
import com.nortafen.sdk.ble.connection.createServices
import com.nortafen.sdk.support.logging.Unilog
import com.nortafen.sdk.support.protocol.model.certificate.serdes.CertificateDebugFormatter
import com.nortafen.sdk.support.protocol.model.oidc.Message2
import com.nortafen.sdk.support.util.ByteUtils
import java.util.UUID
import javax.inject.Inject

/**
 * GATT server callback that collects a certificate request written by the peer and answers
 * reads in chunks sized to the negotiated MTU.
 */

class CertificateGattServer @Inject constructor(
    private val bluetoothManager: BluetoothManager,
    private val context: Context,
    private val gattServiceUuid: UUID
) : BluetoothGattServerCallback() {
    private var gattServer: BluetoothGattServer? = null
    private lateinit var certificateHandler: ModelConverter
    private var onConnected: (() -> Unit)? = null
    private var onDisconnected: (() -> Unit)? = null
    /**
     * Read position in responseBytes; zero means the next read starts a new answer.
     */
    private var offset = 0
    private val certificateSerializer = CertificateDebugFormatter()
    private var chunkSize = GATT_STANDARD_MTU
    private var requestBytes: ByteArray = byteArrayOf()
    private var responseBytes: ByteArray = byteArrayOf()

    /**
     * Opens the GATT server with this object as its callback and offers the service gattServiceUuid
     * names, with the characteristics of the project's GATT services, for the peer to write its
     * request to and read the answer from.
     */
    fun open() {
        certificateHandler = ModelConverter()
        // Closes any server left from an earlier open before opening a new one, so repeated calls
        // leave only one server.
        gattServer?.close()
        gattServer = bluetoothManager.openGattServer(context, this)
        createServices(listOf(gattServiceUuid), false) {
            BluetoothGattService(it, BluetoothGattService.SERVICE_TYPE_PRIMARY)
        }.forEach { gattServer!!.addService(it) }
    }

    private fun logCertificateRequest() {
        val requestDump = certificateSerializer.toDebugString(requestBytes)
        Unilog.i("\n==========Request Certificate==========\n$requestDump==============================")
    }

    private fun sendChunk(device: BluetoothDevice?, requestId: Int, bytes: ByteArray) {
        // Example: with chunkSize 21 and a 50-byte answer, reads send bytes 0-20, then 21-41, then
        // 42-49, since at offset 42 only 8 bytes remain, which is not more than 21.
        val chunk = bytes.sliceArray(
            offset until if (hasMoreChunks(offset)) {
                offset + chunkSize
            } else {
                bytes.size
            }
        )
        Unilog.v("sending chunk: ${ByteUtils.toHexString(chunk)} for offset: $offset")
        gattServer!!.sendResponse(device, requestId, BluetoothGatt.GATT_SUCCESS, offset, chunk)
        // After the last chunk, offset equals responseBytes.size and stays there, so further reads
        // send an empty chunk until a write resets it.
        offset += chunk.size
    }

    /**
     * Returns true only when more than chunkSize bytes remain, so a remainder of exactly chunkSize
     * bytes goes out as the last chunk.
     */
    private fun hasMoreChunks(offset: Int) = responseBytes.size - offset > chunkSize

    override fun onCharacteristicReadRequest(
        device: BluetoothDevice,
        requestId: Int,
        offset: Int,
        characteristic: BluetoothGattCharacteristic?
    ) {
        super.onCharacteristicReadRequest(device, requestId, offset, characteristic)
        Unilog.d("onCharacteristicReadRequest")
        // A zero offset means no chunk has been sent since the last write, so the collected
        // request is logged and converted into the answer, whose first chunk goes out.
        if (this.offset == 0) {
            logCertificateRequest()
            val model = Message2(requestBytes)
            responseBytes = certificateHandler.convert(model).serialize()
            // Clearing the request lets the next series of writes start a fresh request.
            requestBytes = byteArrayOf()
        }
        sendChunk(device, requestId, responseBytes)
    }

    override fun onCharacteristicWriteRequest(
        device: BluetoothDevice,
        requestId: Int,
        characteristic: BluetoothGattCharacteristic?,
        preparedWrite: Boolean,
        responseNeeded: Boolean,
        offset: Int,
        value: ByteArray
    ) {
        super.onCharacteristicWriteRequest(device, requestId, characteristic, preparedWrite, responseNeeded, offset, value)
        Unilog.d("onCharacteristicWriteRequest")
        // Any write restarts the answer, so the next read rebuilds responseBytes.
        this.offset = GATT_OFFSET_RESET_INDEX
        // Values are appended whatever their offset argument, so a request split across several
        // writes is joined in arrival order.
        requestBytes += value
        if (responseNeeded)
            gattServer!!.sendResponse(device, requestId, BluetoothGatt.GATT_SUCCESS, offset, null)
    }

    override fun onConnectionStateChange(device: BluetoothDevice?, status: Int, newState: Int) {
        super.onConnectionStateChange(device, status, newState)
        when (newState) {
            BluetoothGatt.STATE_CONNECTED -> {
                Unilog.i("onConnected")
                onConnected?.invoke() ?: return
            }
            BluetoothGatt.STATE_DISCONNECTED -> {
                onDisconnected?.invoke() ?: return
            }
        }
    }

    override fun onMtuChanged(device: BluetoothDevice?, mtu: Int) {
        super.onMtuChanged(device, mtu)
        // An MTU of 185, for example, gives a chunk size of 184, leaving one byte for the ATT
        // operation code.
        chunkSize = mtu - ATT_OPERATION_CODE_OFFSET
    }

    companion object {
        private const val GATT_OFFSET_RESET_INDEX = 0
        private const val GATT_STANDARD_MTU = 22
        private const val ATT_OPERATION_CODE_OFFSET = 1
    }
}
