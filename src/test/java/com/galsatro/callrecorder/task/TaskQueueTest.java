/*
 * Checks that TaskQueue runs queued tasks one at a time, and that cancelAll flags the running task
 * and discards the ones still waiting. Each Step records its name in a shared log when it runs.
 * Its work runs synchronously, and its completion is delivered on the main looper, which the test
 * drains to move the queue along.
 */
package com.galsatro.callrecorder.task;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TaskQueueTest {
    private final List<String> log = new ArrayList<>();

    /** Works on the thread that starts it; its result reaches the main thread. */
    private class Step extends QueuedTask<Void, Void> {
        private final String name;

        Step(String name) {
            // The Runnable::run executor does the background work inside the call that starts the
            // task, so a Step has already logged its name by the time enqueue returns.
            super(Runnable::run);
            this.name = name;
        }

        @Override
        protected Void doInBackground(Void... voids) {
            log.add(name);
            return null;
        }
    }

    @Test
    public void tasksRunOneAfterAnotherAndCancelAllStopsTheRunningOneAndDropsTheRest() {
        TaskQueue queue = new TaskQueue();
        queue.enqueue(new Step("a"));
        queue.enqueue(new Step("b"));
        // "b" is still waiting: it only starts once "a"'s completion, posted to the main looper,
        // has been handled.
        assertEquals(Arrays.asList("a"), log);
        assertTrue(queue.hasActive(Step.class));
        // Draining the looper delivers "a"'s result, which starts "b"; "b"'s own result is handled
        // in the same drain.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("a", "b"), log);
        assertFalse(queue.hasActive(Step.class));

        Step running = new Step("c");
        queue.enqueue(running);
        queue.enqueue(new Step("d"));
        // "c" has already run and is now only flagged to stop, while "d" is removed before it ever
        // starts, so "d" never shows up in the log.
        queue.cancelAll();
        assertTrue(running.isStopRequested());
        assertFalse(queue.hasActive(Step.class));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("a", "b", "c"), log);
    }
}
