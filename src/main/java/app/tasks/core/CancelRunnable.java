/*
 * Calls onCanceled on the executor thread while holding the callback's lock, so the call is
 * serialised with any other code that holds that lock. A null listener means no call.
 */
package app.tasks.core;

final class CancelRunnable implements Runnable
{
    private final CancelCallback outer;

    CancelRunnable(CancelCallback cancelCallback)
    {
        this.outer = cancelCallback;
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

            outer.listener.onCanceled();
        }
    }
}
