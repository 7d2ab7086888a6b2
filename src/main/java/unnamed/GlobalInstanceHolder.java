/*
 * Keeps one process-wide ExceptionCallback that only the first setInstance call can store. Later
 * calls are ignored, and getInstance returns null until a callback is set.
 */
package unnamed;

public class GlobalInstanceHolder {
    private static ExceptionCallback instance;

    public static ExceptionCallback getInstance() {
        return instance;
    }

    public static void setInstance(ExceptionCallback callback) {
        if (instance == null) {
            synchronized (GlobalInstanceHolder.class) {
                if (instance == null) {
                    instance = callback;
                }
            }
        }
    }
}
