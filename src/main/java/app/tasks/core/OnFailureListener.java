/*
 * Callback given the exception that a failed task settled with.
 */
package app.tasks.core;

public interface OnFailureListener {
    void onFailure(Exception ex);
}
