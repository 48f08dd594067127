/*
 * Passes the finished task to the callback's listener on the executor thread. It holds the
 * callback's lock for the whole call and does nothing if the listener is null by then.
 */
package app.tasks.core;

final class CompleteRunnable implements Runnable
{
    private final CompleteCallback outer;
    private final Task             task;

    CompleteRunnable(CompleteCallback completeCallback, Task task)
    {
        this.outer = completeCallback;
        this.task = task;
    }

    @Override
    public final void run()
    {
        synchronized (outer.lock)
        {
            if (outer.listener == null)
            {
                return;
            }

            outer.listener.onComplete(task);
        }
    }
}
