/*
 * Callback given the result of a task that ended successfully.
 */
package app.tasks.core;

public interface OnSuccessListener<TResult> {
    void onSuccess(TResult result);
}
