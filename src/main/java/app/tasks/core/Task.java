/*
 * Keeps one outcome behind a single lock. settle writes the complete flag, result, exception and
 * canceled flag together, and every getter reads them under the same lock. Listeners wait in a
 * list until settle copies and clears it. They are then called outside the lock, so a listener can
 * read the task or add further listeners. The add methods and both chain methods go through
 * addListener and return at once; a chained task is settled later through its own
 * TaskCompletionSource.
 */
package app.tasks.core;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CancellationException;
import java.util.concurrent.Executor;

/**
 * The outcome of some work, settled once by its TaskCompletionSource. Listeners added before it
 * settles run when it does; those added afterwards run at once.
 */
public class Task<TResult> {
    private final Object lock = new Object();
    private final List<CompletionListener<TResult>> listeners = new ArrayList<>();
    private boolean complete;
    private boolean canceled;
    private TResult result;
    private Exception exception;

    Task() {
    }

    void settle(TResult result, Exception exception, boolean canceled) {
        List<CompletionListener<TResult>> waiting;
        synchronized (lock) {
            if (complete) {
                // A second settle throws, which keeps the outcome fixed once it is set.
                throw new IllegalStateException("Task is already complete");
            }
            complete = true;
            this.result = result;
            this.exception = exception;
            this.canceled = canceled;
            // The list is copied under the lock and run only after the lock is released. A
            // listener added during this loop sees complete and runs at once rather than being
            // lost.
            waiting = new ArrayList<>(listeners);
            listeners.clear();
        }
        for (CompletionListener<TResult> listener : waiting) {
            listener.onComplete(this);
        }
    }

    private Task<TResult> addListener(CompletionListener<TResult> listener) {
        synchronized (lock) {
            // The check and the add share one lock. A listener is therefore either queued before
            // settle copies the list, or it sees complete and runs immediately. It can never do
            // both, nor miss both.
            if (!complete) {
                listeners.add(listener);
                return this;
            }
        }
        listener.onComplete(this);
        return this;
    }

    public boolean isComplete() {
        synchronized (lock) {
            return complete;
        }
    }

    public boolean isSuccessful() {
        synchronized (lock) {
            // A task settled with neither an exception nor a cancel counts as successful, even
            // when its result is null.
            return complete && !canceled && exception == null;
        }
    }

    public boolean isCanceled() {
        synchronized (lock) {
            return canceled;
        }
    }

    public TResult getResult() {
        synchronized (lock) {
            // Checks run in order: unfinished throws IllegalStateException, then canceled throws
            // CancellationException. A failure is wrapped in TaskExecutionException with the
            // original exception as its cause.
            if (!complete) {
                throw new IllegalStateException("Task is not yet complete");
            }
            if (canceled) {
                throw new CancellationException("Task is already canceled");
            }
            if (exception != null) {
                throw new TaskExecutionException(exception);
            }
            return result;
        }
    }

    public Exception getException() {
        synchronized (lock) {
            return exception;
        }
    }

    public Task<TResult> addOnSuccessListener(Executor executor, OnSuccessListener<? super TResult> listener) {
        return addListener(new SuccessCallback<>(executor, listener));
    }

    public Task<TResult> addOnFailureListener(Executor executor, OnFailureListener listener) {
        return addListener(new FailureCallback<>(executor, listener));
    }

    public Task<TResult> addOnCanceledListener(Executor executor, OnCanceledListener listener) {
        return addListener(new CancelCallback<>(executor, listener));
    }

    public Task<TResult> addOnCompleteListener(Executor executor, OnCompleteListener<TResult> listener) {
        return addListener(new CompleteCallback<>(executor, listener));
    }

    /**
     * The continuation is given this task once it is finished, whatever its outcome.
     */
    public <TContinuationResult> Task<TContinuationResult> continueWithTask(Executor executor, Continuation<Task<TResult>, TContinuationResult> continuation) {
        TaskCompletionSource<TContinuationResult> source = new TaskCompletionSource<>();
        addListener(new ContinuationState<>(executor, continuation, source));
        return source.getTask();
    }

    /**
     * The continuation is given this task's result; a failure or cancel passes on to the new task.
     */
    public <TContinuationResult> Task<TContinuationResult> onSuccessTask(Executor executor, Continuation<TResult, TContinuationResult> continuation) {
        TaskCompletionSource<TContinuationResult> source = new TaskCompletionSource<>();
        addListener(new ContinuationBridge<>(executor, continuation, source));
        return source.getTask();
    }
}
