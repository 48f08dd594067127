/*
 * Passes task.getResult() to the callback's listener on the executor thread while holding the
 * callback's lock. The raw field types make this an unchecked call, hence the suppressed warning.
 * A null listener means no call.
 */
package app.tasks.core;

final class SuccessRunnable implements Runnable
{
    private final SuccessCallback outer;
    private final Task            task;

    SuccessRunnable(SuccessCallback successCallback, Task task)
    {
        this.outer = successCallback;
        this.task = task;
    }

    @SuppressWarnings("unchecked")
    @Override
    public final void run()
    {
        synchronized (outer.lock)
        {
            if (outer.listener == null)
            {
                return;
            }

            outer.listener.onSuccess(task.getResult());
        }
    }
}
