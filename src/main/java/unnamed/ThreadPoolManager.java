/*
 * Lazily builds one process-wide thread pool sized from the CPU count and hands it out; its
 * threads come from a factory that names them and forces non-daemon, normal priority.
 */
package unnamed;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 线程管理
 */

public class ThreadPoolManager {

    /**
     * On 4 processors this gives a core size of 5 and a maximum of 9.
     */
    private static final int cpuCount = Runtime.getRuntime().availableProcessors();
    private static final int corePoolSize = cpuCount + 1;
    private static final int maxPoolSize = cpuCount * 2 + 1;

    /**
     * Unbounded, so once core threads are busy, new tasks wait here.
     */
    private static final BlockingQueue<Runnable> workQueue = new LinkedBlockingQueue<>();

    private static ExecutorService executor;

    /**
     * Synchronized so concurrent first calls still create only one executor.
     */
    public static synchronized ExecutorService getExecutor() {
        if (executor == null) {
            executor = createExecutor();
        }
        return executor;
    }

    private static ExecutorService createExecutor() {

           //corePoolSize 核心线程数      maxPoolSize 总的平行线程数
        return new ThreadPoolExecutor(corePoolSize, maxPoolSize,          //最大空闲等待 1秒
                1, TimeUnit.SECONDS, workQueue, new PriorityThreadFactory(), new ThreadPoolExecutor.DiscardOldestPolicy());
    }

    static class PriorityThreadFactory implements ThreadFactory {


        /**
         * The static counters span every factory while threadCount restarts at 1 in each, so a
         * name looks like pool-1-thread-3-threadTotal-7, where 7 counts threads across all
         * factories.
         */
        private static final AtomicInteger poolNumber = new AtomicInteger(1);
        private static final AtomicInteger totalCount = new AtomicInteger(1);
        private final ThreadGroup group;
        private final AtomicInteger threadCount = new AtomicInteger(1);
        private final String namePrefix;

        PriorityThreadFactory() {
            SecurityManager s = System.getSecurityManager();
            group = (s != null) ? s.getThreadGroup() : Thread.currentThread().getThreadGroup();
            namePrefix = "pool-" + poolNumber.getAndIncrement() + "-thread-";
        }

        public Thread newThread(Runnable r) {
            Thread t = new Thread(group, r, namePrefix + threadCount.getAndIncrement() + "-threadTotal-" + totalCount.getAndIncrement(), 0);
            // New threads inherit daemon status and priority from the creating thread, so both are
            // reset here.
            if (t.isDaemon()) {
                t.setDaemon(false);
            }
            if (t.getPriority() != Thread.NORM_PRIORITY) {
                t.setPriority(Thread.NORM_PRIORITY);
            }
            return t;
        }

    }
}
