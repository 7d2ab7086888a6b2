/*
 * Scans the installed packages on a background thread. Each package that is not a system app, is
 * not this app and requests permissions is checked against the Config.PERMISSION_DANGEROUS values,
 * and it gets a TaskInfo when at least one of them matches. After every package, skipped ones
 * included, it publishes the package name, an empty virus name, the match count and a percentage,
 * then sleeps delay ms; onProgressUpdate passes these to the Callback on the main thread. When the
 * loop completes, onPostExecute hands both lists to onFinished, and the virus list never gets
 * entries. If the task is cancelled, AsyncTask skips onPostExecute, so onFinished is not called.
 */
package unnamed;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.SystemClock;

import com.garrilix.wifi.bean.TaskInfo;
import com.garrilix.wifi.vfun.utils.Config;

import java.util.ArrayList;
import java.util.List;

/**
 * Goes through the installed user apps, one every delay ms, and lists those that request
 * dangerous permissions. The app carries no virus signatures, so the virus list comes back empty.
 */
public class ScanTask extends AsyncTask<Void, String, Void> {

    public interface Callback {
        void onProgress(String packageName, String virusName, String dangerousTask, String progress);

        void onFinished(List<TaskInfo> dangerous, List<TaskInfo> virus);
    }

    private final Context context;
    private final int delay;
    private final Callback callback;
    private final List<TaskInfo> dangerous = new ArrayList<>();
    private final List<TaskInfo> virus = new ArrayList<>();

    public ScanTask(Context context, int delay, Callback callback) {
        // The application context keeps the running task from holding on to the calling activity.
        this.context = context.getApplicationContext();
        this.delay = delay;
        this.callback = callback;
    }

    @Override
    protected Void doInBackground(Void... voids) {
        PackageManager pm = context.getPackageManager();
        List<PackageInfo> packages = pm.getInstalledPackages(PackageManager.GET_PERMISSIONS);
        int total = packages.size();
        // Cancellation is checked only between packages, so a cancel takes effect after the
        // current package and its sleep.
        for (int i = 0; i < total && !isCancelled(); i++) {
            PackageInfo info = packages.get(i);
            ApplicationInfo app = info.applicationInfo;
            List<Config.PERMISSION_DANGEROUS> found = new ArrayList<>();
            if (app != null && (app.flags & ApplicationInfo.FLAG_SYSTEM) == 0
                    && !context.getPackageName().equals(info.packageName) && info.requestedPermissions != null) {
                // The break stops scanning requestedPermissions after the first match, so a
                // permission requested twice is counted once.
                for (Config.PERMISSION_DANGEROUS permission : Config.PERMISSION_DANGEROUS.values()) {
                    for (String requested : info.requestedPermissions) {
                        if (permission.permission.equals(requested)) {
                            found.add(permission);
                            break;
                        }
                    }
                }
                if (!found.isEmpty()) {
                    TaskInfo task = new TaskInfo(context, app);
                    task.setLstPermissonDangerous(found);
                    dangerous.add(task);
                }
            }
            // Integer percentage: with total 8 and i = 2 this gives 3 * 100 / 8 = 37. With no
            // packages the loop never runs, so there is no division by zero.
            publishProgress(info.packageName, "", String.valueOf(found.size()), String.valueOf((i + 1) * 100 / total));
            // Paces the scan: every package, matched or not, costs delay ms.
            SystemClock.sleep(delay);
        }
        return null;
    }

    @Override
    protected void onProgressUpdate(String... values) {
        if (callback != null) {
            callback.onProgress(values[0], values[1], values[2], values[3]);
        }
    }

    @Override
    protected void onPostExecute(Void result) {
        if (callback != null) {
            callback.onFinished(dangerous, virus);
        }
    }
}
