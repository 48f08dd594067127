/*
 * Forwards every completion, whatever its outcome, to an OnCompleteListener. onComplete schedules
 * a CompleteRunnable on the executor unless listener is null. The runnable checks the lock-guarded
 * field again and holds the lock while it calls the listener.
 */
package app.tasks.core;

import java.util.concurrent.Executor;

import javax.annotation.concurrent.GuardedBy;

final class CompleteCallback<TResult> implements CompletionListener<TResult>
{
    final         Object lock = new Object();
    @GuardedBy("lock") OnCompleteListener<TResult> listener;
    private final Executor                        executor;

    public CompleteCallback(Executor executor, OnCompleteListener<TResult> listener)
    {
        this.executor = executor;
        this.listener = listener;
    }

    @Override
    public final void onComplete(Task<TResult> task)
    {
        synchronized (lock)
        {
            if (listener == null)
            {
                return;
            }
        }

        executor.execute(new CompleteRunnable(this, task));
    }
}
