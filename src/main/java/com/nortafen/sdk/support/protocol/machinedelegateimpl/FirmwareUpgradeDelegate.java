/*
 * Uploads a firmware image to the lock in pages of up to 256 bytes, positioned by the offset
 * field. onStatusParsed sends the upgrade header. onKeyCommand decodes the lock's 4-byte command,
 * where byte 3 picks the action and bytes 0..2 may move the offset. onComplete sends the length
 * and CRC of the page at the offset, and onConnect then sends that page, advances the offset and
 * reports progress. For the header to describe the page actually sent, the offset must not change
 * between onComplete and onConnect.
 */
package com.nortafen.sdk.support.protocol.machinedelegateimpl;

import com.nortafen.sdk.device.protocol.ServerListener;
import com.nortafen.sdk.device.protocol.ServerMachine;
import com.nortafen.sdk.support.protocol.callback.LockUpgradeImageVerifiedCallback;
import com.nortafen.sdk.support.protocol.callback.LockUpgradeProgressCallback;
import com.nortafen.sdk.support.protocol.callback.UniKeyProtocolCallbackManager;
import com.nortafen.sdk.support.protocol.callback.model.LockUpgradeImageVerifiedResult;
import com.nortafen.sdk.support.protocol.callback.model.LockUpgradeProgressResult;
import com.nortafen.sdk.support.protocol.delegate.CryptoDelegate;
import com.nortafen.sdk.support.protocol.delegate.DataDelegate;
import com.nortafen.sdk.support.protocol.model.ProtocolSession;
import com.nortafen.sdk.support.protocol.model.TrafficLog;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;
import java.util.UUID;

class FirmwareUpgradeDelegate implements ServerListener {

    private DataDelegate dataDelegate;

    /**
     * Image index of the next page; it is set from lock commands and increased by 256 after each
     * page is sent.
     */
    private int offset = 0;

    private TrafficLog transport;

    private CryptoDelegate cryptoDelegate;

    private boolean upgradeVerified = false;

    private UniKeyProtocolCallbackManager callbackManager;

    private ProtocolSession sessionState;

    public FirmwareUpgradeDelegate(TrafficLog transport,
            DataDelegate dataDelegate,
            CryptoDelegate cryptoDelegate,
            ProtocolSession sessionState,
            UniKeyProtocolCallbackManager callbackManager) {
        this.dataDelegate = dataDelegate;
        this.transport = transport;
        this.cryptoDelegate = cryptoDelegate;
        this.sessionState = sessionState;
        this.callbackManager = callbackManager;
    }

    /**
     * Packs the page length and the CRC as two little-endian shorts, so a 256-byte page gives
     * length bytes 00 01; the offsets are used only to compute the length.
     */
    private byte[] buildChunkHeader(byte[] chunkBytes, int startOffset, int endOffset) {
        byte[] lockResponse = null;
        int length = endOffset - startOffset;
        short crc = cryptoDelegate.computeCRC(chunkBytes);
        ByteBuffer chunkBuffer = ByteBuffer.allocate(4);
        chunkBuffer.order(ByteOrder.LITTLE_ENDIAN);
        chunkBuffer.putShort((short) length);
        chunkBuffer.putShort(crc);
        lockResponse = chunkBuffer.array();
        return lockResponse;
    }

    @Override
    public void onStatusParsed(ServerMachine machine) {
        // Send the firmware upgrade header.
        byte[] lockResponse = dataDelegate.getUpgradeHeader();
        transport.send(lockResponse);
    }

    @Override
    public void onKeyCommand(ServerMachine machine, int received) {
        byte[] lockCommand = transport.getReceived();
        // The buffer shares lockCommand's array, so the put below also changes the received bytes;
        // absolute reads and writes are limited to indices 0..3.
        ByteBuffer chunkBuffer = ByteBuffer.wrap(lockCommand, 0, 4);
        // Read before the case below clears it.
        byte command = lockCommand[3];
        switch (command) {
            case -99:
                chunkBuffer.order(ByteOrder.LITTLE_ENDIAN);
                // Clear the command byte so the first three bytes read as the offset.
                chunkBuffer.put(3, (byte) 0);
                // Little-endian read of bytes 0..3 with byte 3 now zero, so only the low three
                // bytes count: 00 02 00 9D yields 512.
                int chunkOffset = chunkBuffer.getInt();
                // With byte 3 cleared the value cannot be negative, so only zero is skipped, and
                // zero leaves the current offset in place.
                if (chunkOffset > 0) {
                    offset = chunkOffset;
                }
                machine.prepare();
                break;

            // Same offset parsing as -99, but the machine is finished instead of prepared.
            case -104:
                chunkBuffer.order(ByteOrder.LITTLE_ENDIAN);
                chunkBuffer.put(3, (byte) 0);
                chunkOffset = chunkBuffer.getInt();
                if (chunkOffset > 0) {
                    offset = chunkOffset;
                }
                machine.finish();
                break;

            // Reports the lock id, upgrade version and permission id, then marks the image as
            // verified.
            case -98:
                UUID lockId = sessionState.getLockId();
                String upgradePermissionId = dataDelegate.getUniKeyDevicePermissionId(lockId);
                LockUpgradeImageVerifiedResult result = new LockUpgradeImageVerifiedResult(lockId.toString(),
                        dataDelegate.getUpgradeVersion(), upgradePermissionId);
                callbackManager.fireCallback(LockUpgradeImageVerifiedCallback.class, result);

                upgradeVerified = true;
                machine.retry();
                break;

            case -105:
                // Waits only when byte 0 is 1; other values, and command bytes not listed in this
                // switch, do nothing.
                if (lockCommand[0] == 1) {
                    machine.onWait();
                }
                break;
        }
    }

    public boolean isUpgradeVerified() {
        return upgradeVerified;
    }

    @Override
    public void onComplete(ServerMachine machine) {
        // Send the length and CRC of the next chunk.
        byte[] upgradeImage = dataDelegate.getUpgradeImage();
        byte[] lockResponse = null;
        if (upgradeImage != null) {
            // Clamping keeps copyOfRange from throwing once the offset passes the end: a 1000-byte
            // image at offset 768 gives a 232-byte page, and at offset 1024 an empty one.
            int pageStart = Math.min(offset, upgradeImage.length);
            int pageEnd = pageStart + 256;
            if (pageEnd > upgradeImage.length) {
                pageEnd = upgradeImage.length;
            }
            byte[] lockImage = Arrays.copyOfRange(upgradeImage, pageStart, pageEnd);
            lockResponse = buildChunkHeader(lockImage, pageStart, pageEnd);
        }

        transport.send(lockResponse);
    }

    @Override
    public void onConnect(ServerMachine machine) {
        byte[] upgradeImage = dataDelegate.getUpgradeImage();
        byte[] lockResponse = null;
        if (upgradeImage != null) {
            int startIndex = Math.min(offset, upgradeImage.length);
            int endIndex = startIndex + 256;
            if (endIndex > upgradeImage.length) {
                endIndex = upgradeImage.length;
            }

            byte[] lockImage = Arrays.copyOfRange(upgradeImage, startIndex, endIndex);
            // Advances by a full page even when the last page is shorter, so the next start clamps
            // to the image end.
            offset += 256;

            // Progress is based on the page end: endIndex 512 of a 1000-byte image gives 51200 /
            // 1000 = 51 percent by integer division.
            int percentUploaded = (endIndex * 100 / dataDelegate.getUpgradeImage().length);
            LockUpgradeProgressResult result = new LockUpgradeProgressResult(percentUploaded);
            callbackManager.fireCallback(LockUpgradeProgressCallback.class, result);

            lockResponse = lockImage;
        }

        transport.send(lockResponse);
    }
}
