package com.nortafen.sdk.support.protocol.model;

import androidx.annotation.NonNull;

import com.nortafen.sdk.support.protocol.model.commands.Command;

import java.util.UUID;

/**
 * Mutable per-session state. Every reference field is null until it is set.
 */
public class ProtocolSession {

	private byte[] key;

	private byte[] nonce;

	private byte[] signature;

	private byte[] challenge;

	private byte[] request;

	private byte[] response;

	private String deviceVersion;

	private UUID lockId;

	private boolean enabled;

	private Command command;

	/**
	 * Sets the version value of the device.
	 *
	 * @param version Version value as {@link String}
	 */
	public void setDeviceVersion(@NonNull String version) {
		// Stored as given; @NonNull is only an annotation here.
		this.deviceVersion = version;
	}

	/**
	 * Sets the lock id value of the device.
	 *
	 * @param lockId Lock Id value of the device.
	 */
	public void setLockId(UUID lockId) {
		this.lockId = lockId;
	}

	/**
	 * Sets whether this lock is enabled.
	 *
	 * @param enabled Enable state of lock.
	 */
	public void setEnabled(Boolean enabled) {
		// The Boolean is unboxed into a primitive, so passing null throws NullPointerException.
		this.enabled = enabled;
	}

	/**
	 * Sets the command associated with this session.
	 *
	 * @param command Command for current session.
	 */
	public void setCommand(Command command) {
		this.command = command;
	}

	/**
	 * Sets challenge value for current session.
	 *
	 * @param challenge challenge value as array of bytes.
	 */
	public void setChallenge(byte[] challenge) {
		// Byte arrays are kept by reference, not copied. Later changes by the caller to an array
		// show up in this session.
		this.challenge = challenge;
	}

	/**
	 * Sets nonce value for current session.
	 *
	 * @param nonce nonce value as array of bytes.
	 */
	public void setNonce(byte[] nonce) {
		this.nonce = nonce;
	}

	/**
	 * Sets key value for current session.
	 *
	 * @param key key value as array of bytes.
	 */
	public void setKey(byte[] key) {
		this.key = key;
	}

	/**
	 * Sets signature value for current session.
	 *
	 * @param signature signature value as array of bytes.
	 */
	public void setSignature(byte[] signature) {
		this.signature = signature;
	}

	/**
	 * Gets the unique device identifier.
	 *
	 * @return Lock ID value.
	 */
	public UUID getLockId() {
		return lockId;
	}

	/**
	 * Gets the stored device version.
	 *
	 * @return Version value as a {@link String}.
	 */
	public String getDeviceVersion() {
		return deviceVersion;
	}


	/**
	 * Gets the request value of the current session.
	 *
	 * @return Request value as byte array
	 */
	public byte[] getRequest() {
		// Returns the stored array itself, so changes by the caller affect this session's value.
		return request;
	}

	/**
	 * Sets the request value to {@link ProtocolSession#request} for the current session.
	 *
	 * @param request The request value
	 */
	public void setRequest(byte[] request) {
		this.request = request;
	}

	/**
	 * Gets the response value of the current session.
	 *
	 * @return Response value as byte array
	 */
	public byte[] getResponse() {
		return response;
	}

	/**
	 * Sets the response value to {@link ProtocolSession#response} for the current session.
	 *
	 * @param response The response value
	 */
	public void setResponse(byte[] response) {
		this.response = response;
	}

	/**
	 * Gets the command associated with the current session.
	 *
	 * @return Command
	 */
	public Command getCommand() {
		return command;
	}

	/**
	 * Gets key value of the current session.
	 *
	 * @return Key against current session.
	 */
	public byte[] getKey() {
		return key;
	}

	/**
	 * Gets nonce value of the current session.
	 *
	 * @return Nonce against current session.
	 */
	public byte[] getNonce() {
		return nonce;
	}

	/**
	 * Gets signature value of the current session.
	 *
	 * @return Signature against current session.
	 */
	public byte[] getSignature() {
		return signature;
	}

	/**
	 * Gets challenge value of the current session.
	 *
	 * @return challenge against current session.
	 */
	public byte[] getChallenge() {
		return challenge;
	}

}
