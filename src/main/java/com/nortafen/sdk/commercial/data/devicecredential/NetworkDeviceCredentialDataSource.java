/*
 * Fetches the device credentials from the network, then fetches each credential's permissions,
 * makes the local database match them, and finally emits the original credential list. get()
 * starts the chain: the credentials from getCredentials go to getPermissionsMaybe, which runs
 * getPermissionsForDeviceCredentialsSingle. That method makes one permissions request per
 * credential through getCredentialPermissionResponsePairSingle and collects every
 * credential/permission pair. It calls syncPermissions once with the whole list, then calls
 * savePermission for each pair. Any error is logged and turned into an empty completion, so
 * callers get either the credential list or nothing.
 */
package com.nortafen.sdk.commercial.data.devicecredential;

import com.nortafen.sdk.commercial.network.wallet.DeviceCredentialClient;
import com.nortafen.sdk.commercial.network.wallet.values.DeviceCredential;
import com.nortafen.sdk.commercial.network.wallet.values.Permission;
import com.nortafen.sdk.common.Pair;
import com.nortafen.sdk.common.rxadapter.Notification;
import com.nortafen.sdk.common.sync.DataSource;
import com.nortafen.sdk.support.logging.UnikeyLogTags;
import com.nortafen.sdk.support.logging.Unilog;
import com.nortafen.sdk.support.persistence.UniKeyDatabase;

import io.reactivex.Maybe;
import io.reactivex.MaybeSource;
import io.reactivex.Observable;
import io.reactivex.Single;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class NetworkDeviceCredentialDataSource implements DataSource<List<DeviceCredential>> {

    private final DeviceCredentialClient deviceCredentialClient;
    private final UniKeyDatabase uniKeyDatabase;

    @Inject
    NetworkDeviceCredentialDataSource(final DeviceCredentialClient deviceCredentialClient,
            final UniKeyDatabase uniKeyDatabase) {
        this.deviceCredentialClient = deviceCredentialClient;
        this.uniKeyDatabase = uniKeyDatabase;
    }

    /**
     * Tags each fetched permission with the credential it was requested for, so later steps still
     * know both sides.
     */
    private static Pair<DeviceCredential, Permission> toCredentialPermissionPair(final DeviceCredential
            deviceCredential, final Permission permission)
            throws Exception {
        return new Pair<>(deviceCredential, permission);
    }

    /**
     * Accumulator for the reduce step that ignores each pair and keeps the seed, so the reduce
     * only waits for the whole save stream to finish.
     */
    private static Notification keepNotification(final Notification placeholder, final Pair<DeviceCredential,
            Permission> permission)
            throws Exception {
        return placeholder;
    }

    /**
     * Wraps the Single as a Maybe so it fits the Maybe.flatMap in get().
     */
    private MaybeSource<List<DeviceCredential>> getPermissionsMaybe(final List<DeviceCredential> deviceCredentials)
            throws Exception {
        return getPermissionsForDeviceCredentialsSingle(deviceCredentials).toMaybe();
    }

    /**
     * Returns the credential list given to the chain, not anything built from the permissions, so
     * the caller always gets exactly what getCredentials emitted.
     */
    private static List returnList(final List<DeviceCredential> deviceCredentials, final Notification notification)
            throws Exception {
        return deviceCredentials;
    }

    private void savePermission(final Pair<DeviceCredential, Permission> credentialPermissionPair)
            throws Exception {

        Permission permission = credentialPermissionPair.second;

        uniKeyDatabase.savePermission(permission);
    }

    /**
     * Error hook for get(); it runs before onErrorComplete swallows the error, so this log is the
     * only trace of a failure.
     */
    private static void logDataFailure(final Throwable error)
            throws Exception {
        Unilog.wtf(UnikeyLogTags.DATA_FAILURE, error, "error");
    }

    private void syncPermissions(final List<Pair<DeviceCredential, Permission>> credentialPermissionList)
            throws Exception {

        // An empty list means no credential returned any permission, or there were no credentials,
        // so every stored permission is cleared.
        if (!credentialPermissionList.isEmpty()) {
            Map<String, String> credentialIdPermissionIdMap = new HashMap<>();

            for (Pair<DeviceCredential, Permission> pair : credentialPermissionList) {
                // The map is keyed by hardware id, so duplicate keys keep the last permission
                // seen: permissions p1 and p2 both with hardware id H leave only H to p2.
                credentialIdPermissionIdMap.put(pair.second.getHardwareId(),
                        pair.second.getId());
            }
            uniKeyDatabase.removeMissingPermissionsAndSharedSecrets(
                    credentialIdPermissionIdMap);
        } else {
            uniKeyDatabase.removeAllPermissionsAndSharedSecrets();
        }
    }

    private Observable<Pair<DeviceCredential, Permission>> getCredentialPermissionResponsePairSingle(
            final DeviceCredential deviceCredential) {
        // The returned permission list is split into one pair per permission; a credential with no
        // permissions adds no pairs.
        return deviceCredentialClient.getPermissions(deviceCredential.getId())
                .flatMapObservable(Observable::fromIterable)
                .map(permission -> NetworkDeviceCredentialDataSource.toCredentialPermissionPair(deviceCredential,
                        permission));
    }

    private Single<List<DeviceCredential>> getPermissionsForDeviceCredentialsSingle(final List<DeviceCredential>
            deviceCredentials) {
        // flatMap subscribes to every per-credential request and may interleave their results, so
        // pair order need not follow credential order. collect only succeeds if every request
        // succeeds, so one failed request means nothing is synced or saved. syncPermissions runs
        // on the full list before any savePermission call. reduce with a seed always emits, even
        // with no pairs, so the credential list is still returned.
        return Observable.fromIterable(deviceCredentials)
                .flatMap(this::getCredentialPermissionResponsePairSingle)
                .<List<Pair<DeviceCredential, Permission>>>collect(ArrayList::new, List::add)
                .doOnSuccess(this::syncPermissions)
                .flatMapObservable(Observable::fromIterable)
                .doOnNext(this::savePermission)
                .reduce(Notification.INSTANCE, NetworkDeviceCredentialDataSource::keepNotification)
                .map(placeholder -> NetworkDeviceCredentialDataSource.returnList(deviceCredentials, placeholder));
    }

    @Override
    public Maybe<List<DeviceCredential>> get() {
        // onErrorComplete after the logging hook turns any failure, from either request stage or a
        // database call, into an empty Maybe.
        return deviceCredentialClient.getCredentials()
                .flatMap(this::getPermissionsMaybe)
                .doOnError(NetworkDeviceCredentialDataSource::logDataFailure)
                .onErrorComplete();
    }

}
