/*
 * Dispatches only failures. onComplete returns early for tasks that succeeded or were canceled, so
 * a FailureRunnable is scheduled only for the remaining tasks. The lock-guarded listener is
 * checked here to decide on scheduling, and again in the runnable before the call.
 */
package app.tasks.core;

import java.util.concurrent.Executor;

import javax.annotation.concurrent.GuardedBy;

final class FailureCallback<TResult> implements CompletionListener<TResult>
{
    final         Object lock = new Object();
    @GuardedBy("lock") OnFailureListener listener;
    private final Executor executor;

    public FailureCallback(Executor executor, OnFailureListener listener)
    {
        this.executor = executor;
        this.listener = listener;
    }

    @Override
    public final void onComplete(Task<TResult> task)
    {
        if (task.isSuccessful() || task.isCanceled())
        {
            return;
        }

        synchronized (lock)
        {
            if (listener == null)
            {
                return;
            }
        }

        executor.execute(new FailureRunnable(this, task));
    }
}
