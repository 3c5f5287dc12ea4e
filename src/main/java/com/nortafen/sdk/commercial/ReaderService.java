/*
 * Exposes reader operations as RxJava streams: listing readers, fetching one reader, pairing,
 * configuring settings, touch-to-open and firmware upgrade. Callback-style protocol events from
 * the callback manager become Observables by registering a callback when a stream is subscribed
 * and removing it when that subscription ends. Pairing merges the begin, failure, paired and
 * success events; the success path registers the session with the server, stores the returned
 * permission, builds a Reader, pushes it to readerAddedSubject and stores it in the synced data
 * source. getReaders folds readerAddedSubject into the synced source's events, so a newly paired
 * reader shows up before the source reports it. Several operations set the device's pending lock
 * command first (pair, configure, update), and pairing resets it to lock/unlock when it ends.
 */
package com.nortafen.sdk.commercial;

import android.annotation.SuppressLint;
import android.os.Bundle;

import androidx.annotation.RequiresPermission;

import com.nortafen.sdk.commercial.data.reader.ReaderSyncedDataSource;
import com.nortafen.sdk.commercial.model.Reader;
import com.nortafen.sdk.commercial.model.UniKeyMobileDevice;
import com.nortafen.sdk.commercial.network.admin.AdminClient;
import com.nortafen.sdk.commercial.network.admin.values.Organization;
import com.nortafen.sdk.commercial.network.admin.values.PostReaderSessionsResponse;
import com.nortafen.sdk.commercial.network.wallet.values.Permission;
import com.nortafen.sdk.commercial.network.wallet.values.Session;
import com.nortafen.sdk.commercial.values.AutoValueReader;
import com.nortafen.sdk.commercial.values.ReaderValue;
import com.nortafen.sdk.common.DeviceSetting;
import com.nortafen.sdk.common.Pair;
import com.nortafen.sdk.common.rxadapter.Notification;
import com.nortafen.sdk.common.sync.DataEvent;
import com.nortafen.sdk.common.sync.SyncedDataSourceObservableFactory;
import com.nortafen.sdk.support.logging.UnikeyLogTags;
import com.nortafen.sdk.support.logging.Unilog;
import com.nortafen.sdk.support.persistence.SdkDataStore;
import com.nortafen.sdk.support.persistence.UniKeyDatabase;
import com.nortafen.sdk.support.protocol.callback.BaseCallback;
import com.nortafen.sdk.support.protocol.callback.LockActionSuccessCallback;
import com.nortafen.sdk.support.protocol.callback.LockEnrollBeginCallback;
import com.nortafen.sdk.support.protocol.callback.LockEnrollFailedCallback;
import com.nortafen.sdk.support.protocol.callback.LockEnrollSuccessCallback;
import com.nortafen.sdk.support.protocol.callback.LockSettingsUpdateCallback;
import com.nortafen.sdk.support.protocol.callback.ProtocolMachineDisconnectCallback;
import com.nortafen.sdk.support.protocol.callback.UPCErrorResultCallback;
import com.nortafen.sdk.support.protocol.callback.UniKeyProtocolCallbackManager;
import com.nortafen.sdk.support.protocol.callback.model.LockEnrollResult;
import com.nortafen.sdk.support.protocol.callback.model.UPCErrorResult;
import com.nortafen.sdk.support.protocol.machinedelegateimpl.LockSettingsQueryResultCallback;
import com.nortafen.sdk.support.protocol.machinedelegateimpl.PendingSettings;
import com.nortafen.sdk.support.protocol.model.HardwareInfo;

import io.reactivex.Completable;
import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.ObservableSource;
import io.reactivex.ObservableTransformer;
import io.reactivex.Observer;
import io.reactivex.Single;
import io.reactivex.SingleSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.BiFunction;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.subjects.PublishSubject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;
import java.util.UUID;

import javax.inject.Inject;
import javax.inject.Named;
import javax.inject.Provider;
import javax.inject.Singleton;

/**
 * A singleton, so every getReaders stream and every pair call share the one readerAddedSubject
 * below.
 */
@Singleton
public class ReaderService {
    private final AdminClient adminClient;
    private final Provider<Observable<Notification>> bluetoothDisabledObservableProvider;
    private final Provider<Completable> bluetoothAvailableCheckingCompletableProvider;
    private final Provider<Completable> advertisingSupportedCompletableProvider;
    private final AdvertisingService advertisingService;
    private final UniKeyProtocolCallbackManager callbackManager;
    /**
     * Hot subject: a reader pushed here reaches only the getReaders streams subscribed at that
     * moment; later subscribers see it only once the synced data source reports it.
     */
    private final PublishSubject<Reader> readerAddedSubject = PublishSubject.create();
    private final ReaderSyncedDataSource readerSyncedDataSource;
    private final SdkDataStore sdkDataStore;
    private final UniKeyDatabase uniKeyDatabase;
    private final UniKeyMobileDevice uniKeyMobileDevice;


    @Inject
    public ReaderService(
            UniKeyProtocolCallbackManager callbackManager,
            UniKeyMobileDevice uniKeyMobileDevice,
            AdminClient adminClient,
            SdkDataStore sdkDataStore,
            ReaderSyncedDataSource readerSyncedDataSource,
            UniKeyDatabase uniKeyDatabase,
            AdvertisingService advertisingService,
            Provider<Observable<Notification>> bluetoothDisabledObservableProvider,
            @Named("BluetoothAvailableCompletable") Provider<Completable> bluetoothAvailableCheckingCompletableProvider,
            @Named("AdvertisingSupportedCompletable") Provider<Completable> advertisingSupportedCompletableProvider) {

        this.callbackManager = callbackManager;
        this.uniKeyMobileDevice = uniKeyMobileDevice;
        this.adminClient = adminClient;

        this.uniKeyDatabase = uniKeyDatabase;
        this.sdkDataStore = sdkDataStore;
        this.readerSyncedDataSource = readerSyncedDataSource;

        this.advertisingService = advertisingService;
        this.bluetoothDisabledObservableProvider = bluetoothDisabledObservableProvider;
        this.bluetoothAvailableCheckingCompletableProvider = bluetoothAvailableCheckingCompletableProvider;
        this.advertisingSupportedCompletableProvider = advertisingSupportedCompletableProvider;
    }

    /**
     * Builds a callback bound to one emitter, so each subscription gets its own callback instance
     * to register and later remove.
     */
    private interface BaseCallbackFactory<T, U extends BaseCallback<?>> {
        U make(ObservableEmitter<T> emitter);
    }

    /**
     * The bundle is ignored; any begin event maps to BEGUN.
     */
    private static Reader.EnrollmentState toBegunState(Bundle bundle) throws Exception {
        return Reader.EnrollmentState.BEGUN;
    }

    /**
     * The result is ignored here; any enroll result maps to PAIRED.
     */
    private static Reader.EnrollmentState toPairedState(LockEnrollResult result) throws Exception {
        return Reader.EnrollmentState.PAIRED;
    }

    /**
     * Feeds each caller-supplied setting into PendingSettings; when the settings stream completes
     * or fails it finishes the pending settings and stops scanning, ending that configure session.
     */
    private static class PendingSettingsObserver implements Observer<DeviceSetting> {
        private final UniKeyMobileDevice uniKeyMobileDevice;
        private final PendingSettings pendingSettings;

        PendingSettingsObserver(PendingSettings pendingSettings, UniKeyMobileDevice uniKeyMobileDevice) {
            this.pendingSettings = pendingSettings;
            this.uniKeyMobileDevice = uniKeyMobileDevice;
        }

        private void terminateConnection() {
            pendingSettings.finish();
            uniKeyMobileDevice.stopScanning();
        }

        @Override
        public void onSubscribe(Disposable d) {

        }

        @Override
        public void onNext(DeviceSetting deviceSetting) {
            pendingSettings.add(deviceSetting);
        }

        @Override
        public void onError(Throwable e) {
            terminateConnection();
        }

        @Override
        public void onComplete() {
            terminateConnection();
        }
    }

    /**
     * Turns a synced-source event of ReaderValues into one event of Reader models, keeping the
     * event's origin; each Reader gets a fresh bluetooth-disabled observable from the provider.
     */
    private static class FlatMapReaderValuesToReaderModelsFunction implements Function<DataEvent<List<ReaderValue>>, Observable<DataEvent<List<Reader>>>> {

        private final UniKeyProtocolCallbackManager callbackManager;
        private final Provider<Observable<Notification>> bluetoothDisabledObservableProvider;

        FlatMapReaderValuesToReaderModelsFunction(
                UniKeyProtocolCallbackManager callbackManager,
                Provider<Observable<Notification>> bluetoothDisabledObservableProvider) {
            this.callbackManager = callbackManager;
            this.bluetoothDisabledObservableProvider = bluetoothDisabledObservableProvider;
        }

        private Reader toReader(ReaderValue readerValue) throws Exception {
            return new Reader(readerValue, callbackManager, bluetoothDisabledObservableProvider.get());
        }

        private static DataEvent<List<Reader>> withReaders(DataEvent<List<ReaderValue>> dataEvent, List<Reader> readers) throws Exception {
            return new DataEvent<>(readers, dataEvent.getFrom());
        }

        @Override
        public Observable<DataEvent<List<Reader>>> apply(@NonNull final DataEvent<List<ReaderValue>> readers) {
            // Null data passes through as an event with null data and the same origin, rather than
            // as an empty list.
            if (readers.getData() != null) {
                // toList gathers every converted reader, in source order, before emitting one
                // event.
                return Observable.fromIterable(readers.getData())
                        .map(this::toReader)
                        .toList()
                        .map(readerModels -> withReaders(readers, readerModels))
                        .toObservable();
            } else {
                return Observable.just(new DataEvent<List<Reader>>(null, readers.getFrom()));
            }
        }
    }

    /**
     * Used as the scan accumulator in mergeReaderEvent: each reader from readerAddedSubject is
     * added to, or replaces its match in, the latest list.
     */
    private static class ReaderListMergeBiFunction implements BiFunction<DataEvent<List<Reader>>, Reader, DataEvent<List<Reader>>> {
        private boolean hasReaderWithId(List<Reader> readers, Reader thisReader) {
            return readerWithId(readers, thisReader.getId()) != null;
        }

        private Reader readerWithId(List<Reader> readers, UUID readerId) {
            for (Reader reader : readers) {
                if (Objects.equals(reader.getId(), readerId)) {
                    return reader;
                }
            }

            return null;
        }

        /**
         * The old entry is removed and the new one appended, so a replaced reader moves to the
         * end: [A, B, C] merged with B' gives [A, C, B'].
         */
        private void replaceReader(List<Reader> readers, Reader newReader) {
            readers.remove(readerWithId(readers, newReader.getId()));
            readers.add(newReader);
        }

        /**
         * Works on a copy of the list, treating null as empty, so each emission carries its own
         * list object. Merged events are always marked as coming from the UI.
         */
        @Override
        public DataEvent<List<Reader>> apply(DataEvent<List<Reader>> listDataEvent, Reader newReader) throws Exception {
            List<Reader> list = listDataEvent.getData() == null ? new ArrayList<>() : new ArrayList<>(listDataEvent.getData());

            if (!hasReaderWithId(list, newReader)) {
                list.add(newReader);
            } else {
                replaceReader(list, newReader);
            }

            return new DataEvent<>(list, SyncedDataSourceObservableFactory.From.UI);
        }
    }

    /**
     * Emits the single result and then completes; completion disposes the emitter, which runs its
     * cancellable and removes the success callback, so one subscription yields at most one result.
     */
    private static void emitEnrollResult(ObservableEmitter<LockEnrollResult> emitter, LockEnrollResult lockEnrollResult) {
        Unilog.v(UnikeyLogTags.BLUETOOTH_STATE, "lockEnrollResult callback called with: lockenrollresult = [" + lockEnrollResult + "]");
        emitter.onNext(lockEnrollResult);
        emitter.onComplete();
    }

    /**
     * Extends Throwable rather than Exception, so it reaches subscribers through onError and is
     * not caught by catch blocks for Exception.
     */
    public static class LockEnrollFailedException extends Throwable {

        public enum Reason {
            ALREADY_PAIRED("Reader Pairing Failed: Reader Is Already Paired!"), UNKNOWN("Reader Pairing Failed: Reason Unknown");

            private String message;

            Reason(String message) {
                this.message = message;
            }

            public String getMessage() {
                return message;
            }
        }

        private final Reason reason;

        LockEnrollFailedException(Reason reason) {
            super(reason.getMessage());
            this.reason = reason;
        }


        public Reason getReason() {
            return reason;
        }
    }

    /**
     * The trailing Notification from storePermission is ignored; the organization is rebuilt from
     * its id and name, and the device version is read from the pair's second element cast to
     * LockEnrollResult.
     */
    private Reader createReader(Organization organization, LockEnrollResult result, String name, Pair args, Notification __) throws Exception {
        Unilog.v("mapping to reader");
        final Organization organizationCopy = Organization.create(organization.getId(), organization.getName());
        ReaderValue reader = AutoValueReader.create(
                result.getLockId(),
                name,
                organizationCopy,
                ((LockEnrollResult) args.second).getDeviceVersion(),
                false
        );

        return new Reader(reader, callbackManager, bluetoothDisabledObservableProvider.get());
    }

    /**
     * Per subscriber, makes a callback through the factory, adds it to the callback manager and
     * removes it when the subscription is disposed or terminates; without the cancellable,
     * callbacks would pile up in the manager and keep firing into finished emitters.
     */
    private class CallbackManagerAdapterObservableOnSubscribe<T, U extends BaseCallback<?>> implements
            ObservableOnSubscribe<T> {
        private final BaseCallbackFactory<T, U> baseCallbackFactory;

        private CallbackManagerAdapterObservableOnSubscribe(BaseCallbackFactory<T, U> baseCallbackFactory) {
            this.baseCallbackFactory = baseCallbackFactory;
        }

        private void removeCallback(BaseCallback callback) throws Exception {
            callbackManager.removeCallback(callback);
        }

        @Override
        public void subscribe(ObservableEmitter<T> emitter) {
            final U callback = baseCallbackFactory.make(emitter);
            callbackManager.addCallback(callback);

            emitter.setCancellable(() -> removeCallback(callback));
        }
    }

    /**
     * Adapts the begin callback to emit its bundle into this subscription's emitter.
     */
    private static LockEnrollBeginCallback beganCallback(ObservableEmitter<Bundle> emitter) {
        return bundle -> emitBundle(emitter, bundle);
    }

    /**
     * Wraps one reader in an event that keeps the list event's origin and error.
     */
    private static DataEvent<Reader> withReader(DataEvent<List<Reader>> dataEvent, Reader next) throws Exception {
        return new DataEvent<>(next, dataEvent.getFrom(), dataEvent.getError());
    }

    /**
     * scan emits the seed event first, then one merged event per reader pushed to
     * readerAddedSubject. Under switchMap each new source event restarts the scan from that event,
     * so readers merged earlier persist only if the new source list contains them. Example: source
     * [A], then B is added, giving [A, B] marked UI; a new source event [A] gives [A] again.
     */
    private ObservableSource<DataEvent<List<Reader>>> mergeReaderEvent(DataEvent<List<Reader>> dataEvent) throws Exception {
        return readerAddedSubject.scan(dataEvent, new ReaderListMergeBiFunction());
    }

    /**
     * Raw types allow one transformer for any element type: work subscribes on the io scheduler
     * and results arrive on the Android main thread.
     */
    private static ObservableSource applySchedulersTo(Observable observable) {
        return observable
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * A null list counts as empty; each list event yields one event per reader with the id, so a
     * list without it yields nothing for that event.
     */
    private static ObservableSource<DataEvent<Reader>> filterReaderEventById(UUID readerId, DataEvent<List<Reader>> listOfReadersDataEvent) throws Exception {
        return Observable.fromIterable(listOfReadersDataEvent.getData() == null ? Collections.<Reader>emptyList() : listOfReadersDataEvent.getData())
                .filter(reader -> hasId(readerId, reader))
                .map(reader -> withReader(listOfReadersDataEvent, reader));
    }

    private Single<Reader> createLockFromPair(Organization organization, Pair<String, LockEnrollResult> stringLockEnrollResultPair) throws Exception {
        return makeCreateLock(stringLockEnrollResultPair, organization);
    }

    /**
     * The clear-shared-secret Single is started with subscribe() and is not joined into the
     * returned Single; the permission is saved synchronously and the Single then emits
     * Notification.INSTANCE.
     */
    private SingleSource<Notification> storePermission(LockEnrollResult lockEnrollResult, PostReaderSessionsResponse adminLockPermissionResponse) throws Exception {
        Permission permission = adminLockPermissionResponse.getPermission();
        Unilog.v(UnikeyLogTags.DATA_STATE, "storing permission from server");
        sdkDataStore.getClearSharedSecretBetweenLockAndMobileDeviceSingle(lockEnrollResult.getLockId()).subscribe();
        uniKeyDatabase.savePermission(permission);
        return Single.just(Notification.INSTANCE);
    }

    /**
     * Pairs the chosen name with the enrollment result so both travel together to makeCreateLock.
     */
    private SingleSource<Pair<String, LockEnrollResult>> makeNameEnrollment(String name, LockEnrollResult lockEnrollResult) throws Exception {
        return makeNameEnrollmentObservable(lockEnrollResult, name);
    }

    /**
     * Advertising is started before touch-to-open is enabled on the device.
     */
    private void startTouchToOpen() throws Exception {
        advertisingService.start();
        uniKeyMobileDevice.enableTTO();
    }

    /**
     * Pushes the reader to every live getReaders stream, which merges it by id.
     */
    private void notifyReaderAdded(Reader reader) throws Exception {
        Unilog.v(UnikeyLogTags.ACCESS_CONTROL_DEVICE_COMM_STATE, "notifying getReaders consumers of new reader");
        readerAddedSubject.onNext(reader);
    }

    /**
     * Connects to the reader first, then registers three callbacks: query results and setting
     * updates go straight to the emitter as lists, and a disconnect emits an empty list and
     * completes. Disposing or ending the stream removes all three, finishes the pending settings
     * and stops scanning.
     */
    private void connectAndRegisterSettings(UniKeyMobileDevice uniKeyMobileDevice, UUID readerId, PendingSettings pendingSettings, ObservableEmitter<List<DeviceSetting>> emitter) throws Exception {
        uniKeyMobileDevice.connectToHardwareDevice(readerId);
        final LockSettingsQueryResultCallback queryResultCallback = emitter::onNext;
        final LockSettingsUpdateCallback updateCallback = emitter::onNext;
        final ProtocolMachineDisconnectCallback protocolMachineDisconnectCallback = unused -> emitEmptyList(emitter, unused);
        callbackManager.addCallback(queryResultCallback);
        callbackManager.addCallback(protocolMachineDisconnectCallback);
        callbackManager.addCallback(updateCallback);
        emitter.setCancellable(() -> releaseSettingsCallbacks(queryResultCallback, updateCallback, protocolMachineDisconnectCallback, pendingSettings, uniKeyMobileDevice));
    }

    private void removeEnrollFailedCallback(LockEnrollFailedCallback callback) throws Exception {
        callbackManager.removeCallback(callback);
    }

    private void releaseSettingsCallbacks(LockSettingsQueryResultCallback queryResultCallback, LockSettingsUpdateCallback updateCallback, ProtocolMachineDisconnectCallback protocolMachineDisconnectCallback, PendingSettings pendingSettings, UniKeyMobileDevice uniKeyMobileDevice) throws Exception {
        callbackManager.removeCallback(queryResultCallback);
        callbackManager.removeCallback(updateCallback);
        callbackManager.removeCallback(protocolMachineDisconnectCallback);
        pendingSettings.finish();
        uniKeyMobileDevice.stopScanning();
    }

    /**
     * RxJava 2 rejects null in onNext, so a null bundle is replaced by an empty one.
     */
    private static void emitBundle(ObservableEmitter<Bundle> emitter, Bundle bundle) {
        Unilog.v(UnikeyLogTags.BLUETOOTH_STATE, "enrollBegan callback called with: bundle = [" + bundle + "]");
        emitter.onNext(bundle == null ? new Bundle() : bundle);
    }

    /**
     * Only errors whose command type byte is 16 are mapped; result codes -16 and -13 give
     * INVALID_CREDENTIAL, 300 gives MISSING_CREDENTIAL, and every other code or command type emits
     * nothing.
     */
    private static void emitTouchToOpenError(ObservableEmitter<TouchToOpenAttempt> emitter, UPCErrorResult errorResult) {
        if (errorResult.getCommandType() != null) {
            if (errorResult.getCommandType().byteValue() == 16) {
                switch (errorResult.getResultCode()) {
                    case -16:
                        // fall through
                    case -13:
                        emitter.onNext(TouchToOpenAttempt.INVALID_CREDENTIAL);
                        break;
                    case 300:
                        emitter.onNext(TouchToOpenAttempt.MISSING_CREDENTIAL);
                        break;
                }
            }
        }
    }

    /**
     * Any successful lock action counts as a presented credential; the hardware info is ignored.
     */
    private static void emitCredentialPresented(ObservableEmitter<TouchToOpenAttempt> emitter, HardwareInfo __) {
        emitter.onNext(TouchToOpenAttempt.CREDENTIAL_PRESENTED);
    }

    /**
     * A disconnect ends the configure stream with one empty list followed by completion.
     */
    private static void emitEmptyList(ObservableEmitter<List<DeviceSetting>> emitter, Void unused) {
        emitter.onNext(Collections.emptyList());
        emitter.onComplete();
    }

    /**
     * Runs on subscription to the pair stream, so the device treats its next lock command as a
     * pairing.
     */
    private void setPendingPair(Disposable __) throws Exception {
        uniKeyMobileDevice.setPendingLockCommandAsPair();
    }

    /**
     * Calls equals on the reader's own id, so that id must be non-null, unlike readerWithId, which
     * uses Objects.equals.
     */
    private static boolean hasId(UUID readerId, Reader reader) throws Exception {
        return reader.getId().equals(readerId);
    }

    private <T> ObservableTransformer<T, T> applySchedulers() {
        return ReaderService::applySchedulersTo;
    }

    /**
     * Registers a failure callback for this subscription; disposing or ending the stream removes
     * it.
     */
    private void registerEnrollFailed(ObservableEmitter<Reader.EnrollmentState> emitter) throws Exception {
        final LockEnrollFailedCallback enrollFailedCallback = bundle -> emitEnrollFailure(emitter, bundle);
        callbackManager.addCallback(enrollFailedCallback);
        emitter.setCancellable(() -> removeEnrollFailedCallback(enrollFailedCallback));
    }

    /**
     * The code is read with Bundle.getInt, which returns 0 when the key is absent, so a missing
     * code gives UNKNOWN. Emitting onError ends the whole merged pairing stream.
     */
    private static void emitEnrollFailure(ObservableEmitter<Reader.EnrollmentState> emitter, Bundle bundle) {
        Unilog.v(UnikeyLogTags.ACCESS_CONTROL_DEVICE_COMM_FAILURE, "onResult() called with: bundle = [" + bundle + "]");

        final int certResultValue = bundle.getInt("com.nortafen.kevo.CERT_RESULT_KEY");
        LockEnrollFailedException.Reason reason;

        switch (certResultValue) {
            // -11 means the reader is already paired
            case -11:
                reason = LockEnrollFailedException.Reason.ALREADY_PAIRED;
                break;
            default:
                reason = LockEnrollFailedException.Reason.UNKNOWN;
        }

        emitter.onError(new ReaderService.LockEnrollFailedException(reason));
    }

    private static LockEnrollSuccessCallback successCallback(ObservableEmitter<LockEnrollResult> emitter) {
        return result -> emitEnrollResult(emitter, result);
    }

    private static LockActionSuccessCallback actionSuccessCallback(ObservableEmitter<TouchToOpenAttempt> emitter) {
        return hardwareInfo -> emitCredentialPresented(emitter, hardwareInfo);
    }

    private static UPCErrorResultCallback upcErrorCallback(ObservableEmitter<TouchToOpenAttempt> emitter) {
        return errorResult -> emitTouchToOpenError(emitter, errorResult);
    }

    /**
     * Each subscription registers its own begin callback, and each begin event is reported as
     * BEGUN.
     */
    private Observable<Reader.EnrollmentState> getLockEnrollBeginObservable() {
        return Observable.<Bundle>create(
                new CallbackManagerAdapterObservableOnSubscribe<>(
                        ReaderService::beganCallback)
        ).map(ReaderService::toBegunState);
    }

    private Observable<Reader.EnrollmentState> getLockEnrollFailedObservable() {
        return Observable.create(this::registerEnrollFailed);
    }

    /**
     * One success callback per subscription; pair() shares this stream so both consumers use a
     * single callback.
     */
    private Observable<LockEnrollResult> getLockEnrollResultObservable() {
        return Observable.create(new CallbackManagerAdapterObservableOnSubscribe<>(
                ReaderService::successCallback
        ));
    }

    /**
     * Builds the named pair, registers with the server and creates a Reader, notifies live
     * getReaders streams, then stores it. flatMapCompletable waits for the result stream to
     * complete, which emitEnrollResult does after its one result, before NOTIFIED_SERVER is
     * emitted. Server or storage errors fail the stream.
     */
    private Observable<Reader.EnrollmentState> getLockEnrollSuccessObservable(Observable<LockEnrollResult> lockEnrollResultObservable, String name, Organization organization) {
        return lockEnrollResultObservable
                .flatMapSingle(readerEnrollResult -> makeNameEnrollment(name, readerEnrollResult))
                .flatMapSingle(stringLockEnrollResultPair -> createLockFromPair(organization, stringLockEnrollResultPair))
                .doOnNext(this::notifyReaderAdded)
                .flatMapCompletable(readerSyncedDataSource::store)
                .andThen(Observable.just(Reader.EnrollmentState.NOTIFIED_SERVER));
    }

    /**
     * take(3) counts states of any kind and ends after the third; the usual run is BEGUN, PAIRED,
     * NOTIFIED_SERVER, and a failure callback errors out earlier. doFinally resets the pending
     * command to lock/unlock on completion, error or disposal.
     */
    private Observable<Reader.EnrollmentState> getPairObservable(Observable<LockEnrollResult> lockEnrollResultObservable, String name, Organization organization) {
        return getLockEnrollBeginObservable()
                .mergeWith(getLockEnrollFailedObservable())
                .mergeWith(getPairedStateObservable(lockEnrollResultObservable))
                .mergeWith(getLockEnrollSuccessObservable(lockEnrollResultObservable, name, organization))
                .take(3)
                .doOnSubscribe(this::setPendingPair)
                .doFinally(uniKeyMobileDevice::setPendingLockCommandAsLockUnlock);
    }

    private Observable<Reader.EnrollmentState> getPairedStateObservable(Observable<LockEnrollResult> lockEnrollResultObservable) {
        return lockEnrollResultObservable.map(ReaderService::toPairedState);
    }

    /**
     * Registers the pairing session with the server, stores the permission it returns and maps
     * the result to a {@link Reader}.
     *
     * @param stringLockEnrollResultPair a pair object with the {@link String} name for the reader
     *                                   and the {@link LockEnrollResult} the hardware returned
     *                                   during pairing.
     * @param organization               the organization the reader is paired in.
     * @return a {@link Single} that emits a {@link Reader} if the data storing procedure goes
     * well.
     */
    private Single<Reader> makeCreateLock(Pair<String, LockEnrollResult> stringLockEnrollResultPair, Organization organization) {
        Unilog.v(UnikeyLogTags.ACCESS_CONTROL_DEVICE_COMM_STATE, "makeCreateLockMaybe() called with: stringLockEnrollResultPair = [" +
                "makeCreateLockMaybe() called with: stringLockEnrollResultPair = [" +
                stringLockEnrollResultPair + "], organization = [" + organization + "]");

        final String lockName = stringLockEnrollResultPair.first;
        final LockEnrollResult lockEnrollResult = stringLockEnrollResultPair.second;

        // Session fields come from the chosen name, the enrollment result's certificates and
        // version, and the organization id.
        final Session session = Session.create(
                lockName,
                lockEnrollResult.getHardwareCert().toEncodedString(),
                lockEnrollResult.getDeviceCert(),
                lockEnrollResult.getDeviceVersion(),
                lockEnrollResult.getSessionCert(),
                "",
                0,
                organization.getId());

        // The server call subscribes on the io scheduler; the permission is stored, then the
        // Reader is built from the same name and result.
        return adminClient
                .pair(lockEnrollResult.getLockId(), session)
                .subscribeOn(Schedulers.io())
                .flatMap(adminLockPermissionResponse -> storePermission(lockEnrollResult, adminLockPermissionResponse))
                .map(remoteId -> createReader(organization, lockEnrollResult, lockName, stringLockEnrollResultPair, remoteId));
    }

    private Single<Pair<String, LockEnrollResult>> makeNameEnrollmentObservable(LockEnrollResult lockEnrollResult, String name) {
        return Single.just(new Pair<>(name, lockEnrollResult));
    }

    /**
     * Observable.create defers the connection and callback registration until the stream is
     * subscribed.
     */
    private Observable<List<DeviceSetting>> makeUpdatedSettingsObservable(UUID readerId, PendingSettings pendingSettings, UniKeyMobileDevice uniKeyMobileDevice) {
        return Observable.create(emitter ->
                connectAndRegisterSettings(uniKeyMobileDevice, readerId, pendingSettings, emitter));
    }

    /**
     * The pending settings are created and the caller's settings stream is subscribed as soon as
     * this method runs, not when the returned stream is subscribed; connecting waits until the
     * Bluetooth check completes.
     */
    @SuppressLint("MissingPermission")
    @RequiresPermission(anyOf = {"android.permission.ACCESS_COARSE_LOCATION", "android.permission.ACCESS_FINE_LOCATION"})
    public Observable<List<DeviceSetting>> configure(Observable<DeviceSetting> deviceSettingsObservable, Reader reader) {
        final PendingSettings pendingSettings = uniKeyMobileDevice.setPendingLockCommandAsConfigure(reader.getId());
        deviceSettingsObservable.subscribe(new PendingSettingsObserver(pendingSettings, uniKeyMobileDevice));

        return bluetoothAvailableCheckingCompletableProvider.get()
                .andThen(makeUpdatedSettingsObservable(reader.getId(), pendingSettings, uniKeyMobileDevice));
    }

    public void disableTouchToOpen() {
        uniKeyMobileDevice.disableTTO();
    }

    /**
     * Resets the pending command to lock/unlock before enabling touch-to-open; unlike touchToOpen,
     * this does not start advertising.
     */
    public void enableTouchToOpen() {
        uniKeyMobileDevice.setPendingLockCommandAsLockUnlock();
        uniKeyMobileDevice.enableTTO();
    }

    /**
     * This method returns a readerObservable that emits DataEvents containing the single Reader
     * with the given id.
     *
     * @param organization readers for a given organization.
     * @param readerId     the id of the wanted reader.
     * @return an Observable that emits a DataEvent containing a Reader for the given reader id.
     */
    public Observable<DataEvent<Reader>> getReader(Organization organization, final UUID readerId) {
        // Inherits getReaders' merging and scheduling; each reader event yields one event for each
        // reader with the given id.
        return getReaders(organization)
                .flatMap(listOfReadersDataEvent -> filterReaderEventById(readerId, listOfReadersDataEvent));
    }

    /**
     * This method subscribes to the readerSyncedDataSource and the readerAddedSubject to merge
     * readers into a single result. This is so that when a new Reader is created, a client can be
     * notified immediately of the new reader and any other items located in readerSyncedDataSource.
     *
     * @param organization readers for a given organization.
     * @return an Observable indicating a DataEvent (data event is very important for us to know
     * where the data came from)
     */
    public Observable<DataEvent<List<Reader>>> getReaders(Organization organization) {
        // Used only if the synced source completes without emitting: an empty list marked as from
        // SOURCE, which still gets readers merged in from readerAddedSubject.
        final ArrayList<Reader> newReaderList = new ArrayList<>();
        final DataEvent<List<Reader>> defaultReaderListEvent = new DataEvent<>(newReaderList, SyncedDataSourceObservableFactory.From.SOURCE);

        return readerSyncedDataSource
                .getReaders(organization)
                .flatMap(listOfReadersDataEvent ->
                        new FlatMapReaderValuesToReaderModelsFunction(callbackManager, bluetoothDisabledObservableProvider)
                                .apply(listOfReadersDataEvent)
                )
                .defaultIfEmpty(defaultReaderListEvent)
                .switchMap(this::mergeReaderEvent)
                .compose(this.applySchedulers());
    }

    /**
     * Initiates the pairing request for pairing a device to a reader hardware device.. The actual pairing occurs
     * by way of pairing progress events in the resultant Observable.
     *
     * @param readerName the reader's name by which it will be known
     * @param organization the organization context in which the pairing request is made
     * @return an Observable that emits the enrollment states of the pairing
     */
    public Observable<Reader.EnrollmentState> pair(String readerName, Organization organization) {
        // share() lets the PAIRED mapping and the success chain use one registered success
        // callback, so both see the same result.
        final Observable<LockEnrollResult> lockEnrollResultObservable = getLockEnrollResultObservable().share();

        // Advertising starts only after both checks complete; if either check fails, the stream
        // errors and neither advertising nor pairing begins.
        return bluetoothAvailableCheckingCompletableProvider.get()
                .andThen(advertisingSupportedCompletableProvider.get())
                .doOnComplete(advertisingService::start)
                .andThen(getPairObservable(lockEnrollResultObservable, readerName, organization))
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Neither callback stream completes, so the merged stream runs until disposed, emitting one
     * attempt per credential event. Disposal removes both callbacks but does not stop advertising
     * or touch-to-open.
     */
    public Observable<TouchToOpenAttempt> touchToOpen() {
        Observable<TouchToOpenAttempt> actionObservable =
                Observable.<TouchToOpenAttempt>create(
                        new CallbackManagerAdapterObservableOnSubscribe<>(
                                emitter -> actionSuccessCallback(emitter)
                        ));

        Observable<TouchToOpenAttempt> upcErrorCallback =
                Observable.<TouchToOpenAttempt>create(
                        new CallbackManagerAdapterObservableOnSubscribe<>(
                                emitter -> upcErrorCallback(emitter)
                        ));

        return bluetoothAvailableCheckingCompletableProvider.get()
                .andThen(advertisingSupportedCompletableProvider.get())
                .doOnComplete(this::startTouchToOpen)
                .andThen(Observable.merge(actionObservable, upcErrorCallback));
    }

    public interface OnProgressUpdateListener {
        void onProgressUpdate(int progress);
    }

    @SuppressLint("MissingPermission")
    @RequiresPermission(anyOf = {"android.permission.ACCESS_COARSE_LOCATION", "android.permission.ACCESS_FINE_LOCATION"})
    public Observable<Reader.UpgradeState> upgrade(Reader reader, final OnProgressUpdateListener onProgressUpdateListener) {
        if (!reader.isUpgradeAvailable()) {
            throw new IllegalStateException("Reader has no upgrade available!");
        }

        return bluetoothAvailableCheckingCompletableProvider.get()
                .andThen(uniKeyMobileDevice.setPendingLockCommandAsUpdate(reader, onProgressUpdateListener))
                .compose(this.applySchedulers());
    }

    /**
     * Outcomes reported by touchToOpen: CREDENTIAL_PRESENTED from a successful lock action, the
     * other two from mapped error result codes.
     */
    public enum TouchToOpenAttempt {
        CREDENTIAL_PRESENTED, INVALID_CREDENTIAL, MISSING_CREDENTIAL
    }
}
