/*
 * Wraps a reader record and turns the lock's firmware-upgrade callbacks into a reactive stream of
 * UpgradeState values. The reader's id, name, organization, version and upgrade flag are read
 * straight from the wrapped ReaderValue. In upgrade, the given download Single yields
 * FIRMWARE_DOWNLOADED, and the callback stream starts only after that. The callback stream
 * registers listeners on the shared UniKeyProtocolCallbackManager, maps each protocol event to a
 * state or an error, and removes the listeners when the subscription ends. queryBoltState uses the
 * same manager to wait for a single bolt-position report.
 */
package com.nortafen.sdk.commercial.model

import com.nortafen.sdk.commercial.ReaderService
import com.nortafen.sdk.commercial.network.admin.values.Organization
import com.nortafen.sdk.commercial.values.ReaderValue
import com.nortafen.sdk.common.rxadapter.Notification
import com.nortafen.sdk.support.protocol.callback.GetLockBoltPositionCallback
import com.nortafen.sdk.support.protocol.callback.LockUpgradeBeginCallback
import com.nortafen.sdk.support.protocol.callback.LockUpgradeFailedCallback
import com.nortafen.sdk.support.protocol.callback.LockUpgradeImageVerifiedCallback
import com.nortafen.sdk.support.protocol.callback.LockUpgradeProgressCallback
import com.nortafen.sdk.support.protocol.callback.ProtocolMachineDisconnectCallback
import com.nortafen.sdk.support.protocol.callback.UniKeyProtocolCallbackManager
import com.nortafen.sdk.support.protocol.callback.model.LockUpgradeFailedResult
import com.nortafen.sdk.support.protocol.callback.model.LockUpgradeImageVerifiedResult
import com.nortafen.sdk.support.protocol.callback.model.LockUpgradeProgressResult
import com.nortafen.sdk.support.protocol.model.HardwareInfo
import com.nortafen.sdk.support.util.Assert
import android.os.Handler
import android.os.Looper
import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import java.util.UUID
import javax.inject.Inject

class Reader @Inject constructor(val reader: ReaderValue, private val callbackManager: UniKeyProtocolCallbackManager,
                                 private val bluetoothDisabledObservable: Observable<Notification>) : ReaderValue {

    /**
     * Holds the device version from the image-verified result; it stays null until an upgrade
     * reaches that stage.
     */
    var upgradedDeviceVersionString: String? = null

    /**
     * Registers five protocol callbacks and one Bluetooth subscription that all feed the same
     * emitter. A disconnect, a failure report or a Bluetooth-off notification ends the stream with
     * an error. An image-verified report ends it normally.
     */
    private fun adaptUpgradeCallbacksToEmit(emitter: ObservableEmitter<UpgradeState>,
                                            onProgressUpdateListener: ReaderService.OnProgressUpdateListener) {

        // Any notification on this observable is treated as Bluetooth being switched off, whatever
        // it carries.
        val disposable = bluetoothDisabledObservable.subscribe {
            emitter.onError(LockUpgradeFailedException(LockUpgradeFailedException.Reason.BLUETOOTH_DISABLED))
        }

        val protocolMachineDisconnectCallback = object : ProtocolMachineDisconnectCallback {
            override fun onResult(v: Void?) {
                emitter.onError(LockUpgradeFailedException(LockUpgradeFailedException.Reason.DEVICE_DISCONNECTED))
            }
        }

        callbackManager.addCallback(protocolMachineDisconnectCallback)

        val lockUpgradeBeginCallback = object : LockUpgradeBeginCallback {
            override fun onResult(v: Void?) {
                emitter.onNext(UpgradeState.BEGUN)
            }
        }

        callbackManager.addCallback(lockUpgradeBeginCallback)

        val lockUpgradeProgressCallback = object : LockUpgradeProgressCallback {
            override fun onResult(lockUpgradeProgressResult: LockUpgradeProgressResult) {
                // Only a progress value of exactly 100 counts as transfer complete. For example,
                // 42 emits PROGRESS, while 100 emits IMAGE_TRANSFERRED.
                val state = if (lockUpgradeProgressResult.progress == 100) UpgradeState.IMAGE_TRANSFERRED else UpgradeState.PROGRESS
                emitter.onNext(state)

                // The listener is always called on the main thread, whichever thread delivered the
                // progress event.
                val handler = Handler(Looper.getMainLooper())
                handler.post {
                    onProgressUpdateListener.onProgressUpdate(lockUpgradeProgressResult.progress)
                }
            }
        }

        callbackManager.addCallback(lockUpgradeProgressCallback)

        val lockUpgradeFailedCallback = object : LockUpgradeFailedCallback {
            override fun onResult(result: LockUpgradeFailedResult) {
                // The failure result is not inspected, so every reported failure maps to
                // Reason.UNKNOWN.
                emitter.onError(LockUpgradeFailedException(LockUpgradeFailedException.Reason.UNKNOWN))
            }
        }

        callbackManager.addCallback(lockUpgradeFailedCallback)

        val lockUpgradeImageVerifiedCallback = object : LockUpgradeImageVerifiedCallback {
            override fun onResult(lockUpgradeImageVerifiedResult: LockUpgradeImageVerifiedResult) {
                // The version is stored on the Reader before IMAGE_VERIFIED is emitted, so a
                // subscriber that sees that state can read upgradedDeviceVersionString.
                this@Reader.upgradedDeviceVersionString = lockUpgradeImageVerifiedResult.deviceVersion
                Assert.notNull(upgradedDeviceVersionString)

                emitter.onNext(UpgradeState.IMAGE_VERIFIED)
                // Completing here makes IMAGE_VERIFIED the last state this stream emits. Nothing
                // in this class emits NOTIFIED_SERVER.
                emitter.onComplete()
            }
        }

        callbackManager.addCallback(lockUpgradeImageVerifiedCallback)

        // RxJava runs this on dispose and after onError or onComplete. That unregisters every
        // callback and the Bluetooth subscription, so a later upgrade does not feed a finished
        // emitter.
        emitter.setCancellable {
            callbackManager.removeCallback(lockUpgradeBeginCallback)
            callbackManager.removeCallback(lockUpgradeProgressCallback)
            callbackManager.removeCallback(lockUpgradeFailedCallback)
            callbackManager.removeCallback(lockUpgradeImageVerifiedCallback)
            callbackManager.removeCallback(protocolMachineDisconnectCallback)

            disposable.dispose()
        }
    }

    /**
     * Subscribing on the main thread makes the callback registration, and the Bluetooth
     * subscription, happen on that thread.
     */
    private fun getRemainingUpgradeStatesObservable(onProgressUpdateListener: ReaderService.OnProgressUpdateListener): Observable<UpgradeState> {
        return makeUpgradeCallbacksObservable(onProgressUpdateListener)
                .subscribeOn(AndroidSchedulers.mainThread())
    }

    private fun makeUpgradeCallbacksObservable(onProgressUpdateListener: ReaderService.OnProgressUpdateListener): Observable<UpgradeState> {
        return Observable.create { emitter -> adaptUpgradeCallbacksToEmit(emitter, onProgressUpdateListener) }
    }

    override fun getId(): UUID {
        return reader.id
    }

    override val name: String?
        get() = reader.name

    override fun getOrganization(): Organization {
        return reader.organization
    }

    override fun getVersion(): String {
        return reader.version
    }

    override fun isUpgradeAvailable(): Boolean {
        return reader.isUpgradeAvailable
    }

    /**
     * Only listens: the first HardwareInfo delivered to the manager completes the Single.
     * Disposing before that removes the callback.
     */
    fun queryBoltState(): Single<HardwareInfo> {
        return Single.create { emitter ->
            val getLockBoltPositionCallback = object : GetLockBoltPositionCallback {
                override fun onResult(info: HardwareInfo) {
                    emitter.onSuccess(info)
                }
            }

            callbackManager.addCallback(getLockBoltPositionCallback)

            emitter.setCancellable {
                callbackManager.removeCallback(getLockBoltPositionCallback)
            }
        }
    }

    fun upgrade(updateSingle: Single<UniKeyMobileDevice.UpgradeInfo>,
                onProgressUpdateListener: ReaderService.OnProgressUpdateListener): Observable<UpgradeState> {

        // concatWith subscribes to the callback stream only after the download Single succeeds. If
        // the download fails, no upgrade callbacks are ever registered and the error passes
        // straight to the subscriber.
        return updateSingle
                .map { UpgradeState.FIRMWARE_DOWNLOADED }
                .toObservable()
                .concatWith(getRemainingUpgradeStatesObservable(onProgressUpdateListener))
    }

    /**
     * These are listed in the order upgrade emits them. PROGRESS may repeat between BEGUN and
     * IMAGE_TRANSFERRED.
     */
    enum class UpgradeState {
        FIRMWARE_DOWNLOADED, BEGUN, PROGRESS, IMAGE_TRANSFERRED, IMAGE_VERIFIED, NOTIFIED_SERVER
    }

    enum class EnrollmentState {
        BEGUN, PAIRED, NOTIFIED_SERVER
    }
}
