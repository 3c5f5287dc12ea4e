package com.nortafen.support.apiandroidclient;

import android.app.job.JobParameters;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Finishes the stored job whose id arrives in the broadcast; that id must be a key in
 * service.mJobs.
 */
class JobFinishedReceiver extends BroadcastReceiver {
    final JobService service;

    JobFinishedReceiver(JobService service) {
        this.service = service;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // If the ID passed back is -1, it wasn't actually one of our jobs.
        int id = intent.getIntExtra("com.nortafen.kevo.ACTION_ID_KEY", -1);
        if (id != -1) {
            service.jobFinished((JobParameters) service.mJobs.get(id), false);
        }
    }
}
