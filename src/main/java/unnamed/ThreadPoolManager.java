/*
 * Lazily builds one shared manager owning two identical fixed-size pools with unbounded queues and
 * background-priority threads from a single factory; getExecutor returns the first pool.
 */
package unnamed;

import com.rp.wallpaperreligiousavatar.base.utils.LogUtil;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class ThreadPoolManager {
    public static final String TAG = "ThreadPoolManager";
    public static final int CORE_COUNT = Runtime.getRuntime().availableProcessors();
    private PriorityThreadFactory threadFactory;

    private ThreadPoolExecutor mainExecutor;

    private ThreadPoolExecutor secondaryExecutor;

    private TaskHandler handler;

    private static volatile ThreadPoolManager instance;

    /**
     * The volatile field lets the unlocked read see a fully built instance; the locked recheck
     * stops racing threads each creating one.
     */
    public static ThreadPoolManager getInstance() {
        if (instance == null) {
            synchronized (ThreadPoolManager.class) {
                if (instance == null) {
                    instance = new ThreadPoolManager();
                }
            }
        }
        return instance;
    }
    private ThreadPoolManager() {
        LogUtil.log(TAG, "===================>number core="+CORE_COUNT);
        threadFactory = new PriorityThreadFactory(android.os.Process.THREAD_PRIORITY_BACKGROUND);
        // Core equals maximum, so with 4 processors each pool keeps 8 threads, extra tasks queue,
        // and the 60-second keep-alive, which trims only threads above core, never applies.
        mainExecutor = new ThreadPoolExecutor(CORE_COUNT*2, CORE_COUNT*2,
                60, TimeUnit.SECONDS,
                new LinkedBlockingQueue<Runnable>(),
                threadFactory);

        secondaryExecutor = new ThreadPoolExecutor(CORE_COUNT*2, CORE_COUNT*2,
                60, TimeUnit.SECONDS,
                new LinkedBlockingQueue<Runnable>(),
                threadFactory);
        handler = new TaskHandler();
    }

    public ThreadPoolExecutor getExecutor() {
        return mainExecutor;
    }


}
