/*
 * Applies the bridge's continuation to the completed task's result and chains the task it returns.
 * An exception inside the try ends the chain at once on the bridge's source: a
 * CancellationException cancels it, and anything else fails it. Otherwise the bridge is registered
 * on the returned task and receives its outcome.
 */
package app.tasks.core;

import java.util.concurrent.CancellationException;
import java.util.concurrent.Executor;

final class ContinuationRunnable implements Runnable
{
    private final ContinuationBridge outer;
    private final Task               task;

    ContinuationRunnable(ContinuationBridge continuationBridge, Task task)
    {
        this.outer = continuationBridge;
        this.task = task;
    }

    @SuppressWarnings("unchecked")
    @Override
    public final void run()
    {
        Task next;

        try
        {
            // getResult is called inside the try, so anything it throws for the completed task
            // goes through the same catches as the continuation.
            next = outer.continuation.apply(task.getResult());
        }
        catch (TaskExecutionException ex)
        {
            // The underlying Exception is reported instead of the wrapper. A cause that is not an
            // Exception, such as an Error, keeps the wrapper.
            if (ex.getCause() instanceof Exception)
            {
                outer.onFailure((Exception) ex.getCause());
            }
            else
            {
                outer.onFailure(ex);
            }

            return;
        }
        catch (CancellationException ex)
        {
            outer.onCanceled();

            return;
        }
        catch (Exception ex)
        {
            outer.onFailure(ex);

            return;
        }

        // Check for null values
        if (next == null)
        {
            outer.onFailure(new NullPointerException("Continuation returned null"));

            return;
        }

        Executor taskExecutor = TaskExecutors.executor;

        // Forward the outcome of the returned task to the bridge.
        next.addOnCanceledListener(taskExecutor, outer);
        next.addOnFailureListener(taskExecutor, outer);
        next.addOnSuccessListener(taskExecutor, outer);
    }
}
