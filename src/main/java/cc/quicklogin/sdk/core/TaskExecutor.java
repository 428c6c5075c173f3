/*
 * Thread pool of a fixed size whose named worker threads pass uncaught exceptions to a handler
 * supplied by the caller.
 */
package cc.quicklogin.sdk.core;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 固定线程数的请求线程池，线程未捕获的异常交给 handler
 *
 */
public class TaskExecutor extends ThreadPoolExecutor {
    private static final AtomicInteger count = new AtomicInteger();

    public TaskExecutor(int threads, final Thread.UncaughtExceptionHandler handler) {
        // Core and maximum sizes are equal and the queue is unbounded, so at most threads workers
        // run while extra tasks wait; threads must be positive or the constructor throws.
        super(threads, threads, 60L, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>(), new ThreadFactory() {
            @Override
            public Thread newThread(Runnable runnable) {
                // The counter is static, so names keep rising across every TaskExecutor instance:
                // quicklogin-1, quicklogin-2 and so on.
                Thread thread = new Thread(runnable, "quicklogin-" + count.incrementAndGet());
                // The handler sees exceptions from tasks run with execute; a task given to submit
                // keeps its exception in the Future instead.
                thread.setUncaughtExceptionHandler(handler);
                return thread;
            }
        });
        // Idle core threads also exit after 60 seconds, so a pool left unused drops to zero
        // threads.
        allowCoreThreadTimeOut(true);
    }
}
