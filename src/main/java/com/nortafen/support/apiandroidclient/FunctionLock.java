/*
 * One-shot gate over a CountDownLatch with a count of one. release opens the gate, and waiting
 * threads return when it opens or, with a time limit, once the limit passes, with no sign of which
 * happened. Once opened, the gate stays open until an interrupted wait swaps in a new latch.
 */
package com.nortafen.support.apiandroidclient;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public class FunctionLock {

    private CountDownLatch mLatch;

    public FunctionLock () {
        this.reset();
    }

    private void await (long duration, boolean hangForever) throws InterruptedException {
        try {
            if (hangForever) {
                mLatch.await();
            } else {
                mLatch.await(duration, TimeUnit.MILLISECONDS);
            }
        } catch (InterruptedException e) {
            // On interrupt, the current latch is opened, which wakes other waiters, and is
            // replaced by a closed one before the exception is rethrown.
            this.reset();
            throw e;
        }
    }

    private void reset () {
        release();
        mLatch = new CountDownLatch(1);
    }

    public void release () {
        if (mLatch != null) {
            mLatch.countDown();
        }
    }

    public void waitForRelease () throws InterruptedException {
        await(0,true);
    }

    public void waitForRelease (long milliseconds) throws InterruptedException {
        await(milliseconds,false);
    }
}
