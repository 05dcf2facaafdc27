/*
 * Forwards each ExecutorService method unchanged to the ThreadPoolExecutor given at construction,
 * returning its results and exceptions as they come; queueing, worker threads and the shutdown
 * lifecycle all follow that pool's own rules.
 */
package app.thread;

import java.util.Collection;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

/** An {@link ExecutorService} that delegates every call to a {@link ThreadPoolExecutor}. */
public final class DelegatingExecutorService implements ExecutorService {
	/**
	 * Ten seconds converted by TimeUnit, giving 10000 milliseconds.
	 */
	public static final long keepAliveMillis = TimeUnit.SECONDS.toMillis(10);
	public static volatile int instanceCount;
	public final ThreadPoolExecutor executor;

	/**
	 * The delegate is not checked here; a null pool fails with NullPointerException only when the
	 * first method is called.
	 */
	public DelegatingExecutorService(ThreadPoolExecutor delegate) {
		executor = delegate;
	}

	@Override
	public List<Runnable> shutdownNow() {
		// Interrupts running workers and returns the queued tasks that never started.
		return executor.shutdownNow();
	}

	@Override
	public void execute(Runnable command) {
		executor.execute(command);
	}

	@Override
	public boolean awaitTermination(long timeout, TimeUnit unit) throws InterruptedException {
		return executor.awaitTermination(timeout, unit);
	}

	@Override
	public <T> List<Future<T>> invokeAll(Collection<? extends Callable<T>> tasks) throws InterruptedException {
		return executor.invokeAll(tasks);
	}

	@Override
	public <T> List<Future<T>> invokeAll(Collection<? extends Callable<T>> tasks, long timeout, TimeUnit unit) throws InterruptedException {
		return executor.invokeAll(tasks, timeout, unit);
	}

	@Override
	public <T> T invokeAny(Collection<? extends Callable<T>> tasks) throws InterruptedException, ExecutionException {
		return executor.invokeAny(tasks);
	}

	@Override
	public <T> T invokeAny(Collection<? extends Callable<T>> tasks, long timeout, TimeUnit unit) throws InterruptedException,
		ExecutionException, TimeoutException {

		return executor.invokeAny(tasks, timeout, unit);
	}

	@Override
	public boolean isShutdown() {
		return executor.isShutdown();
	}

	@Override
	public boolean isTerminated() {
		return executor.isTerminated();
	}

	@Override
	public void shutdown() {
		// Tasks already submitted still run; new submissions after this go to the pool's rejection
		// handler.
		executor.shutdown();
	}

	@Override
	public <T> Future<T> submit(Callable<T> task) {
		// The pool wraps the task in a Future, so an exception thrown by the task surfaces from
		// Future.get as ExecutionException rather than here.
		return executor.submit(task);
	}

	@Override
	public Future<?> submit(Runnable task) {
		return executor.submit(task);
	}

	@Override
	public <T> Future<T> submit(Runnable task, T result) {
		return executor.submit(task, result);
	}

	@Override
	public String toString() {
		// ThreadPoolExecutor's string carries its run state and its pool, active, queued and
		// completed task counts.
		return executor.toString();
	}
}
