/*
 * Lazily created singleton using double-checked locking, where the volatile field makes the fully
 * built instance visible to other threads. Its one method cancels every notification this app has
 * posted through the given manager.
 */
package unnamed;

import android.app.NotificationManager;

public class NotificationHelper2 {

    private static volatile NotificationHelper2 instance;

    public static NotificationHelper2 getInstance() {
        if (instance == null) {
            synchronized (NotificationHelper2.class) {
                if (instance == null) {
                    instance = new NotificationHelper2();
                }
            }
        }
        return instance;
    }

    private NotificationHelper2() {
        super();
    }

    public void cancelAll(NotificationManager notificationManager) {
        notificationManager.cancelAll();
    }
}
