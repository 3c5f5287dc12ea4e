/*
 * Logs sent and received bytes as hex at verbose level, each with its own prefix, and keeps the
 * last sent and last received arrays.
 */
package com.nortafen.sdk.support.protocol.model;

import com.nortafen.sdk.support.util.ByteUtils;
import com.nortafen.sdk.support.util.LogHelper;

public class TrafficLog {

	/**
	 * Each instance reuses one message object, so its bytes are replaced on every send.
	 */
	private TrafficMessage sendLog = new TrafficMessage("Send: ");

	protected byte[] received;
	protected byte[] sent;

	public static class ReceiveLog extends TrafficLog {

		private TrafficMessage receiveLog = new TrafficMessage("Recv: ");

		void receive(byte[] received) {
			TrafficLog.logTraffic(receiveLog, received);
			this.received = received;
		}

		byte[] getSent() {
			return sent;
		}

	}

	private static class TrafficMessage implements LogHelper.MessageSource {

		private String prefix;
		private byte[] bytes;

		TrafficMessage(String prefix) {
			this.prefix = prefix;
		}

		public void setBytes(byte[] bytes) {
			this.bytes = bytes;
		}

		@Override
		public String getMessage() {
			return prefix + ByteUtils.toHexString(bytes);
		}
	}

	/**
	 * Private, so instances can only be created from inside this class body, which is what
	 * ReceiveLog does.
	 */
	private TrafficLog () {
	}

	/**
	 * Log traffic using verbose log level.
	 *
	 * @param logMessage      Log message.
	 * @param dataToLog Data to log.
	 */
	private static void logTraffic(TrafficMessage logMessage, byte [] dataToLog) {
		logMessage.setBytes(dataToLog);
		LogHelper.logVerbose(logMessage);
	}

	public void send(byte[] toSend) {
		logTraffic(sendLog, toSend);
		// The array is kept by reference, not copied.
		this.sent = toSend;
	}

	public byte[] getReceived() {
		return received;
	}
}
