package org.cocos2dx.cpp.async;

import java.util.concurrent.Callable;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

import org.cocos2dx.async.TaskNotExecutedException;

/**
 * Runs doInBackground on the AsyncWorker executor and posts each callback and listener call
 * through the AsyncWorker handler.
 */
public abstract class AdvancedAsyncTask<INPUT, PROGRESS, OUTPUT> {

    private volatile boolean cancelled = false;
    private Future<OUTPUT> outputFuture;

    private OnProgressListener<PROGRESS> onProgressListener;
    private OnCancelledListener onCancelledListener;

    public AdvancedAsyncTask() {
    }

    /**
     * Override this and do the background work
     *
     * @param input
     * @return
     * @throws Exception
     */
    protected abstract OUTPUT doInBackground(INPUT input) throws Exception;

    /**
     * Called before the execution of the task is started
     */
    protected void onPreExecute() {
    }

    /**
     * Overloading method for execution without input
     *
     * @return this initial {@link AdvancedAsyncTask}
     */
    public AdvancedAsyncTask<INPUT, PROGRESS, OUTPUT> execute() {
        // The input is null, so doInBackground must accept a null input when this overload is
        // used.
        return execute(null);
    }

    /**
     * Starts executing the task
     *
     * @return this initial {@link AdvancedAsyncTask}
     */
    public AdvancedAsyncTask<INPUT, PROGRESS, OUTPUT> execute(final INPUT input) {
        // Runs on the caller's thread before the work is submitted, so anything it sets up is in
        // place before doInBackground starts.
        onPreExecute();

        // outputFuture is assigned only here, so calling get() before execute() throws
        // TaskNotExecutedException.
        outputFuture = AsyncWorker.getInstance().getExecutorService().submit(new Callable<OUTPUT>() {
            @Override
            public OUTPUT call() throws Exception {
                try {
                    final OUTPUT output = doInBackground(input);
                    // onPostExecute is posted rather than called, so it runs on the handler
                    // thread. The output is also returned so that get() receives it.
                    AsyncWorker.getInstance().getHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            onPostExecute(output);
                        }
                    });
                    return output;
                } catch (final Exception e) {
                    // The error goes to onBackgroundError on the handler thread. It is then
                    // rethrown, so get() fails with an ExecutionException wrapping it.
                    AsyncWorker.getInstance().getHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            onBackgroundError(e);
                        }
                    });
                    throw e;
                }
            }
        });

        return this;
    }

    /**
     * Called with the result when the task finishes
     *
     * @param output
     */
    protected void onPostExecute(OUTPUT output) {
    }

    /**
     * Waits for the thread to finish and returns the result
     *
     * @return
     * @throws Exception
     */
    public OUTPUT get() throws Exception {
        if (outputFuture == null) {
            throw new TaskNotExecutedException();
        }

        return outputFuture.get();
    }

    /**
     * Waits for the thread to finish and returns the result or a given timeout
     * to elapse
     *
     * @param timeout
     * @param timeUnit
     * @return
     * @throws Exception
     */
    public OUTPUT get(long timeout, TimeUnit timeUnit) throws Exception {
        if (outputFuture == null) {
            throw new TaskNotExecutedException();
        }

        // Throws TimeoutException if the result is not ready within the timeout. The task keeps
        // running.
        return outputFuture.get(timeout, timeUnit);
    }

    /**
     * Publish progress
     */
    protected void publishProgress(final PROGRESS progress) {
        AsyncWorker.getInstance().getHandler().post(new Runnable() {
            @Override
            public void run() {
                // The onProgress hook runs before the listener. The listener is read when the post
                // runs, not when progress is published.
                onProgress(progress);
                if (onProgressListener != null) {
                    onProgressListener.onProgress(progress);
                }
            }
        });

    }

    /**
     * Marks the task as cancelled.
     */
    public void cancel() {
        // This only sets the flag. The work stops early only if doInBackground polls
        // isCancelled(), and onCancelled is not called from here.
        cancelled = true;
    }

    /**
     * Is cancelled
     *
     * @return
     */
    protected boolean isCancelled() {
        return cancelled;
    }

    /**
     * Override this to know when progress is published
     *
     * @param progress
     */
    protected void onProgress(final PROGRESS progress) {

    }

    /**
     * Notifies the cancel listener on the handler thread
     */
    protected void onCancelled() {
        AsyncWorker.getInstance().getHandler().post(new Runnable() {
            @Override
            public void run() {
                // The listener is read on the handler thread, so setting it after onCancelled() is
                // called but before the post runs still takes effect.
                if (onCancelledListener != null) {
                    onCancelledListener.onCancelled();
                }
            }
        });
    }

    /**
     * This is called on encountering an error while doing background work
     *
     * @param e the error that occurred
     */
    protected abstract void onBackgroundError(Exception e);

    /**
     * Sets a progress listener
     *
     * @param onProgressListener
     */
    public void setOnProgressListener(OnProgressListener<PROGRESS> onProgressListener) {
        this.onProgressListener = onProgressListener;
    }

    /**
     * Sets a cancel listener
     *
     * @param onCancelledListener
     */
    public void setOnCancelledListener(OnCancelledListener onCancelledListener) {
        this.onCancelledListener = onCancelledListener;
    }

    /**
     * A listener which listens on progress updates
     *
     * @param <PROGRESS>
     */
    public interface OnProgressListener<PROGRESS> {
        /**
         * A progress update
         *
         * @param progress
         */
        void onProgress(PROGRESS progress);
    }

    /**
     * A listener which listens on cancel
     */
    public interface OnCancelledListener {
        /**
         * The task has been cancelled
         */
        void onCancelled();
    }
}
