/*
 * Turns the Retrofit answer to a lock permission check into a LockVerifyPermissionResult for the
 * protocol callback, tagged with the lock's UUID. Each response or failure leads to one onResult
 * call.
 */
package com.nortafen.sdk.residential.hardware.delegate;

import androidx.annotation.NonNull;

import com.nortafen.sdk.residential.hardware.network.ChallengeHashJson;
import com.nortafen.sdk.support.protocol.callback.LockVerifyPermissionCallback;
import com.nortafen.sdk.support.protocol.callback.model.LockVerifyPermissionResult;

import java.util.UUID;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

class LockVerifyCallback implements Callback<ChallengeHashJson> {

    final HardwareDataDelegate delegate;
    final LockVerifyPermissionCallback callback;
    /**
     * The lock's UUID, echoed back in every result.
     */
    final UUID requestId;

    LockVerifyCallback(HardwareDataDelegate delegate,
                       LockVerifyPermissionCallback callback, UUID requestId) {
        this.delegate = delegate;
        this.callback = callback;
        this.requestId = requestId;
    }

    @Override
    public void onFailure(@NonNull Call<ChallengeHashJson> call, @NonNull Throwable t) {
        // Network or conversion failures give a null hash, the same as a rejected request.
        LockVerifyPermissionResult result = new LockVerifyPermissionResult(requestId, null);
        callback.onResult(result);
    }

    @Override
    public void onResponse(@NonNull Call<ChallengeHashJson> call, @NonNull Response<ChallengeHashJson> response) {
        // Only a 2xx response passes its challengeHash on; any other status gives null.
        String hash = response.isSuccessful() ? response.body().challengeHash() : null;
        LockVerifyPermissionResult result = new LockVerifyPermissionResult(requestId, hash);
        callback.onResult(result);
    }
}
