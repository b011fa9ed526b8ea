package unnamed;

import android.os.Handler;
import android.os.Looper;

/**
 * Handler on the main looper, created by ThreadPoolManager.
 */
public class TaskHandler extends Handler {
    public TaskHandler() {
        super(Looper.getMainLooper());
    }
}
