// Stand-in for Play services' Task: completed once, through TaskCompletionSource; listeners are
// called on the main thread, as the real library does.
package com.google.android.gms.tasks;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * Unlike the real task, getResult on an unfinished task returns null here instead of throwing
 * IllegalStateException.
 */
public class Task<T> {
    private final List<Runnable> pending = new ArrayList<>();
    private boolean complete;
    private T result;
    private Exception exception;

    synchronized void finish(T value, Exception error) {
        result = value;
        exception = error;
        complete = true;
        for (Runnable call : pending) {
            post(call);
        }
        pending.clear();
    }

    private synchronized Task<T> whenDone(Runnable call) {
        if (complete) {
            post(call);
        } else {
            pending.add(call);
        }
        return this;
    }

    private static void post(Runnable call) {
        new Handler(Looper.getMainLooper()).post(call);
    }

    public synchronized boolean isSuccessful() {
        return complete && exception == null;
    }

    public synchronized T getResult() {
        if (exception != null) {
            throw new RuntimeException(exception);
        }
        return result;
    }

    public synchronized <X extends Throwable> T getResult(Class<X> type) throws X {
        if (type.isInstance(exception)) {
            throw type.cast(exception);
        }
        return getResult();
    }

    public synchronized Exception getException() {
        return exception;
    }

    public Task<T> addOnCompleteListener(OnCompleteListener<T> listener) {
        return whenDone(() -> listener.onComplete(this));
    }

    /**
     * The activity is ignored, so the listener is never removed when the activity stops, as the
     * real library does.
     */
    public Task<T> addOnCompleteListener(Activity activity, OnCompleteListener<T> listener) {
        return addOnCompleteListener(listener);
    }

    public Task<T> addOnSuccessListener(OnSuccessListener<? super T> listener) {
        return whenDone(() -> {
            if (isSuccessful()) {
                listener.onSuccess(result);
            }
        });
    }

    public Task<T> addOnFailureListener(OnFailureListener listener) {
        return whenDone(() -> {
            if (exception != null) {
                listener.onFailure(exception);
            }
        });
    }
}
