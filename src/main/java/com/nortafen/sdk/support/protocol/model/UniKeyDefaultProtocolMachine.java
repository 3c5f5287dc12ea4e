/*
 * Maps the SecureChannel interface onto two internal state machines, a DeviceSession and a
 * CertificateMachine. The constructor builds both over one shared ReceiveLog, callback manager and
 * pending-command queue. sendData, sendAck and sendCommand first record the incoming bytes in that
 * log and then trigger a step on one machine. readData returns the bytes last passed to send on
 * the same log. disconnect connects based on the first pending command's type, and flush tears
 * both machines down; each fires a connect or disconnect callback.
 */
package com.nortafen.sdk.support.protocol.model;

import androidx.annotation.NonNull;

import com.nortafen.sdk.ble.session.SecureChannel;
import com.nortafen.sdk.device.protocol.CertificateMachine;
import com.nortafen.sdk.device.protocol.ChallengeCallbacks;
import com.nortafen.sdk.device.protocol.DeviceSession;
import com.nortafen.sdk.support.crypto.Secret;
import com.nortafen.sdk.support.logging.UnikeyLogTags;
import com.nortafen.sdk.support.logging.Unilog;
import com.nortafen.sdk.support.persistence.SdkDataStore;
import com.nortafen.sdk.support.protocol.callback.ProtocolMachineConnectCallback;
import com.nortafen.sdk.support.protocol.callback.ProtocolMachineDisconnectCallback;
import com.nortafen.sdk.support.protocol.callback.TouchToOpenBeginCallback;
import com.nortafen.sdk.support.protocol.callback.UniKeyProtocolCallbackManager;
import com.nortafen.sdk.support.protocol.delegate.CryptoDelegate;
import com.nortafen.sdk.support.protocol.delegate.DataDelegate;
import com.nortafen.sdk.support.protocol.machinedelegateimpl.DeviceConnectionProtocolMachineDelegateImpl;
import com.nortafen.sdk.support.protocol.machinedelegateimpl.ServerProtocolMachineDelegateImpl;
import com.nortafen.sdk.support.protocol.model.commands.PendingCommands;
import com.nortafen.sdk.support.util.ByteUtils;

import java.util.NoSuchElementException;

import javax.inject.Inject;

/**
 * The SDK's functional implementation of the device-to-server handshake
 */
public class UniKeyDefaultProtocolMachine implements SecureChannel {

	@NonNull private UniKeyProtocolCallbackManager callbackManager;
	private final PendingCommands pendingCommands;

	/**
	 * Shared with both machine delegates; it is created here and never reassigned in this class.
	 */
	private TrafficLog.ReceiveLog receiveLog;

	private CertificateMachine serverMachine;

	private ChallengeCallbacks deviceMachine;

	@Inject
	UniKeyDefaultProtocolMachine(@NonNull DataDelegate dataDelegate, @NonNull CryptoDelegate cryptoDelegate,
								 @NonNull UniKeyProtocolCallbackManager callbackManager, PendingCommands pendingCommands,
								 Secret.Builder secretBuilder, SdkDataStore dataStore) {
		this.callbackManager = callbackManager;
		this.pendingCommands = pendingCommands;

		this.receiveLog = new TrafficLog.ReceiveLog();

		this.deviceMachine = new DeviceSession(new DeviceConnectionProtocolMachineDelegateImpl(dataDelegate, cryptoDelegate, receiveLog, callbackManager, this.pendingCommands, secretBuilder, dataStore));
		this.serverMachine = new CertificateMachine(new ServerProtocolMachineDelegateImpl(dataDelegate, cryptoDelegate, receiveLog, callbackManager, this.pendingCommands, secretBuilder, dataStore));
	}

	/**
	 * Prepares the device machine for the first command type before connecting: 21 calls
	 * prepareKeyRead, 0x9B calls prepareExtendedCommand, and any other value calls neither. 0x9B
	 * is compared as the signed byte -101, so a Byte holding that bit pattern matches. After both
	 * machines connect, the connect callback fires, and type 0x10 also fires the touch-to-open
	 * callback.
	 */
	private void connectWithState(Byte firstCommandType) {
		Unilog.v(UnikeyLogTags.ACCESS_CONTROL_DEVICE_COMM_STATE, "Connecting to device with interaction state: " + ByteUtils.unsignedString(firstCommandType));

		if (firstCommandType == 21) {
			deviceMachine.prepareKeyRead();
		} else if (firstCommandType == (byte) 0x9B) {
			deviceMachine.prepareExtendedCommand();
		}

		deviceMachine.connect();
		serverMachine.connect();
		callbackManager.fireCallback(ProtocolMachineConnectCallback.class, null);

		if (firstCommandType == (byte) 0x10) {
			callbackManager.fireCallback(TouchToOpenBeginCallback.class, null);
		}
	}

	@Override
	public void open() {
		serverMachine.processCertificate();
	}

	@Override
	public void sendData(byte[] data) {
		// Logging and storing the bytes first means the shared log already holds them when
		// sendCertificate runs; sendAck and sendCommand follow the same order.
		receiveLog.receive(data);
		serverMachine.sendCertificate();
	}

	@Override
	public void close() {
		deviceMachine.onReadPair(0, 0);
	}

	@Override
	public void sendAck(byte[] data) {
		receiveLog.receive(data);
		deviceMachine.onReadValue(0);
	}

	@Override
	public void reset() {
		deviceMachine.onValue(0);
	}

	@Override
	public void sendCommand(byte[] data) {
		receiveLog.receive(data);
		deviceMachine.onPair(0, 0);
	}

	@Override
	public void disconnect() {
		try {
			// Connects using the type of the first pending command. No pending command
			// (NoSuchElementException) or a NullPointerException from that lookup or its unboxing
			// is logged and swallowed, so no callbacks fire.
			connectWithState(pendingCommands.getFirst().getType());
		} catch (NullPointerException | NoSuchElementException npe) {
			Unilog.wtf(UnikeyLogTags.DATA_STATE, npe, "error: ");
		}
	}

	@Override
	public void flush() {
		// Uses the same machine order as connectWithState, but consults no pending command and
		// always fires the disconnect callback.
		Unilog.v(UnikeyLogTags.ACCESS_CONTROL_DEVICE_COMM_STATE, "Disconnecting from device");
		deviceMachine.disconnect();
		serverMachine.disconnect();
		callbackManager.fireCallback(ProtocolMachineDisconnectCallback.class, null);
	}

	@Override
	public byte[] readData() {
		// Returns the bytes last passed to send on the shared log, or null if nothing has been
		// sent through it yet.
		return receiveLog.getSent();
	}

}
