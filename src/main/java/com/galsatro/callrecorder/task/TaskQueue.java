/*
 * Runs QueuedTasks one after another in enqueue order. Only the head of the list may run, and each
 * finished task triggers a drain that removes it and starts the next. The list is used without
 * locking.
 */
package com.galsatro.callrecorder.task;

import android.os.AsyncTask;
import android.os.Handler;

import java.util.LinkedList;
import java.util.List;

public class TaskQueue {
    private List<QueuedTask> tasks = new LinkedList<>();
    private Handler handler = new Handler();

    private void drain() {
        while (!tasks.isEmpty()) {
            final QueuedTask task = tasks.get(0);

            final AsyncTask.Status taskStatus = task.getStatus();

            if (taskStatus == AsyncTask.Status.FINISHED) {
                tasks.remove(0);
                // go through loop again
                continue;
            }

            // task not started yet - start it, otherwise wait
            if (taskStatus == AsyncTask.Status.PENDING) {
                task.start();
            }

            // Wait until task finished
            break;
        }
    }

    public void enqueue(QueuedTask task) {
        task.attach(this);
        tasks.add(task);
        drain(); // start it if the queue is idle
    }

    public void cancelAll() {
        int index = 0;
        while (index < tasks.size()) {
            // running tasks are asked to stop, the rest are dropped
            QueuedTask task = tasks.get(index);
            // Running tasks stay listed so the drain after they finish can remove them; pending
            // and finished tasks are removed at once.
            if (task.getStatus() == AsyncTask.Status.RUNNING) {
                task.requestStop();
                index++;
            }
            else {
                tasks.remove(index);
            }
        }
    }

    public boolean hasActive(Class<? extends QueuedTask> type) {
        for (QueuedTask task : tasks) {
            if (type.isInstance(task) && !task.isStopRequested()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Posted rather than run directly, because AsyncTask marks a task FINISHED only after
     * onPostExecute returns; an immediate drain would still see it RUNNING and stop.
     */
    void scheduleDrain(QueuedTask task) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                drain();
            }
        });
    }

    void onTaskStarted(QueuedTask task) {

    }
}
