/*
 * Process-wide singleton that answers main-thread checks and posts work by forwarding each call to
 * a delegate executor, which starts as a StandardTaskExecutor.
 */
package unnamed;

import android.support.annotation.NonNull;
import android.support.annotation.RestrictTo;

@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
public class AppTaskExecutor extends TaskExecutor2 {

    private static volatile AppTaskExecutor instance;

    @NonNull
    private TaskExecutor2 defaultExecutor = new StandardTaskExecutor();
    @NonNull
    private TaskExecutor2 delegate = defaultExecutor;

    private AppTaskExecutor() {}

    /**
     * Get the singleton instance of AppTaskExecutor.
     *
     * @return The singleton AppTaskExecutor.
     */
    @NonNull
    public static AppTaskExecutor getInstance() {
        // Double-checked locking: the volatile field lets later calls skip the lock, and the
        // second null check inside the lock stops two racing threads from each creating an
        // instance.
        if (instance != null) {
            return instance;
        }
        synchronized (AppTaskExecutor.class) {
            if (instance == null) {
                instance = new AppTaskExecutor();
            }
        }
        return instance;
    }

    @Override
    public boolean isMainThread() {
        return delegate.isMainThread();
    }

    @Override
    public void executeOnMainThread(Runnable runnable) {
        delegate.executeOnMainThread(runnable);
    }
}
