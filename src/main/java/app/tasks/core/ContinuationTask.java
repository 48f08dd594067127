/*
 * Runs a continuation on a finished task and settles state.source from the task it returns. Unlike
 * ContinuationRunnable, the continuation receives the task itself rather than its result. Anything
 * it throws, cancellation included, becomes a failure on state.source. A returned task that is
 * non-null gets state registered as its cancel, failure and success listener.
 */
package app.tasks.core;

import java.util.concurrent.Executor;

/**
 * The task of executing the continuation when the source task completes.
 */
final class ContinuationTask implements Runnable
{
    private final ContinuationState state;
    private final Task            task;

    ContinuationTask(ContinuationState continuationState, Task task)
    {
        this.state = continuationState;
        this.task = task;
    }

    @SuppressWarnings("unchecked")
    @Override
    public final void run()
    {
        Task next;

        try
        {
            next = (Task) state.continuation.apply(task);
        }
        catch (TaskExecutionException ex)
        {
            // A wrapped Exception cause is reported directly; a cause of any other kind keeps the
            // wrapper.
            if (ex.getCause() instanceof Exception)
            {
                state.source.setException((Exception) ex.getCause());
            }
            else
            {
                state.source.setException(ex);
            }

            return;
        }
        catch (Exception ex)
        {
            state.source.setException(ex);

            return;
        }

        // Check for null values
        if (next == null)
        {
            state.onFailure(new NullPointerException("Continuation returned null"));

            return;
        }

        Executor taskExecutor = TaskExecutors.executor;

        // Forward the outcome of the returned task to the continuation state.
        next.addOnCanceledListener(taskExecutor, state);
        next.addOnFailureListener(taskExecutor, state);
        next.addOnSuccessListener(taskExecutor, state);
    }
}
