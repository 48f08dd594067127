/*
 * Links a finished task to a TaskCompletionSource through a continuation that returns another
 * task. onComplete hands the task to a ContinuationRunnable on the executor. That runnable applies
 * the continuation and registers this bridge on the returned task. The returned task's cancel,
 * failure or success then arrives through the three listener methods, each setting the matching
 * outcome on source.
 */
package app.tasks.core;

import java.util.concurrent.Executor;

final class ContinuationBridge<TResult, TContinuationResult> implements OnCanceledListener, OnFailureListener, OnSuccessListener<TContinuationResult>, CompletionListener<TResult>
{
    private final Executor                            executor;
    final         Continuation<TResult, TContinuationResult> continuation;
    private final TaskCompletionSource<TContinuationResult>  source;

    public ContinuationBridge(Executor executor, Continuation<TResult, TContinuationResult> continuation, TaskCompletionSource<TContinuationResult> source)
    {
        this.executor = executor;
        this.continuation = continuation;
        this.source = source;
    }

    @Override
    public final void onComplete(Task<TResult> task)
    {
        executor.execute(new ContinuationRunnable(this, task));
    }

    @Override
    public final void onCanceled()
    {
        source.setCanceled();
    }

    @Override
    public final void onFailure(Exception ex)
    {
        source.setException(ex);
    }

    @Override
    public final void onSuccess(TContinuationResult cont)
    {
        source.setResult(cont);
    }
}
