/*
 * A process-wide thread pool, reached through a synchronized lazy singleton, on which AdFetcher
 * runs its request work.
 */
package com.duapps.recommdownload;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class TaskExecutor {
    private static TaskExecutor instance;

    private ThreadPoolExecutor executor;

    private static final ThreadFactory threadFactory = new ThreadFactory() {
        private final AtomicInteger counter = new AtomicInteger(1);

        @Override
        public Thread newThread(Runnable r) {
            int num = counter.getAndIncrement();
            // Threads are numbered from 1 across every thread this factory creates.
            return new Thread(r, "TooboxThread #" + num);
        }
    };

    /** 线程池工作队列 **/
    private static final BlockingQueue<Runnable> workQueue = new LinkedBlockingQueue<Runnable>(200);

    private TaskExecutor() {
        // Five core threads. Because the queue is bounded at 200, extra threads up to 50 start
        // only once 200 tasks are waiting, and idle extras end after 1 second. Beyond that,
        // execute throws RejectedExecutionException under the default policy.
        executor = new ThreadPoolExecutor(5, 50, 1, TimeUnit.SECONDS, workQueue, threadFactory);
    }

    public static synchronized TaskExecutor getInstance() {
        if (instance == null) {
            instance = new TaskExecutor();
        }

        return instance;
    }

    public void execute(Runnable run) {
        executor.execute(run);
    }

}
