/*
 * Creates threads that, once started, set their own Android thread priority to the constructor's
 * value and then run the given task.
 */
package unnamed;

import android.os.Process;

import java.util.concurrent.ThreadFactory;

public class PriorityThreadFactory implements ThreadFactory {

    private final int priority;

    private Thread thread;

    public PriorityThreadFactory(int priority) {
        this.priority = priority;
    }
    @Override
    public Thread newThread(final Runnable runnable) {
        Runnable wrapperRunnable = new Runnable() {
            @Override
            public void run() {
                try {
                    // Runs on the new thread, since setThreadPriority acts on its caller; a
                    // failure is printed and the task still runs.
                    Process.setThreadPriority(priority);
                } catch (Throwable e) {
                    e.printStackTrace();
                }
                runnable.run();
            }
        };
        thread = new Thread(wrapperRunnable);
        return thread;
    }
}
