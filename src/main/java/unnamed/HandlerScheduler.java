/*
 * An RxJava Scheduler that runs tasks on an Android Handler's thread. Each task goes through
 * RxJavaPlugins.onSchedule and is wrapped in a ScheduledRunnable, which reports thrown errors to
 * RxJavaPlugins.onError and can remove itself from the handler. Workers tag their messages with
 * themselves as a token, so dispose drops all of a worker's pending tasks in one call. The async
 * flag marks worker messages as asynchronous.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;

import io.reactivex.Scheduler;
import io.reactivex.disposables.Disposable;
import io.reactivex.disposables.Disposables;
import io.reactivex.plugins.RxJavaPlugins;

import java.util.Objects;
import java.util.concurrent.TimeUnit;

final class HandlerScheduler extends Scheduler {
  private final Handler handler;
  private final boolean async;

  HandlerScheduler(Handler handler, boolean async) {
    this.handler = handler;
    this.async = async;
  }

  @Override
  public Disposable scheduleDirect(Runnable run, long delay, TimeUnit unit) {
    Objects.requireNonNull(run, "run == null");
    Objects.requireNonNull(unit, "unit == null");
    run = RxJavaPlugins.onSchedule(run);

    ScheduledRunnable scheduled = new ScheduledRunnable(handler, run);

    // Direct tasks carry no token, so only their own disposable can remove them. The delay is
    // converted to milliseconds, so 2 seconds becomes 2000.
    handler.postDelayed(scheduled, unit.toMillis(delay));

    return scheduled;
  }

  @Override public Worker createWorker() {
    return new HandlerWorker(handler, async);
  }

  private static final class HandlerWorker extends Worker {
    private final Handler handler;
    private final boolean async;

    /**
     * Declared volatile so that a dispose call on one thread is seen by schedule on another.
     */
    private volatile boolean disposed;

    HandlerWorker(Handler handler, boolean async) {
      this.handler = handler;
      this.async = async;
    }

    @Override public void dispose() {
      disposed = true;
      // Removes every pending message whose token is this worker, which is every task this worker
      // scheduled.
      handler.removeCallbacksAndMessages(this /* token */);
    }

    @Override public boolean isDisposed() {
      return disposed;
    }

    @SuppressLint("NewApi")
    @Override public Disposable schedule(Runnable run, long delay, TimeUnit unit) {
       Objects.requireNonNull(run, "run == null");
       Objects.requireNonNull(unit, "unit == null");

      if (disposed) {
        // A disposed worker posts nothing and returns an already-disposed handle.
        return Disposables.disposed();
      }

      run = RxJavaPlugins.onSchedule(run);

      ScheduledRunnable scheduled = new ScheduledRunnable(handler, run);

      Message message = Message.obtain(handler, scheduled);
      message.obj = this; // Used as token for batch disposal of this worker's runnables.

      if (async) {
        // Asynchronous messages are not held back by synchronization barriers in the Looper's
        // queue.
        message.setAsynchronous(true);
      }

      handler.sendMessageDelayed(message, unit.toMillis(delay));

      // Re-check disposed state for removing in case we were racing a call to dispose().
      if (disposed) {
        handler.removeCallbacks(scheduled);
        return Disposables.disposed();
      }

      return scheduled;
    }
  }

  private static final class ScheduledRunnable implements Runnable, Disposable {
    private final Handler handler;
    private final Runnable runnable;

    private volatile boolean disposed; // Tracked solely for isDisposed().

    ScheduledRunnable(Handler handler, Runnable runnable) {
      this.handler = handler;
      this.runnable = runnable;
    }

    @Override public void dispose() {
      // The runnable is removed from the handler before the flag is set, and the flag is used only
      // for isDisposed.
      handler.removeCallbacks(this);

      disposed = true;
    }

    @Override public boolean isDisposed() {
      return disposed;
    }

    @Override public void run() {
      try {
        runnable.run();
      } catch (Throwable t) {
        // Errors are routed to the RxJava plugin handler instead of being thrown on the handler
        // thread.
        RxJavaPlugins.onError(t);
      }
    }
  }
}
