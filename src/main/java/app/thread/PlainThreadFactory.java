package app.thread;

import java.util.concurrent.ThreadFactory;

/** A ThreadFactory that wraps each command in a new plain {@link Thread}. */
public final class PlainThreadFactory implements ThreadFactory {

	@Override
	public Thread newThread(Runnable command) {
		// A new, unstarted Thread is made per call. Naming and starting are left to
		// callers.
		return new Thread(command);
	}
}
