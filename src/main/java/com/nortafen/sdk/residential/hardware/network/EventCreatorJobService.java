/*
 * Runs a background job that uploads a lock event together with a battery reading through
 * LockApi.postEvents. setApi stores the LockApi in a static field, and createTask hands the value
 * current at that moment to each new EventCreationTask. The task reads the lock, user, event and
 * battery values from the job extras. It builds two EventJson entries, wraps them in an EventsJson
 * with the device time zone offset and posts them synchronously. The Boolean it returns reports
 * whether the upload should be retried.
 */
package com.nortafen.sdk.residential.hardware.network;

import android.app.job.JobParameters;
import android.os.PersistableBundle;
import android.text.format.DateUtils;

import com.nortafen.sdk.common.AbstractUniKeyJobService;
import com.nortafen.sdk.common.AbstractUniKeyJobServiceTask;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

public class EventCreatorJobService extends AbstractUniKeyJobService<EventCreatorJobService.EventCreationTask> {
    /**
     * Shared by every job run; it must be set through setApi before a job starts, or the task
     * gives up without posting.
     */
    private static LockApi api;

    public static void setApi(LockApi api) {
        EventCreatorJobService.api = api;
    }

    @Override
    protected EventCreationTask createTask(JobParameters jobParameters) {
        // The task keeps its own copy of the API reference, so a later setApi call does not affect
        // a task that already exists.
        return new EventCreationTask(this, api, jobParameters);
    }

    static class EventCreationTask extends AbstractUniKeyJobServiceTask {
        private final LockApi api;

        private EventCreationTask(EventCreatorJobService service, LockApi api, JobParameters jobParameters) {
            super(service, jobParameters);
            this.api = api;
        }

        @Override
        protected Boolean doInBackground(Void... voids) {
            PersistableBundle extras = getJobParameters().getExtras();
            if (extras == null) {
                return false;
            }
            // The offset is the device's default time zone offset at the current time, in hours.
            // For example, UTC-05:00 gives -5.0 and UTC+05:30 gives 5.5.
            double timezoneOffset = TimeZone.getDefault().getOffset(System.currentTimeMillis()) / (double) DateUtils.HOUR_IN_MILLIS;

            String lockId = extras.getString("LOCK_ID_KEY");
            String lockVersion = extras.getString("LOCK_VERSION_KEY");
            // getLong and getInt return 0 for a missing key, so an absent timestamp, event code or
            // battery value becomes 0 rather than an error.
            Long timeStamp = extras.getLong("TIMESTAMP_KEY");
            String userId = extras.getString("USER_ID_KEY");
            int eventCode = extras.getInt("EVENT_KEY");

            int battery = extras.getInt("BATTERY_KEY");

            EventJson eventJSON = EventJson.builder()
                    .timeStamp(timeStamp)
                    .hardwareId(lockId)
                    .userId(userId)
                    .event(eventCode)
                    .count(1)
                    .build();

            // Event code 6 carries the battery level as a fraction: a battery extra of 85 gives
            // data 0.85.
            EventJson batteryJSON = EventJson.builder()
                    .timeStamp(timeStamp)
                    .hardwareId(lockId)
                    .userId(userId)
                    .data((battery / (double) 100))
                    .event(6)
                    .count(1)
                    .build();

            // The battery entry is added first, so the list always sends the battery reading
            // before the requested event.
            List<EventJson> events = new ArrayList<>();
            events.add(batteryJSON);
            events.add(eventJSON);
            EventsJson eventsJSON = EventsJson.builder()
                    .timezoneOffset(timezoneOffset)
                    .lockVersion(lockVersion)
                    .events(events)
                    .build();

            // A cancelled task returns true, the same value a failed upload returns.
            if (isCancelled()) {
                return true;
            }
            if (api == null) {
                return false;
            }

            // true when the upload failed and should be tried again
            Boolean shouldRetry = false;
            try {
                // execute() blocks until the server answers. This is done inside doInBackground
                // rather than on the calling thread.
                Integer responseCode = api.postEvents(lockId, eventsJSON).execute().code();
                // Only status codes below 200 or at 500 and above are retried. For example, a 404
                // returns false and is not retried, while a 503 returns true.
                if (responseCode < 200 || responseCode >= 500) {
                    shouldRetry = true;
                }
            } catch (IOException e) {
                shouldRetry = true;
            }

            return shouldRetry;
        }
    }
}
