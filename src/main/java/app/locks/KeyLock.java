package app.locks;

import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * A lock shared by every thread writing one cache key; interestedThreads counts its holders and
 * waiters, and the entry is dropped when it reaches zero.
 */
public final class KeyLock {
    public final Lock lock = new ReentrantLock();
    public int interestedThreads;
}
