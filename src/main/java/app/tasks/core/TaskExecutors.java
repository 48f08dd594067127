package app.tasks.core;

import java.util.concurrent.Executor;

public final class TaskExecutors {
    /**
     * Runs each command in place, on the thread that hands it over.
     */
    public static final Executor executor = Runnable::run;

    private TaskExecutors() {
    }
}
