package app.tasks.core;

/**
 * Internal callback interface for notification of Task completion.
 *
 * @param <TResult> The result type of the task that the callback interface listens to.
 */
interface CompletionListener<TResult> {
    /**
     * Notifies the callback interface a Task has completed.
     *
     * @param task The completed Task.
     */
    void onComplete(Task<TResult> task);
}
