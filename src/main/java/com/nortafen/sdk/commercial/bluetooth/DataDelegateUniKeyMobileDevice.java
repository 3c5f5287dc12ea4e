/*
 * Drives reader interactions over Bluetooth by keeping one pending command at a time in the shared
 * PendingCommands and starting or stopping scans around each interaction. Lock/unlock, pairing,
 * bolt-status query, configuration and firmware update each replace the queued command. The update
 * path chains four steps: a firmware push, a delayed status query that checks the reported
 * version, a server notification, and finally a return to the lock toggle command. The upgradeInfo
 * field is the state shared between that chain and the header, image and version getters, and
 * restoring the toggle command clears it.
 */
package com.nortafen.sdk.commercial.bluetooth;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.Base64;

import com.nortafen.sdk.commercial.ReaderService;
import com.nortafen.sdk.commercial.model.LockUpgradeFailedException;
import com.nortafen.sdk.commercial.model.Reader;
import com.nortafen.sdk.commercial.model.UniKeyMobileDevice;
import com.nortafen.sdk.commercial.network.admin.AdminClient;
import com.nortafen.sdk.commercial.network.admin.values.ReaderVersionInfo;
import com.nortafen.sdk.support.bluetooth.service.IBluetoothServiceClient;
import com.nortafen.sdk.support.logging.UnikeyLogTags;
import com.nortafen.sdk.support.logging.Unilog;
import com.nortafen.sdk.support.persistence.PersistenceDataDelegate;
import com.nortafen.sdk.support.persistence.UniKeyCertificateStore;
import com.nortafen.sdk.support.protocol.callback.LockVerifyPermissionCallback;
import com.nortafen.sdk.support.protocol.machinedelegateimpl.PendingSettings;
import com.nortafen.sdk.support.protocol.model.HardwareInfo;
import com.nortafen.sdk.support.protocol.model.ProtocolSession;
import com.nortafen.sdk.support.protocol.model.commands.Command;
import com.nortafen.sdk.support.protocol.model.commands.CommandValue;
import com.nortafen.sdk.support.protocol.model.commands.PendingCommands;
import com.nortafen.sdk.support.protocol.model.commands.PendingSettingsCommand;
import com.nortafen.support.apiandroidclient.AccountProvider;

import io.reactivex.Maybe;
import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.Single;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.List;
import java.util.Objects;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import javax.inject.Inject;
import javax.inject.Singleton;

import okhttp3.ResponseBody;

@Singleton
public class DataDelegateUniKeyMobileDevice extends PersistenceDataDelegate
		implements UniKeyMobileDevice
{
	/**
	 * Fixed value handed out by getUPCFirmwareChunkSize; nothing else in this class reads it.
	 */
	private static final int	UPC_FIRMWARE_CHUNK_SIZE			= 900;
	private final        UpgradeInfoSource       upgradeInfoSource;
	/**
	 * Set when the firmware fetch succeeds and cleared by setPendingLockCommandAsLockUnlock; while
	 * null, the three upgrade getters return null.
	 */
	private              UpgradeInfo             upgradeInfo;
	private final        IBluetoothServiceClient bluetoothServiceClient;
	/**
	 * Read live by lockToggleCommand's predicate, so calling disableTTO or enableTTO after that
	 * command is queued still changes what the predicate returns.
	 */
	private              boolean                 shouldCancelTTO = false;
	/**
	 * Null until setPendingLockCommandAsConfigure first runs; each later call replaces it.
	 */
	private              PendingSettings     pendingSettings;

	@SuppressWarnings("FieldCanBeLocal")
	private final Command lockToggleCommand;
	private final UniKeyCertificateStore certificateStore;
	private final PendingCommands        pendingCommands;
	private final AdminClient            adminClient;

	@Inject
	DataDelegateUniKeyMobileDevice(Context context,
			AccountProvider accountProvider,
			IBluetoothServiceClient bluetoothServiceClient,
			UniKeyCertificateStore certificateStore,
			UpgradeInfoSource upgradeInfoSource,
			PendingCommands pendingCommands,
			AdminClient adminClient)
	{
		super(context, accountProvider);
		// The predicate ignores the session and returns the shouldCancelTTO value current at the
		// moment it is evaluated, not at construction.
		lockToggleCommand = new CommandValue((byte) 16,
				session -> shouldCancelTto(session));
		this.certificateStore = certificateStore;
		this.bluetoothServiceClient = bluetoothServiceClient;
		this.upgradeInfoSource = upgradeInfoSource;
		this.pendingCommands = pendingCommands;
		this.adminClient = adminClient;
	}

	@Override
	public void verifyLockPermission(UUID username,
			String checkData,
			byte[] signature,
			LockVerifyPermissionCallback lockVerifyPermissionCallback) {
		// do nothing
	}

	@Override
	public byte[] getWebServerPublicCert()
	{
		// Uses Android Base64 DEFAULT decoding; malformed input makes decode throw
		// IllegalArgumentException.
		return Base64.decode(certificateStore.getServerPublicCertificate(), Base64.DEFAULT);
	}

	@Override
	public void connectToHardwareDevice(UUID id) {
		bluetoothServiceClient.startScan(id);
	}

	@Override
	public void stopScanning() {
		bluetoothServiceClient.stopScan();
	}

	@Override
	public void disableTTO()
	{
		Unilog.v(UnikeyLogTags.UNIKEY_SDK, "Disabling TTO");

		shouldCancelTTO = true;
	}

	@Override
	public void enableTTO()
	{
		Unilog.v(UnikeyLogTags.UNIKEY_SDK, "Enabling TTO");

		shouldCancelTTO = false;
	}

	@Override
	public Maybe<List<String>> getServerTimingInfoCertMaybe()
	{
		// Completes with no value, so subscribers receive no timing certificates from this
		// delegate.
		return Maybe.empty();
	}

	@Override
	public PendingSettings setPendingLockCommandAsConfigure(UUID lockAddress)
	{
		// Builds a fresh settings object on each call and hands the same object to the queued
		// command, to the caller and to later getPendingSettings calls.
		pendingSettings = new UniKeyMobileDevice.SmartReaderPendingSettings();
		pendingCommands.setCommands(new PendingSettingsCommand(pendingSettings));
		return pendingSettings;
	}

	@Override
	public PendingSettings getPendingSettings()
	{
		return pendingSettings;
	}

	@Override
	public int getUPCFirmwareChunkSize()
	{
		return UPC_FIRMWARE_CHUNK_SIZE;
	}

	@Override
	public Single<HardwareInfo> setPendingLockCommandAsLockStatusQuery(Reader reader)
	{
		// The command switch and scan start run on every subscription, including each retry. The
		// scan is stopped on success, error, timeout or disposal.
		return reader.queryBoltState()
				.doOnSubscribe(disposable -> onBoltQueryStart(reader, disposable))
				.doOnSuccess(hardwareInfo -> onBoltQueryComplete(hardwareInfo))
				.doOnError(throwable -> bluetoothServiceClient.stopScan())
				.doOnDispose(() -> bluetoothServiceClient.stopScan());
	}

	/**
	 * Runs on every subscription, retries included; byte 18 is queued before the scan starts, so
	 * it is already pending when scanning begins.
	 */
	private void onBoltQueryStart(Reader reader, Disposable disposable) throws Exception
	{
		Unilog.v(UnikeyLogTags.ACCESS_CONTROL_DEVICE_COMM_STATE,
				"bolt query interaction state");
		pendingCommands.setCommands(Byte.valueOf((byte) 18));

		Unilog.d(UnikeyLogTags.ACCESS_CONTROL_DEVICE_COMM_STATE,
				"initiating connection for bolt query");
		bluetoothServiceClient.startScan(reader.getId());
	}

	private void onBoltQueryComplete(HardwareInfo hardwareInfo) throws Exception
	{
		Unilog.i(UnikeyLogTags.ACCESS_CONTROL_DEVICE_COMM_STATE,
				"closing central connection after bolt query");

		bluetoothServiceClient.stopScan();
	}

	@Override
	public void setPendingLockCommandAsLockUnlock()
	{
		pendingCommands.setCommands(lockToggleCommand);
		// Dropping upgradeInfo makes the header, image and version getters return null after an
		// update chain completes or whenever an unlock is queued.
		upgradeInfo = null;
	}

	private boolean shouldCancelTto(ProtocolSession session)
	{
		return shouldCancelTTO;
	}

	@Override
	public void setPendingLockCommandAsPair()
	{
		pendingCommands.setCommands(Byte.valueOf((byte) 21));
		Unilog.v(UnikeyLogTags.ACCESS_CONTROL_DEVICE_COMM_STATE,
				"enrollment interaction state");
	}

	@SuppressLint("CheckResult")
	@Override
	public Observable<Reader.UpgradeState> setPendingLockCommandAsUpdate(Reader reader,
			ReaderService.OnProgressUpdateListener progressListener)
	{

		// cache() runs the fetch once and replays its result, so the eager subscribe below and
		// reader.upgrade's use of this Single share one fetch.
		Single<UpgradeInfo> cachedUpgradeInfoSingle =
				upgradeInfoSource.makeUpgradeInfoSingle(reader.getId().toString()).cache();
		// Subscribing here starts the fetch at once; on success onUpgradeInfo stores the info and
		// queues the update command, while a failure is only logged here.
		cachedUpgradeInfoSingle.subscribe(this::onUpgradeInfo,
				DataDelegateUniKeyMobileDevice::logFirmwareError);

		String readerId = reader.getId().toString();
		Observable<Reader.UpgradeState> lockStatusQueryObservable =
				makeLockStatusQueryObservable(reader);

		// The stages run strictly in sequence: push, status query, then server notification. An
		// error in any stage ends the chain without restoring the toggle command, because
		// doOnComplete fires only on normal completion.
		return reader.upgrade(cachedUpgradeInfoSingle, progressListener)
				.concatWith(lockStatusQueryObservable)
				.concatWith(getNotifyServerUpgradeStateObservable(readerId))
				.doOnComplete(this::setPendingLockCommandAsLockUnlock);
	}

	private Observable<Reader.UpgradeState> makeLockStatusQueryObservable(final Reader reader)
	{
		// Worked timing: a 25 s wait after the push finishes, then up to three 10 s attempts (the
		// first try plus two retries). The query stage can therefore last about 55 s before it
		// fails.
		return setPendingLockCommandAsLockStatusQuery(reader)
				//time out each query after 10 seconds, retry twice
				.timeout(10L, TimeUnit.SECONDS)
				.retry(2L)
				//wait before querying the upgraded reader
				.delaySubscription(25L, TimeUnit.SECONDS)
				.map(hardwareInfo -> verifyUpgradeImage(reader, hardwareInfo))
				.toObservable();
	}

	/**
	 * Stores the fetched info before queuing byte -101, so the upgrade getters already have data
	 * once that command is pending.
	 */
	private void onUpgradeInfo(final UpgradeInfo cachedUpgradeInfo) throws Exception
	{
		this.upgradeInfo = cachedUpgradeInfo;
		pendingCommands.setCommands(Byte.valueOf((byte) -101));
		Unilog.v(UnikeyLogTags.ACCESS_CONTROL_DEVICE_COMM_STATE, "update interaction state");
	}

	private static void logFirmwareError(Throwable throwable) throws Exception
	{
		Unilog.e(UnikeyLogTags.NETWORK_FAILURE, "Failed to retrieve firmware versions with error: "
				+ throwable.getMessage());
	}

	private static Reader.UpgradeState verifyUpgradeImage(final Reader reader,
			final HardwareInfo hwInfo) throws Exception
	{
		// Objects.equals treats two nulls as equal, so a missing expected version together with a
		// missing reported version still passes as verified.
		if (!Objects.equals(reader.getUpgradedDeviceVersionString(), hwInfo.getDeviceVersion()))
		{
			throw new LockUpgradeFailedException(LockUpgradeFailedException.Reason.IMAGE_NOT_VERIFIED);
		}

		return Reader.UpgradeState.IMAGE_VERIFIED;
	}

	private Observable<Reader.UpgradeState> getNotifyServerUpgradeStateObservable(
			final String readerId)
	{
		// defer delays putUpgradeVersion until concatWith subscribes, after the earlier stages
		// finish. Without it, upgradeInfo would be read while the chain is being built, when the
		// fetch may still be pending.
		return Observable.defer(() -> putUpgradeVersion(readerId));
	}

	private ObservableSource putUpgradeVersion(final String readerId) throws Exception
	{
		// The request runs on the io scheduler, and its single response is mapped to one
		// NOTIFIED_SERVER emission.
		return adminClient.putReaderVersion(readerId,
				ReaderVersionInfo.create(upgradeInfo.getUpgradeVersion()))
				.subscribeOn(Schedulers.io())
				.map(responseBody -> notifyServerState(responseBody))
				.toObservable();
	}

	private static Reader.UpgradeState notifyServerState(final ResponseBody responseBody)
			throws Exception
	{
		// The body is ignored; any successful response counts as the server having been notified.
		return Reader.UpgradeState.NOTIFIED_SERVER;
	}

	@Override
	public byte[] getUpgradeHeader()
	{
		// Copying the field into a local reads it only once, so the null check and the call use
		// the same object even if another call clears the field in between.
		UpgradeInfo upgradeInfo = this.upgradeInfo;
		return upgradeInfo != null ? upgradeInfo.getUpgradeHeader() : null;
	}

	@Override
	public byte[] getUpgradeImage()
	{
		UpgradeInfo upgradeInfo = this.upgradeInfo;
		return upgradeInfo != null ? upgradeInfo.getUpgradeImage() : null;
	}

	@Override
	public String getUpgradeVersion()
	{
		UpgradeInfo upgradeInfo = this.upgradeInfo;
		return upgradeInfo != null ? upgradeInfo.getUpgradeVersion() : null;
	}
}
