package app.tasks.core;

/**
 * Thrown by getResult of a failed task; the cause is the task's exception.
 */
public class TaskExecutionException extends RuntimeException {
    public TaskExecutionException(Throwable cause) {
        super(cause);
    }
}
