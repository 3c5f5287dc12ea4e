/*
 * Turns each upstream error into either a delay timer or an error that ends the sequence. Attempts
 * and delay live in instance fields, so one instance carries its count and doubled delay across
 * every error it sees.
 */
package com.nortafen.sdk.common;

import io.reactivex.Observable;
import io.reactivex.functions.Function;

import java.util.concurrent.TimeUnit;

/**
 * Rx function which accepts a maximum number of retries and an initial delay with exponential backoff (doubles each
 * retry).
 */
public class RetryWithDelay implements Function<Observable<? extends Throwable>, Observable<?>> {

    private final int maxRetries;
    private int delayMillis;
    private int attempts;

    public RetryWithDelay(final int maxRetries, final int delayMillis) {
        this.maxRetries = maxRetries;
        this.delayMillis = delayMillis;
        this.attempts = 0;
    }

    private Observable retry(final Throwable exception) throws Exception {
        // With maxRetries 3 and delay 100, the first error waits 100 ms and the second 200 ms. The
        // third error reaches the count of 3 and is passed on.
        if (++this.attempts < maxRetries) {
            final Observable<Long> observable = Observable.timer(delayMillis, TimeUnit.MILLISECONDS);
            delayMillis *= 2;
            return observable;
        }
        return Observable.error(exception);
    }

    @Override
    public Observable<?> apply(final Observable<? extends Throwable> observable) {
        return observable.flatMap((Function<Throwable, Observable<?>>) this::retry);
    }
}
