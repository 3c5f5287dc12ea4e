/*
 * Turns a Retrofit response from the user locks endpoint into a collection of Key objects, or
 * throws a typed exception instead. getKeys runs checkResponse first, which returns only for a 2xx
 * status, so buildKeys reads the body only after success. buildKeys walks the same lock list
 * twice. The first pass records, per lock, the accepted Device permission granted to this device's
 * certificate UUID. The second pass turns each usable non-Device permission into a Key that
 * carries that lock's recorded Permission.
 */
package com.nortafen.sdk.residential.key.network;

import android.util.ArrayMap;

import com.nortafen.sdk.residential.auth.SessionAuthentication;
import com.nortafen.sdk.residential.errors.ApiException;
import com.nortafen.sdk.residential.errors.ConflictException;
import com.nortafen.sdk.residential.errors.ForbiddenException;
import com.nortafen.sdk.residential.errors.GatewayTimeoutException;
import com.nortafen.sdk.residential.errors.UnavailableException;
import com.nortafen.sdk.residential.key.Hardware;
import com.nortafen.sdk.residential.key.Key;
import com.nortafen.sdk.residential.key.Permission;
import com.nortafen.sdk.residential.key.UpdatableKeyInfo;
import com.nortafen.sdk.residential.key.User;
import com.nortafen.sdk.support.crypto.MobileDeviceCertPair;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Map;
import java.util.UUID;

import retrofit2.Response;

/**
 * This class maps a Locks API HTTP Response to an internal Collection of Keys
 * or throws a matching custom exception.
 */
public class LocksResponseMapper {

    /**
     * Lock ids are the string map keys in both passes, so the second pass finds a Permission only
     * for locks the first pass recorded; if one lock matches twice, the later put replaces the
     * earlier one.
     */
    private Collection<Key> buildKeys(SessionAuthentication authentication, MultiLockJson locks) {
        Map<String, Permission> lockIdToCryptoPermissionMap = new ArrayMap<>();

        for (SingleLockJson singleLockJson : locks.locks()) {
            for (PermissionJson permissionJson : singleLockJson.permissions()) {
                // The check below calls UUID.fromString on the grantee id, which throws
                // IllegalArgumentException for a non-UUID string, and that propagates out of
                // getKeys; the null test on grantee before it keeps the call off a null object.
                final MobileDeviceCertPair certPair = authentication.certificate();

                //we only care about keys that are associated with this users credential
                if ("Device".equals(permissionJson.type())
                        && "Accepted".equals(permissionJson.status())
                        && permissionJson.grantee() != null
                        && certPair.getUuid().equals(UUID.fromString(permissionJson.grantee().id()))) {

                    // The id stored here is the permission's id, while the map key is the lock's
                    // id.
                    Permission permission = Permission.builder()
                            .secretBetweenMobileDeviceAndHardwareEncryptedForHardware(
                                    permissionJson.secretBetweenDeviceAndHardwareEncryptedForHardware())
                            .secretBetweenMobileDeviceAndHardwareEncryptedForMobileDevice(
                                    permissionJson.secretBetweenDeviceAndHardwareEncryptedForMobileDevice())
                            .certificate(permissionJson.certificate())
                            .id(permissionJson.id())
                            .build();

                    lockIdToCryptoPermissionMap.put(singleLockJson.id(), permission);
                }
            }
        }

        KeyTypeMapper keyTypeMapper = new KeyTypeMapper();
        KeyStatusMapper keyStatusMapper = new KeyStatusMapper();
        LockStateMapper lockStateMapper = new LockStateMapper();
        Collection<Key> keys = new ArrayList<>();

        for (SingleLockJson singleLockJson : locks.locks()){
            for (PermissionJson permissionJson : singleLockJson.permissions()) {
                final UserJson grantee = permissionJson.grantee();
                final UserJson grantor = permissionJson.grantor();

                //if the permission is of type Device, it was not meant for the user
                //if the permission is revoked or rejected its not usable and thus will not be included
                if ("Device".equals(permissionJson.type())
                        || "Revoked".equals(permissionJson.status())
                        || "Rejected".equals(permissionJson.status())
                        || grantee == null
                        || grantor == null) {
                    // Example: an Accepted Device permission is skipped here even though it may
                    // have fed the map above, while a Pending non-Device permission with both
                    // users present goes on to become a Key.
                    continue;
                }

                // Built once per permission, so a lock with three usable permissions yields three
                // Keys, each with its own Hardware holding equal values; the update flag is true
                // only for the exact string UpgradeAvailable.
                Hardware hardware = Hardware.builder()
                        .stateTime(singleLockJson.boltStateTime())
                        .state(lockStateMapper.map(singleLockJson.boltState()))
                        .firmwareVersion(singleLockJson.firmwareVersion())
                        .firmwareUpdateAvailable("UpgradeAvailable".equals(singleLockJson.upgradeStatus()))
                        .id(UUID.fromString(singleLockJson.id()))
                        .build();

                // Null when the first pass found no matching Device permission for this lock, and
                // the Key is then built with a null permission.
                Permission cryptoPermission = lockIdToCryptoPermissionMap.get(singleLockJson.id());
                User intendedUser = User.builder()
                        .username(grantee.username())
                        .firstName(grantee.profile().firstName())
                        .lastName(grantee.profile().lastName())
                        .id(permissionJson.grantee().id())
                        .build();
                User grantorUser = User.builder()
                        .username(grantor.username())
                        .firstName(grantor.profile().firstName())
                        .lastName(grantor.profile().lastName())
                        .id(grantor.id())
                        .build();

                // Start and end pass through as received, and KeyScheduleMapper derives the
                // schedule from them; a missing name or message becomes an empty string.
                JsonKeySchedule schedule = new JsonKeySchedule(permissionJson.start(), permissionJson.end());

                UpdatableKeyInfo updatableKeyInfo = UpdatableKeyInfo.builder()
                        .keyname(permissionJson.name() != null ? permissionJson.name() : "")
                        .status(keyStatusMapper.map(permissionJson.status()))
                        .type(keyTypeMapper.map(permissionJson.type()))
                        .schedule(KeyScheduleMapper.toKeySchedule(schedule))
                        .build();
                Key key =  Key.builder()
                        .updatableKeyInfo(updatableKeyInfo)
                        .message(permissionJson.message() != null ? permissionJson.message() : "")
                        .id(permissionJson.id())
                        .grantee(intendedUser)
                        .grantor(grantorUser)
                        .permission(cryptoPermission)
                        .hardware(hardware)
                        .message(permissionJson.message() != null ? permissionJson.message() : "")
                        .validTo(permissionJson.validTo())
                        .build();
                keys.add(key);
            }
        }

        // Order follows the server: locks in list order, then permissions within each lock; with
        // no usable permissions the list is empty.
        return keys;
    }

    /**
     * Retrofit's isSuccessful covers codes 200 to 299, so a 304 and every error code fall through
     * to the checks below.
     */
    private void checkResponse(Response response) throws NotModifiedException, ForbiddenException, ApiException, UnavailableException, ConflictException, GatewayTimeoutException {
        if (response.isSuccessful()) {
            // response was successful, nothing to do here
            return;
        }

        int status = response.code();

        // A 304 is expected when the Etag header sent with getLocks still matches on the server,
        // and it is reported before any substatus parsing.
        if (status == HttpURLConnection.HTTP_NOT_MODIFIED) {
            throw new NotModifiedException();
        }


        // A missing header makes get return null, and parseInt(null) throws NumberFormatException
        // just as non-numeric text does; both end at the generic exception. Example: 500 with no
        // header gives unknown error with http status code: 500.
        final String substatus = response.headers().get("X-unikey-response-substatuscode");
        try {
            final int substatuscode = Integer.parseInt(substatus);

            // Every case throws, default included, so once the header parses the final throw is
            // never reached. Example: substatus 30 throws ForbiddenException, while 999 throws
            // ApiException with unknown error code: 999.
            switch (substatuscode) {
                case 30:
                case 240:
                case 190:
                    throw new ForbiddenException();
                case 504:
                    throw new GatewayTimeoutException(new Exception("504 - Gateway timeout"));
                case 60:
                    throw new ConflictException();
                case 550:
                    throw new UnavailableException();
                default:
                    throw new ApiException("unknown error code: " + substatuscode);
            }
        } catch (NumberFormatException ignored) {
        }

        throw new ApiException("unknown error with http status code: " + status);
    }

    /**
     * The check must run first because an error response has no body for buildKeys to read.
     */
    public Collection<Key> getKeys(SessionAuthentication authentication, Response<MultiLockJson> response) throws NotModifiedException, ForbiddenException, ApiException, UnavailableException, ConflictException, GatewayTimeoutException {
        checkResponse(response);

        return buildKeys(authentication, response.body());
    }
}
