/*
 * Dispatches only successful outcomes to an OnSuccessListener. The wildcard lets a listener for
 * any supertype of TResult receive the result. onComplete checks isSuccessful first, then
 * schedules a SuccessRunnable on the executor if the lock-guarded listener is non-null.
 */
package app.tasks.core;

import java.util.concurrent.Executor;

import javax.annotation.concurrent.GuardedBy;

final class SuccessCallback<TResult> implements CompletionListener<TResult>
{
    final         Object lock = new Object();
    @GuardedBy("lock") OnSuccessListener<? super TResult> listener;
    private final Executor                               executor;

    public SuccessCallback(Executor executor, OnSuccessListener<? super TResult> listener)
    {
        this.executor = executor;
        this.listener = listener;
    }

    @Override
    public final void onComplete(Task<TResult> task)
    {
        if (!task.isSuccessful())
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

        executor.execute(new SuccessRunnable(this, task));
    }
}
