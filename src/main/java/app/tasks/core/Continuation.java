package app.tasks.core;

/**
 * Makes the next task from a value: a finished task or its result, as the chain asks.
 */
public interface Continuation<TResult, TContinuationResult> {
    Task<TContinuationResult> apply(TResult value) throws Exception;
}
