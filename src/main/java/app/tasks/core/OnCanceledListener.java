/*
 * Callback for a task that ended canceled; it takes no arguments.
 */
package app.tasks.core;

public interface OnCanceledListener {
    void onCanceled();
}
