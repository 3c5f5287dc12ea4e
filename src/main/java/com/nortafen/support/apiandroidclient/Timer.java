package com.nortafen.support.apiandroidclient;

import java.util.TimerTask;

/**
 * Timer that schedules tasks with an exponential back-off delay.
 */
public class Timer extends java.util.Timer {
    /**
     * Implementation of a process to determine, at any given retry count, the approximate delay in milliseonds.
     * <p/>
     * Formula : 1000ms * ceil((2 ^ retry - 1) / 2), capped at the limit
     */
    private long getBackoffTimeDelay(int retries, long limit) {
        // Retry 0 gives 0 ms, 1 gives 1000, 2 gives 2000, 3 gives 4000 and 4 gives 8000.
        double num = (Math.pow(2, (double) retries) - (.5d + .5d)) * .5d;
        // For large retries the multiplication overflows long. A negative result is at most any
        // limit, so it is returned and caught by the negative check in
        // scheduleWithExponentialInitialDelay.
        long backoffDelay = (long) Math.ceil(num) * 1000;
        if (backoffDelay <= limit) {
            return backoffDelay;
        } else {
            return limit;
        }
    }

    /**
     * Schedules a {@link TimerTask} for execution at a dynamically rising interval around the provided upper time
     * boundary.
     *
     * @param task  The task to schedule
     * @param retry The retry index of the request; 0 for first execution, any number >0 for further calls.
     * @param limit The limit for the upper boundary of the dynamic time scaling.
     * @throws IllegalArgumentException See {@link java.util.Timer#schedule} for possible exceptions
     */
    public void scheduleWithExponentialInitialDelay(TimerTask task, int retry, long limit)
        throws IllegalArgumentException, NegativeBackOffTimeDelay {
        // Negative retry and limit values are clamped to 0 rather than rejected. With a limit of
        // 0, every task runs without delay.
        if (retry < 0) {
            retry = 0;
        }
        if (limit < 0) {
            limit = 0;
        }
        if (task == null) {
            throw new IllegalArgumentException("task must not be null.");
        }
        if (this.getBackoffTimeDelay(retry, limit) < 0) {
            throw new NegativeBackOffTimeDelay();
        }
        // The delay is computed again here, and it matches the value checked above for the same
        // inputs.
        super.schedule(task, this.getBackoffTimeDelay(retry, limit));
    }

    /**
     * A non-static inner class, so it can only be created through a Timer instance.
     */
    public class NegativeBackOffTimeDelay extends Exception {
        /**
         * Constructs a new {@code Exception} that includes the current stack trace.
         */
        public NegativeBackOffTimeDelay() {
        }

        @Override
        public String getMessage() {
            return "The back off time delay is negative and invalid.";
        }
    }
}
