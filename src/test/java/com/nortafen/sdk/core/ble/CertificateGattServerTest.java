/*
 * Starts core with a configuration and a service UUID, and gets back the certificate GATT server.
 * The test then plays a peer through Robolectric's shadow of the platform GATT server. The peer
 * connects and negotiates an MTU, then writes a serialized certificate request in two parts at
 * offsets 0 and 20. It reads the answer at growing offsets until a short chunk arrives, and parses
 * the joined bytes as a Message2 reply.
 */
package com.nortafen.sdk.core.ble;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattServer;
import android.bluetooth.BluetoothGattServerCallback;
import android.content.Context;

import com.nortafen.sdk.ApplicationInfo;
import com.nortafen.sdk.Configuration;
import com.nortafen.sdk.ble.connection.GattUuids;
import com.nortafen.sdk.core.CoreComponents;
import com.nortafen.sdk.support.protocol.model.certificate.constant.CertFieldTypes;
import com.nortafen.sdk.support.protocol.model.certificate.constant.Certificates;
import com.nortafen.sdk.support.protocol.model.certificate.constant.ResultCode;
import com.nortafen.sdk.support.protocol.model.oidc.Message2;

import io.pdk.cordova.plugins.pdk.R;

import java.io.ByteArrayOutputStream;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBluetoothGattServer;
import org.robolectric.util.ReflectionHelpers;

/** Core's start opens the certificate server; a peer writes a request and reads the answer. */
@RunWith(RobolectricTestRunner.class)
public class CertificateGattServerTest {
    /**
     * The same UUID is passed to initialize and used to look up the opened service.
     */
    private static final UUID SERVICE = UUID.fromString("d2d30e2c-2846-4b8c-8980-1ba7ef4b8dc5");

    @Test
    public void aCertificateRequestWrittenByAPeerIsAnsweredInMtuSizedChunks() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        CertificateGattServer certificates = CoreComponents.initialize(Configuration.builder()
                .context(context)
                .applicationInfo(ApplicationInfo.builder()
                        .id(context.getString(R.string.pdk_application_id))
                        .secret(context.getString(R.string.pdk_application_secret))
                        .baseUrl(context.getString(R.string.pdk_base_url))
                        .build())
                .persistentNotification(new Notification())
                .build(), SERVICE);

        // The GATT server is not exposed, so reflection reads the private gattServer field.
        BluetoothGattServer gattServer = ReflectionHelpers.getField(certificates, "gattServer");
        ShadowBluetoothGattServer shadow = shadowOf(gattServer);
        BluetoothGattServerCallback stack = shadow.getGattServerCallback();
        // The certificate server is itself the registered callback, so calling stack directly is
        // what the Bluetooth stack would do.
        assertSame(certificates, stack);
        BluetoothGattCharacteristic payload = gattServer.getService(SERVICE).getCharacteristic(GattUuids.payloadUuid);
        BluetoothDevice peer = BluetoothAdapter.getDefaultAdapter().getRemoteDevice("00:11:22:33:AA:BB");

        // The peer connects, negotiates an MTU of 23 (22-byte chunks) and writes its request in two parts.
        shadow.notifyConnection(peer);
        // An MTU of 23 leaves 22 bytes of payload per read, which bounds every chunk below.
        stack.onMtuChanged(peer, 23);
        byte[] nonce = new byte[CertFieldTypes.NONCE_BYTE_LENGTH];
        // A recognisable nonce, so the reply can be checked for echoing it.
        Arrays.fill(nonce, (byte) 0x5A);
        Message2 request = new Message2();
        request.setByteField(CertFieldTypes.CERT_FIELD_TYPE_CERTIFICATE_TYPE, Certificates.DIQ);
        request.setBytesField(CertFieldTypes.CERT_FIELD_TYPE_NONCE_VALUE, nonce);
        byte[] written = request.serialize();
        // Two plain writes with a response needed, at offsets 0 and 20. The server must join them
        // by offset to rebuild the request.
        shadow.notifyOnCharacteristicWriteRequest(peer, 1, payload, false, true, 0, Arrays.copyOfRange(written, 0, 20));
        shadow.notifyOnCharacteristicWriteRequest(peer, 2, payload, false, true, 20, Arrays.copyOfRange(written, 20, written.length));
        // Drops the write acknowledgements, so only read responses are collected below.
        shadow.clearResponses();

        // It reads until a chunk shorter than a full one arrives.
        ByteArrayOutputStream answer = new ByteArrayOutputStream();
        byte[] chunk;
        int requestId = 3;
        do {
            // The offset is the number of bytes received so far. Request ids keep counting on from
            // the two writes.
            stack.onCharacteristicReadRequest(peer, requestId++, answer.size(), payload);
            List<byte[]> responses = shadow.getResponses();
            // The newest response is the chunk answering this read.
            chunk = responses.get(responses.size() - 1);
            assertTrue(chunk.length <= 22);
            answer.write(chunk);
        } while (chunk.length == 22);

        // More than one response shows the answer really was split.
        assertTrue(shadow.getResponses().size() > 1);
        Message2 reply = new Message2(answer.toByteArray());
        // The reply repeats the requested certificate type and nonce, with a success result.
        assertEquals(Certificates.DIQ, reply.getCertificateType());
        assertArrayEquals(nonce, reply.getField(CertFieldTypes.CERT_FIELD_TYPE_NONCE_VALUE));
        assertEquals(ResultCode.SUCCESS, reply.getResult());
    }
}
