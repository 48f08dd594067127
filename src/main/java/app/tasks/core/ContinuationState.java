/*
 * Serves as both trigger and sink for a task chain. As a completion listener, it hands each
 * finished task, together with itself, to the executor as a ContinuationTask. As a success,
 * failure and cancel listener, it copies whichever outcome it receives onto source. source settles
 * only once, so a second outcome would throw.
 */
package app.tasks.core;

import java.util.concurrent.Executor;

/**
 * Runs a continuation on the finished source task itself and settles source with whatever the
 * returned task ends in: canceled, failed or a result.
 */
final class ContinuationState<TResult, TContinuationResult> implements OnCanceledListener, OnFailureListener, OnSuccessListener<TContinuationResult>, CompletionListener<TResult>
{
    private final Executor                                           executor;
    final         Continuation<Task<TResult>, TContinuationResult> continuation;
    final         TaskCompletionSource<TContinuationResult>        source;

    public ContinuationState(Executor executor, Continuation<Task<TResult>, TContinuationResult> continuation, TaskCompletionSource<TContinuationResult> source)
    {
        this.executor = executor;
        this.continuation = continuation;
        this.source = source;
    }

    @Override
    public final void onComplete(Task<TResult> task)
    {
        // Where this runs depends on executor. TaskExecutors.executor runs it on the thread that
        // settled the task.
        executor.execute(new ContinuationTask(this, task));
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
    public final void onSuccess(TContinuationResult result)
    {
        source.setResult(result);
    }
}
