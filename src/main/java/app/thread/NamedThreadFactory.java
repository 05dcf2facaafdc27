/*
 * Builds threads by asking a PlainThreadFactory for a thread around a wrapped command, then naming
 * it from the prefix and a per-factory counter.
 */
package app.thread;

import task.PackageUpdateTask;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/** A ThreadFactory that creates Threads named with a given prefix and a running counter. */
public final class NamedThreadFactory implements ThreadFactory {

	public final String namePrefix;
	public final PlainThreadFactory parentFactory;
	public final AtomicInteger threadCounter = new AtomicInteger();
	public final ThreadPolicy policy = ThreadPolicy.DEFAULT;
	public final boolean daemon;

	public NamedThreadFactory(PlainThreadFactory parent, String namePrefix, boolean daemon) {
		this.parentFactory = parent;
		this.namePrefix = namePrefix;
		this.daemon = daemon;
	}

	@Override
	public Thread newThread(Runnable command) {
		Runnable wrapped = new PackageUpdateTask(this, 26, command);
		Thread result = parentFactory.newThread(wrapped);
		// getAndIncrement starts at 0, so prefix "disk" yields "glide-disk-thread-0", then "-1";
		// the atomic counter keeps names distinct across concurrent calls.
		result.setName("glide-" + namePrefix + "-thread-" + threadCounter.getAndIncrement());
		return result;
	}
}
