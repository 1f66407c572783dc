/*
 * Creates threads named with a fixed prefix plus a number; the atomic counter gives concurrent
 * callers distinct numbers 1, 2, 3 and so on.
 */
package app.support;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

final class FacebookThreadFactory implements ThreadFactory {
    private final AtomicInteger counter = new AtomicInteger(0);

    @Override
    public Thread newThread(Runnable runnable) {
        return new Thread(runnable, "FacebookSdk #" + counter.incrementAndGet());
    }
}
