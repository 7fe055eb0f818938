/*
 * AsyncTask meant to run one at a time under a TaskQueue. It tells the owning queue when it begins
 * and, after finishing, asks the queue to schedule the next task. Stopping is cooperative:
 * requestStop only sets a volatile flag that doInBackground implementations read through
 * isStopRequested.
 */
package com.galsatro.callrecorder.task;

import android.os.AsyncTask;

import java.util.concurrent.Executor;

public abstract class QueuedTask<Progress, Result> extends AsyncTask<Void, Progress, Result> {
    private final Executor executor;
    private volatile boolean stopRequested = false;
    private TaskQueue owner;

    @SuppressWarnings("WeakerAccess")
    protected QueuedTask(Executor executor) {
        this.executor = executor;
    }

    void start() {
        executeOnExecutor(executor);
    }

    protected boolean isStopRequested() {
        return stopRequested;
    }

    void requestStop() {
        stopRequested = true;
    }

    @Override
    protected void onPostExecute(Result result) {
        super.onPostExecute(result);

        if (owner != null) {
            owner.scheduleDrain(this);
        }
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();

        if (owner != null) {
            owner.onTaskStarted(this);
        }
    }

    /**
     * Only the first queue is kept; later attach calls are ignored.
     */
    void attach(TaskQueue taskQueue) {
        if (owner == null) {
            owner = taskQueue;
        }
    }
}
