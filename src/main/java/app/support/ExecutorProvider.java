package app.support;

import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * The shared background pool: up to 8 threads, idle ones end after a second.
 */
final class ExecutorProvider {

    private static Executor executor;

    static synchronized Executor getExecutor() {
        if (executor == null) {
            ThreadPoolExecutor pool = new ThreadPoolExecutor(8, 8, 1, TimeUnit.SECONDS,
                    new LinkedBlockingQueue<Runnable>(), new FacebookThreadFactory());
            pool.allowCoreThreadTimeOut(true);
            executor = pool;
        }
        return executor;
    }
}
