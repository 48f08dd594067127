/*
 * Callback given the finished task itself, whatever its outcome was.
 */
package app.tasks.core;

public interface OnCompleteListener<TResult> {
    void onComplete(Task<TResult> task);
}
