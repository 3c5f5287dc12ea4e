package com.nortafen.sdk.common;

import android.app.job.JobParameters;
import android.os.AsyncTask;

import androidx.annotation.NonNull;

import java.util.Objects;

/**
 * Wrapper for {@link AsyncTask} for use with {@link AbstractUniKeyJobService}.
 * <p>
 * Handles posting job completion to the service.
 */
public abstract class AbstractUniKeyJobServiceTask extends AsyncTask<Void, Void, Boolean> {

    private final AbstractUniKeyJobService service;
    private final JobParameters parameters;

    public AbstractUniKeyJobServiceTask(@NonNull final AbstractUniKeyJobService service,
                                        @NonNull final JobParameters parameters) {
        this.service = Objects.requireNonNull(service);
        this.parameters = Objects.requireNonNull(parameters);
    }

    /**
     * The result is passed as jobFinished's reschedule flag. A null result skips jobFinished and
     * only drops the task from the service.
     */
    private void finishJob(final Boolean result) {
        if (result != null) {
            service.jobFinished(parameters, result);
        }
        service.removeTask(parameters);
    }

    /**
     * Gets the started {@link JobParameters} for this task.
     *
     * @return Job parameters.
     */
    @NonNull
    protected JobParameters getJobParameters() {
        return parameters;
    }

    /**
     * AsyncTask calls this instead of onPostExecute once cancelled. Both paths release the job.
     */
    @Override
    protected void onCancelled(final Boolean result) {
        finishJob(result);
    }

    @Override
    protected void onPostExecute(final Boolean result) {
        finishJob(result);
    }
}
