/*
 * Checks that AdvancedAsyncTask runs doInBackground away from the main thread and delivers
 * progress, the progress listener, results and errors on the main looper. Doubler records each
 * callback together with the thread it ran on, so the tests can assert both order and thread.
 * get() returns or throws without the main looper. The tests therefore idle the main looper before
 * reading the events, since the callbacks are posted there.
 */
package org.cocos2dx.cpp.async;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ExecutionException;

import org.cocos2dx.async.TaskNotExecutedException;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** AdvancedAsyncTask works on AsyncWorker's pool and reports on the main thread. */
@RunWith(RobolectricTestRunner.class)
public class AdvancedAsyncTaskTest {
    /**
     * Doubles its input, publishes progress 50 once, and throws for a negative input so that the
     * error path can be exercised.
     */
    static class Doubler extends AdvancedAsyncTask<Integer, Integer, Integer> {
        final List<String> events = Collections.synchronizedList(new ArrayList<>());
        /**
         * Written on the pool thread and read by the test thread, hence volatile.
         */
        volatile Thread worker;

        /**
         * Gives main or other depending on whether the calling thread's looper is the main one.
         */
        static String thread() {
            return Looper.myLooper() == Looper.getMainLooper() ? "main" : "other";
        }

        @Override
        protected Integer doInBackground(Integer input) {
            worker = Thread.currentThread();
            if (input < 0) {
                throw new IllegalArgumentException("negative");
            }
            publishProgress(50);
            return input * 2;
        }

        @Override
        protected void onProgress(Integer progress) {
            events.add(thread() + " progress " + progress);
        }

        @Override
        protected void onPostExecute(Integer output) {
            events.add(thread() + " done " + output);
        }

        @Override
        protected void onBackgroundError(Exception e) {
            events.add(thread() + " error " + e.getMessage());
        }
    }

    @Test
    public void executeWorksOnThePoolAndReportsOnTheMainThread() throws Exception {
        Doubler task = new Doubler();
        task.setOnProgressListener(progress -> task.events.add(Doubler.thread() + " listener " + progress));
        task.execute(21);
        // get blocks until doInBackground ends: 21 gives 42 before any callback has run.
        assertEquals(42, (int) task.get());
        shadowOf(Looper.getMainLooper()).idle();
        assertNotSame(Looper.getMainLooper().getThread(), task.worker);
        // onProgress runs before the listener, and both run before onPostExecute.
        assertEquals(Arrays.asList("main progress 50", "main listener 50", "main done 42"), task.events);
    }

    @Test
    public void getBeforeExecuteFailingWorkAndCancel() throws Exception {
        Doubler task = new Doubler();
        // get before execute throws TaskNotExecutedException instead of blocking.
        assertThrows(TaskNotExecutedException.class, task::get);
        task.execute(-1);
        // The background exception comes back wrapped in ExecutionException, and onBackgroundError
        // receives its message on the main thread.
        ExecutionException failure = assertThrows(ExecutionException.class, task::get);
        assertTrue(failure.getCause() instanceof IllegalArgumentException);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Collections.singletonList("main error negative"), task.events);
        // Cancelling a task that has already finished still marks it cancelled.
        task.cancel();
        assertTrue(task.isCancelled());
    }
}
