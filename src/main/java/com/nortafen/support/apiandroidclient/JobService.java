/*
 * JobScheduler entry point that turns one kind of scheduled job into a NetworkService start.
 * onStartJob records the job's parameters in mJobs under its job id. For the NetworkService target
 * with LOCK_PUT_EVENT_ACTION, it copies the lock event extras into a Bundle, adds the job id and
 * starts NetworkService with that action. Every other job is dropped at once. A local receiver for
 * PROCESSED_ACTION_BROADCAST lives from onCreate to onDestroy.
 */
package com.nortafen.support.apiandroidclient;

import android.app.job.JobParameters;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.PersistableBundle;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.util.HashMap;
import java.util.UUID;

public class JobService extends android.app.job.JobService {
    public static final String ACTION_KEY = "com.nortafen.kevo.util.ACTION_KEY";
    public static final String TARGET_KEY = "com.nortafen.kevo.util.TARGET_KEY";

    /**
     * Parameters of jobs this service accepted, keyed by job id; rejected jobs are removed before
     * onStartJob returns.
     */
    HashMap<Integer, JobParameters> mJobs = new HashMap<>();
    private BroadcastReceiver mReceiver = new JobFinishedReceiver(this);

    @Override
    public boolean onStartJob(JobParameters params) {
        PersistableBundle extras = params.getExtras();
        String action = extras.getString(ACTION_KEY);
        String target = extras.getString(TARGET_KEY);
        Bundle bundle = new Bundle();
        // The job id doubles as the action id carried to NetworkService.
        int actionId = params.getJobId();
        mJobs.put(actionId, params);

        // Calling equals on the constant keeps a missing target from throwing; the job just falls
        // to the else branch.
        if ("com.nortafen.kevo.NetworkService.TARGET".equals(target)) {
            if (action.equals("com.nortafen.kevo.LOCK_PUT_EVENT_ACTION")) {
                bundle.putString(
                    "com.nortafen.kevo.LOCK_VERSION_KEY",
                    extras.getString("com.nortafen.kevo.LOCK_VERSION_KEY")
                );
                // The lock id travels as a string in the extras and must parse as a UUID, or
                // fromString throws IllegalArgumentException.
                bundle.putSerializable(
                    "com.nortafen.kevo.LOCK_ID_KEY",
                    UUID.fromString(extras.getString("com.nortafen.kevo.LOCK_ID_KEY"))
                );
                // PersistableBundle returns 0 for an absent int, long or double, so missing
                // numbers are passed on as zero.
                bundle.putInt(
                    "com.nortafen.kevo.LOCK_EVENT_KEY",
                    extras.getInt("com.nortafen.kevo.LOCK_EVENT_KEY")
                );
                bundle.putInt(
                    "com.nortafen.kevo.LOCK_BATTERY_KEY",
                    extras.getInt("com.nortafen.kevo.LOCK_BATTERY_KEY")
                );
                bundle.putLong(
                    "com.nortafen.kevo.LOCK_EVENT_TIME_KEY",
                    extras.getLong("com.nortafen.kevo.LOCK_EVENT_TIME_KEY")
                );
                bundle.putDouble(
                    "com.nortafen.kevo.LOCK_EVENT_TIMEZONE_OFFEST",
                    extras.getDouble("com.nortafen.kevo.LOCK_EVENT_TIMEZONE_OFFEST")
                );
                Intent intent = new Intent(this, NetworkService.class);
                bundle.putInt("com.nortafen.kevo.ACTION_ID_KEY", actionId);
                // NetworkService answers with PROCESSED_ACTION_BROADCAST only when asked, and a second
                // failure reschedules under JOB_ID_KEY, replacing this job rather than adding one.
                bundle.putBoolean("com.nortafen.kevo.BROADCAST_WHEN_FINISHED_KEY", true);
                bundle.putInt("com.nortafen.kevo.JOB_ID_KEY", actionId);
                intent.setAction(action);
                intent.putExtras(bundle);
                startService(intent);
                // Returning true tells the system the job is still running after onStartJob
                // returns.
                return true;
            }
            mJobs.remove(actionId);
            // Returning false tells the system the job has no more work; a foreign target below is
            // handled the same way.
            return false;
        } else {
            mJobs.remove(actionId);
            return false;
        }
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        // Returning false asks the system not to reschedule a job it stops.
        return false;
    }


    @Override
    public void onCreate() {
        // The receiver stays registered for the service's lifetime and is removed in onDestroy.
        // NetworkService sends PROCESSED_ACTION_BROADCAST locally, so it is received locally.
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.nortafen.kevo.PROCESSED_ACTION_BROADCAST");
        LocalBroadcastManager.getInstance(this).registerReceiver(mReceiver, filter);
    }

    @Override
    public void onDestroy() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mReceiver);
    }
}
