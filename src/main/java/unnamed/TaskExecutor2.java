/*
 * An abstract pair of operations, for subclasses to implement, that run a Runnable on the main
 * thread and report whether the caller is on it.
 */
package unnamed;

import android.support.annotation.NonNull;
import android.support.annotation.RestrictTo;

@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
public abstract class TaskExecutor2 {
    public abstract void executeOnMainThread(@NonNull Runnable runnable);

    public abstract boolean isMainThread();
}
