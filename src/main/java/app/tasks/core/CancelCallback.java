/*
 * Adapts an OnCanceledListener to task completion. onComplete ignores tasks that were not
 * canceled, and otherwise hands a CancelRunnable to the executor if the lock-guarded listener is
 * non-null. The runnable checks listener again under the same lock before calling it.
 */
package app.tasks.core;

import java.util.concurrent.Executor;

import javax.annotation.concurrent.GuardedBy;

final class CancelCallback<TResult> implements CompletionListener<TResult>
{
    final         Object lock = new Object();
    @GuardedBy("lock") OnCanceledListener listener;
    private final Executor executor;

    public CancelCallback(Executor executor, OnCanceledListener listener)
    {
        this.executor = executor;
        this.listener = listener;
    }

    @Override
    public final void onComplete(Task task)
    {
        if (!task.isCanceled())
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

        executor.execute(new CancelRunnable(this));
    }
}
