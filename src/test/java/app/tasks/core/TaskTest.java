/*
 * Tests Task and its chains synchronously. The test executor logs "executor" and then runs the
 * command in place, so each listener or continuation finishes before the call that triggered it
 * returns. The events list therefore records both each pass through the executor and the order of
 * the callbacks. Every check settles a source and then compares the events, or the chained task's
 * outcome, right away.
 */
package app.tasks.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CancellationException;
import java.util.concurrent.Executor;

public class TaskTest {
    private final List<String> events = new ArrayList<>();
    private final Executor executor = command -> {
        events.add("executor");
        command.run();
    };

    /**
     * Adds one listener of each kind, in the order success, failure, canceled, complete, so each
     * test can see which of them fire and in what order.
     */
    private <T> Task<T> listenedTo(TaskCompletionSource<T> source) {
        Task<T> task = source.getTask();
        task.addOnSuccessListener(executor, result -> events.add("success " + result));
        task.addOnFailureListener(executor, ex -> events.add("failure " + ex.getMessage()));
        task.addOnCanceledListener(executor, () -> events.add("canceled"));
        task.addOnCompleteListener(executor, t -> events.add("complete"));
        return task;
    }

    @Test
    public void eachOutcomeReachesItsListenersOnTheirExecutors() {
        TaskCompletionSource<String> source = new TaskCompletionSource<>();
        Task<String> task = listenedTo(source);
        assertFalse(task.isComplete());
        try {
            task.getResult();
            fail();
        } catch (IllegalStateException expected) {
        }
        // Nothing fires before the task settles; the listeners are only queued.
        assertTrue(events.isEmpty());
        source.setResult("token");
        // The failure and canceled listeners add no "executor" entry. A callback whose outcome
        // does not match is therefore dropped before it reaches the executor, while complete
        // always runs after the matching one.
        assertEquals(List.of("executor", "success token", "executor", "complete"), events);
        assertEquals("token", task.getResult());

        events.clear();
        // A listener added after settling runs at once, and still goes through its executor.
        task.addOnSuccessListener(executor, result -> events.add("late " + result));
        assertEquals(List.of("executor", "late token"), events);

        events.clear();
        TaskCompletionSource<String> failing = new TaskCompletionSource<>();
        Task<String> failed = listenedTo(failing);
        Exception boom = new Exception("boom");
        failing.setException(boom);
        assertEquals(List.of("executor", "failure boom", "executor", "complete"), events);
        assertFalse(failed.isSuccessful());
        assertSame(boom, failed.getException());
        try {
            failed.getResult();
            fail();
        } catch (TaskExecutionException expected) {
            // The same exception object is returned by getException and is also the cause of the
            // TaskExecutionException that getResult throws.
            assertSame(boom, expected.getCause());
        }

        events.clear();
        TaskCompletionSource<String> canceling = new TaskCompletionSource<>();
        Task<String> canceled = listenedTo(canceling);
        canceling.setCanceled();
        assertEquals(List.of("executor", "canceled", "executor", "complete"), events);
        assertTrue(canceled.isCanceled());
        try {
            canceled.getResult();
            fail();
        } catch (CancellationException expected) {
        }
    }

    /**
     * Returns a task that has already succeeded, so a chain built on it runs its continuation
     * immediately.
     */
    private static <T> Task<T> done(T result) {
        TaskCompletionSource<T> source = new TaskCompletionSource<>();
        source.setResult(result);
        return source.getTask();
    }

    @Test
    public void resultChainPassesOnResultFailureAndCancel() {
        TaskCompletionSource<Integer> source = new TaskCompletionSource<>();
        Task<String> next = source.getTask().onSuccessTask(executor, n -> done("n=" + n));
        assertFalse(next.isComplete());
        // onSuccessTask waits for the source. Settling it with 4 runs the continuation, and the
        // chained task then settles with "n=4".
        source.setResult(4);
        assertEquals("n=4", next.getResult());

        TaskCompletionSource<Integer> failing = new TaskCompletionSource<>();
        Exception boom = new Exception("boom");
        failing.setException(boom);
        // The continuation is attached after the failure has settled. It is skipped, and the same
        // exception object passes on to the new task.
        Task<String> afterFailure = failing.getTask().onSuccessTask(executor, n -> done("unused"));
        assertSame(boom, afterFailure.getException());

        TaskCompletionSource<Integer> canceling = new TaskCompletionSource<>();
        canceling.setCanceled();
        assertTrue(canceling.getTask().onSuccessTask(executor, n -> done("unused")).isCanceled());

        TaskCompletionSource<String> inner = new TaskCompletionSource<>();
        inner.setCanceled();
        // The first task succeeds but the inner task it returns is canceled, so the chained task
        // ends canceled.
        assertTrue(done(1).onSuccessTask(executor, n -> inner.getTask()).isCanceled());

        Task<String> thrown = done(1).onSuccessTask(executor, n -> {
            throw new IllegalArgumentException("bad");
        });
        assertEquals("bad", thrown.getException().getMessage());
        // A continuation that returns null fails the chained task with a NullPointerException
        // instead of giving it a null result.
        assertTrue(done(1).onSuccessTask(executor, n -> null).getException() instanceof NullPointerException);
    }

    @Test
    public void taskChainSeesTheFinishedTask() {
        TaskCompletionSource<Integer> failing = new TaskCompletionSource<>();
        Task<String> recovered = failing.getTask().continueWithTask(executor,
                task -> done(task.isSuccessful() ? "ok" : "recovered from " + task.getException().getMessage()));
        failing.setException(new Exception("boom"));
        assertEquals("recovered from boom", recovered.getResult());

        Exception boom = new Exception("boom");
        Task<String> rethrown = failing.getTask().continueWithTask(executor, task -> {
            // A TaskExecutionException thrown from the continuation is unwrapped: the chained task
            // fails with boom itself, not with the wrapper.
            throw new TaskExecutionException(boom);
        });
        assertSame(boom, rethrown.getException());

        TaskCompletionSource<String> failedInner = new TaskCompletionSource<>();
        failedInner.setException(boom);
        // The chained task takes on the inner task's failure, keeping the same exception object.
        assertSame(boom, done(1).continueWithTask(executor, task -> failedInner.getTask()).getException());
        assertTrue(done(1).continueWithTask(executor, task -> null).getException() instanceof NullPointerException);
    }
}
