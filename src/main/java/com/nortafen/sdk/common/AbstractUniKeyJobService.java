package com.nortafen.sdk.common;

import android.app.job.JobParameters;
import android.app.job.JobService;
import android.os.AsyncTask;
import android.util.ArrayMap;

import java.util.Map;

/**
 * Abstract implementation of a JobService for UniKey-related tasks.
 * <p>
 * Extend {@link AbstractUniKeyJobServiceTask} and create an instance in {@link #createTask(JobParameters)} to handle job
 * start and completion callbacks from the JobScheduler (see {@link android.app.job.JobScheduler}).
 *
 * @param <TaskType> Type of task - must extend {@link AbstractUniKeyJobServiceTask}
 */
public abstract class AbstractUniKeyJobService<TaskType extends AbstractUniKeyJobServiceTask> extends JobService {

    /**
     * One task per job ID. A second start with the same ID replaces the stored task. Only accessed
     * through the synchronized methods.
     */
    private Map<Integer, TaskType> tasks = new ArrayMap<>();

    /**
     * Creates an {@link AsyncTask} for a given {@link JobParameters}.
     *
     * @param params Job parameters.
     * @return Async task for the given parameters.
     */
    protected abstract TaskType createTask(JobParameters params);

    /**
     * Stores a created task.
     *
     * @param task  Async task.
     * @param jobId Associated Job ID.
     */
    private synchronized void storeTask(final TaskType task, final int jobId) {
        tasks.put(jobId, task);
    }

    /**
     * Stops a running task.
     *
     * @param params Job parameters.
     * @return {@code True} if the task's cancel() method returned true.
     */
    private boolean cancelTask(final JobParameters params) {
        final TaskType task = removeTask(params);
        // Cancels without interrupting a running background thread. The result goes back to
        // JobScheduler as the reschedule request, so a job is rescheduled only if a stored task
        // was actually cancelled.
        return task != null && task.cancel(false);
    }

    /**
     * Stores an instance of the task and calls {@link AsyncTask#execute(Object[])}.
     * <p>
     * Must be called after {@link #createTask(JobParameters)}.
     *
     * @param task      AsyncTask Instance
     * @param jobId     Job ID for this task.
     */
    private void startTask(final TaskType task, final int jobId) {
        // The task is stored before execute so onStopJob can find and cancel it.
        storeTask(task, jobId);
        task.execute();
    }

    @Override
    public boolean onStartJob(final JobParameters params) {
        startTask(createTask(params), params.getJobId());
        // True means the work continues asynchronously. The task reports completion through
        // jobFinished.
        return true;
    }

    @Override
    public boolean onStopJob(final JobParameters params) {
        return cancelTask(params);
    }

    /**
     * Gets a task by Id and removes it from the service's stored tasks.
     *
     * @param params JobParameters
     * @return Instance of {@link TaskType} or null if no task matches the JobParameters jobId.
     */
    protected synchronized TaskType removeTask(final JobParameters params) {
        final int jobId = params.getJobId();
        final TaskType task = tasks.get(jobId);

        if (task != null) {
            tasks.remove(params.getJobId());
        }
        return task;
    }
}
