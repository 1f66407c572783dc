/*
 * Hands out increasing long identifiers from a counter whose start value is drawn at random once
 * per instance; nextId returns the current count and advances it atomically.
 */
package app.support;

import java.security.SecureRandom;
import java.util.concurrent.atomic.AtomicLong;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Generates sequential identifiers starting at a random value.
 */
final class IdGenerator {

    /**
     * Generator for the start value.
     */
    private static final SecureRandom random = new SecureRandom();

    /**
     * Guards access to the random generator.
     */
    private static final Lock lock = new ReentrantLock();


    /**
     * Counter.
     */
    private AtomicLong counter = new AtomicLong();

    private static final long MAX_RANDOM_VALUE = (long) 1 << 53;

    IdGenerator() {
        counter = new AtomicLong(nextRandomLong());
    }


    public long nextId () {
        return counter.getAndIncrement();
    }

    private long nextRandomLong() {
        lock.lock();
        long l;
        try {
            do {
                // Subtraction binds tighter than &, so the mask is 2^53 - 1, keeping the low 53
                // bits; draws above the loop's bound repeat.
                l = random.nextLong() & MAX_RANDOM_VALUE - 1;
            } while (l > 9007194959773696L);
        } finally {
            lock.unlock();
        }
        return l;
    }

}
