/*
 * Runs off the main thread and asks ActivityManager to kill background processes for each task
 * marked checked. The constructor captures the application-context ActivityManager and the
 * caller's list, which is read only when the task executes.
 */
package unnamed;

import android.app.ActivityManager;
import android.content.Context;
import android.os.AsyncTask;

import com.garrilix.wifi.bean.TaskInfo;

import java.util.List;

/**
 * Stops the background processes of the chosen running apps.
 */
public class BoostTask extends AsyncTask<Void, Void, Void> {

    private final ActivityManager activityManager;
    private final List<TaskInfo> tasks;

    public BoostTask(Context context, List<TaskInfo> tasks) {
        this.activityManager = (ActivityManager) context.getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
        this.tasks = tasks;
    }

    @Override
    protected Void doInBackground(Void... voids) {
        // A missing service or list ends the task with nothing done.
        if (activityManager == null || tasks == null) {
            return null;
        }
        for (TaskInfo task : tasks) {
            if (task.isChceked()) {
                // Only background processes of that package are affected, and the call needs the
                // KILL_BACKGROUND_PROCESSES permission.
                activityManager.killBackgroundProcesses(task.getPackageName());
            }
        }
        return null;
    }
}
