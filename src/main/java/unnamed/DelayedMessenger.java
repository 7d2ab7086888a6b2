/*
 * Sends an empty Handler message after a delay, using one java.util.Timer per post and keeping it
 * in a static map keyed by handler instance and message code so a pending message can be
 * cancelled. Both public methods synchronize on the class, and each timer task takes the same lock
 * before removing its own entry, so the map is only touched under that lock.
 */
package unnamed;

import android.os.Handler;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

//延时管理类
public class DelayedMessenger {

    private static Map<MessageKey, Timer> timers = new HashMap<MessageKey, Timer>();

    static class MessageKey {
        private final Handler handler;
        private final int what;

        public MessageKey(Handler handler, int what) {
            this.handler = handler;
            this.what = what;
        }

        // Keys are equal when they refer to the same handler instance and message code.
        @Override
        public boolean equals(Object o) {
            if (!(o instanceof MessageKey)) {
                return false;
            }
            MessageKey other = (MessageKey) o;
            return handler == other.handler && what == other.what;
        }

        @Override
        public int hashCode() {
            return System.identityHashCode(handler) * 31 + what;
        }
    }

    public static synchronized void postDelayedMessage(final Handler handler, final int what, long delayed) {
        final Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                if (handler != null) {
                    handler.sendEmptyMessage(what);
                }
                timer.cancel();
                synchronized (DelayedMessenger.class) {
                    MessageKey own = new MessageKey(handler, what);
                    // Removes the entry only if it still maps to this timer, so a newer timer
                    // posted later for the same handler and code stays cancellable.
                    if (timers.get(own) == timer) {
                        timers.remove(own);
                    }
                }
            }
        }, delayed);
        // The put happens while the class lock is held, so even with a zero delay the task's
        // removal block waits until this entry exists.
        MessageKey key = new MessageKey(handler, what);
        timers.put(key, timer);
    }


    public static synchronized void cancelMessage(Handler handler, int what) {
        if (handler != null) {
            MessageKey key = new MessageKey(handler, what);
            Timer timer = timers.get(key);
            if (timer != null) {
                timer.cancel();
            }
            timers.remove(key);
        }
    }
}
