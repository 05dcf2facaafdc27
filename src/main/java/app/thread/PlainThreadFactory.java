package app.thread;

import worker.ThreadWrapper;

import java.util.concurrent.ThreadFactory;

/** A ThreadFactory that wraps each command in a new {@link ThreadWrapper}. */
public final class PlainThreadFactory implements ThreadFactory {

	@Override
	public Thread newThread(Runnable command) {
		// A new, unstarted ThreadWrapper is made per call. Naming and starting are left to
		// callers.
		return new ThreadWrapper(command);
	}
}
