/*
 * Turns the asynchronous advertising start callbacks into a blocking yes-or-no answer. resetLatch
 * arms a fresh one-shot latch before each attempt, the start callbacks record the outcome and
 * release it, and awaitSuccess blocks on it for a short time.
 */
package com.nortafen.sdk.advertising;

import android.bluetooth.le.AdvertiseCallback;
import android.bluetooth.le.AdvertiseSettings;

import com.nortafen.sdk.support.logging.UnikeyLogTags;
import com.nortafen.sdk.support.logging.Unilog;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public class AdvertiseResultCallback extends AdvertiseCallback {

    /**
     * Written by the start callbacks and read by the waiting thread, so volatile makes each write
     * visible to the reader.
     */
    private volatile boolean succeeded;
    private volatile CountDownLatch latch;

    AdvertiseResultCallback() {
        this.succeeded = true;
        this.resetLatch();
    }

    void resetLatch() {
        // The old latch is released only after the new one is installed, so a thread still waiting
        // on the previous attempt returns at once instead of blocking until its timeout.
        CountDownLatch oldLatch = latch;
        this.succeeded = true;
        this.latch = new CountDownLatch(1);
        if (oldLatch != null) {
            oldLatch.countDown();
        }
    }

    public boolean awaitSuccess() throws InterruptedException {
        // Waits at most 128 ms. On timeout the result is whatever succeeded last held, which
        // resetLatch sets to true for each attempt.
        this.latch.await(128, TimeUnit.MILLISECONDS);
        return this.succeeded;
    }

    @Override
    public void onStartFailure(int errorCode) {
        Unilog.i(
                UnikeyLogTags.ACCESS_CONTROL_DEVICE_COMM_FAILURE,
                "Received Failure: " + errorCode);
        if (errorCode == 3) {
            // Error code 3 (already started) is treated as success.
            this.succeeded = true;
        } else {
            this.succeeded = false;
        }
        this.latch.countDown();
    }

    @Override
    public void onStartSuccess(AdvertiseSettings settingsInEffect) {
        this.succeeded = true;
        this.latch.countDown();
    }
}
