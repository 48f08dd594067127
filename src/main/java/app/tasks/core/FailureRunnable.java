/*
 * Passes task.getException() to the callback's OnFailureListener on the executor thread, holding
 * the callback's lock during the call. A null listener means no call.
 */
package app.tasks.core;

final class FailureRunnable implements Runnable
{
    private final FailureCallback outer;
    private final Task            task;

    FailureRunnable(FailureCallback failureCallback, Task task)
    {
        this.outer = failureCallback;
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

            outer.listener.onFailure(task.getException());
        }
    }
}
