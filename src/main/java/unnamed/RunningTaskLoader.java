/*
 * Collects user-installed apps that are currently active, excluding this app, and hands them to a
 * listener. doInBackground picks a source by SDK level: running processes up to Lollipop, usage
 * stats from the last minute on O and later, and running services in between. Each accepted app
 * becomes a TaskInfo, checked unless whitelisted. Tasks are published one at a time, 200 ms apart,
 * so onProgressUpdate can pass each title to the listener on the main thread. Before O the list is
 * reduced to one entry per package, and onPostExecute delivers the final list.
 */
package unnamed;

import android.app.ActivityManager;
import android.app.usage.UsageStats;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Debug;

import com.garrilix.AppApplication;
import com.garrilix.wifi.bean.TaskInfo;
import com.garrilix.wifi.vfun.utils.AppUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 正在运行的程序的加载类
 */
public class RunningTaskLoader extends AsyncTask<Void, TaskInfo,List<TaskInfo>> {

    /**
     * May be null; results are then computed but not delivered.
     */
    private LoadListener listener;

    private Context context;

    private PackageManager packageManager;

    /**
     * 总内存
     */
    private long totalMemory = 0;

    /**
     * The context and package manager are fetched through AppApplication.getInstance() when the
     * loader is built, not when it runs.
     */
    public RunningTaskLoader(LoadListener listener) {
        context = AppApplication.getInstance();
        this.listener = listener;
        packageManager = context.getPackageManager();
    }

    @Override
    protected void onPreExecute() {}

    @Override
    protected void onProgressUpdate(TaskInfo... values) {
        super.onProgressUpdate(values);
        // Each publishProgress call passes a single task, so only values[0] is read.
        if (listener != null) {
            listener.onTaskTitle(values[0].getTitle());
        }
    }

    @Override
    protected List<TaskInfo> doInBackground(Void... voids) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> runningAppProcesses = activityManager.getRunningAppProcesses();
        List<TaskInfo> taskInfoList = new ArrayList<TaskInfo>();
        // API 22 to 25 match neither condition and fall to the running-services branch at the end.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP) {
            // 所有进程共用的最大内存值
            int max = 0;
            // max, declared above, spans the whole loop and holds the largest PSS in bytes seen in
            // any process so far.
            for (ActivityManager.RunningAppProcessInfo processInfo : runningAppProcesses) {
                try {
                    // A null package manager ends the scan with whatever was collected.
                    if (packageManager == null) {
                        break;
                    }
                    String packName = "";
                    int pid = processInfo.pid;
                    // The process name is looked up as a package name. A name that is not a
                    // package makes getApplicationInfo throw NameNotFoundException, and the catch
                    // below skips that process.
                    packName = processInfo.processName;
                    /**过滤非用户安装的App*/
                    ApplicationInfo applicationInfo = packageManager.getApplicationInfo(packName, 0);
                    if (applicationInfo == null) {
                        continue;
                    }


                    // Skips this app and any package whose name contains this app's package name.
                    if (packName.contains(context.getPackageName())) {
                        continue;
                    }
                    if (applicationInfo == null) {
                        continue;
                    }
                    if (!AppUtils.isUserApp(applicationInfo)) {
                        continue;
                    }
                    int importance = processInfo.importance;
                    // Only perceptible, service, foreground and cached processes become tasks.
                    if (importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_PERCEPTIBLE ||
                            importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_SERVICE ||
                            importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND ||
                            importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED) {
                        TaskInfo task = new TaskInfo(context, processInfo);
                        // Whitelisted apps start unchecked; all others start checked.
                        if (AppUtils.isWhiteListed(context, packName)) {
                            task.setChceked(false);
                        } else {
                            task.setChceked(true);
                        }
                        task.getAppInfo();

                        boolean b = task.isGoodProcess();
                        if(b){
                            Debug.MemoryInfo[] memoryInfo = activityManager.getProcessMemoryInfo(new int[]{pid});
                            for (Debug.MemoryInfo info : memoryInfo) {
                                // getTotalPss reports kilobytes, so multiplying by 1024 stores
                                // bytes: a PSS of 2048 gives 2,097,152. totalMemory sums these
                                // values across tasks.
                                long mem = info.getTotalPss() * 1024;
                                task.setMem(mem);
                                totalMemory += mem;
                                if (info.getTotalPss() * 1024 > max) {
                                    max = info.getTotalPss() * 1024;
                                }
                            }
                            // max is shared, so once any earlier process had memory, later good
                            // processes pass this test even with zero memory. Those tasks are
                            // dropped in the merge step below.
                            if (max > 0) {
                                // Each accepted task waits 200 ms before it is published, spacing
                                // out the title updates.
                                Thread.sleep(200);
                                taskInfoList.add(task);
                                publishProgress(task);
                            }
                        }
                    }

                } catch (Exception e) {
                    // An InterruptedException, such as one from cancel(true), restores the
                    // interrupt flag and stops the scan. Any other exception only skips the
                    // current entry.
                    if (e instanceof InterruptedException) {
                        Thread.currentThread().interrupt();
                        break;
                    }
                }
            }

        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            UsageStatsManager usageStatsManager = (UsageStatsManager) context.getSystemService(Context.USAGE_STATS_SERVICE);
            long endTime = System.currentTimeMillis();
            // The window reaches back 60 * 1000 ms, one minute before now, queried with daily
            // buckets.
            long beginTime = endTime - 60 * 1000;
            List<UsageStats> stats = usageStatsManager.queryUsageStats(UsageStatsManager.INTERVAL_DAILY, beginTime, endTime);
            for (UsageStats usageStats : stats) {
                try {
                    if (packageManager == null) {
                        break;
                    }
                    PackageInfo packageInfo = packageManager.getPackageInfo(usageStats.getPackageName(), PackageManager.GET_ACTIVITIES);
                    if (packageInfo == null) {
                        continue;
                    }
                    ApplicationInfo applicationInfo = packageManager.getApplicationInfo(packageInfo.packageName, 0);
                    if (applicationInfo == null) {
                        continue;
                    }
                    if (packageInfo.packageName.contains(context.getPackageName())) {
                        continue;
                    }
                    if (applicationInfo == null) {
                        continue;
                    }
                    if (!AppUtils.isUserApp(applicationInfo)) {
                        continue;
                    }
                    // On O and later no memory is read; every user app that passes the filters is
                    // added, with a 200 ms pause per app.
                    TaskInfo task = new TaskInfo(context, applicationInfo);

                    if (AppUtils.isWhiteListed(context, packageInfo.packageName)) {
                        task.setChceked(false);
                    } else {
                        task.setChceked(true);
                    }
                    Thread.sleep(200);
                    taskInfoList.add(task);
                    publishProgress(task);
                } catch (Exception e) {
                    if (e instanceof InterruptedException) {
                        Thread.currentThread().interrupt();
                        break;
                    }
                }
            }

        }
        else {
            // 所有服务共用的最大内存值
            int max = 0;
            // Integer.MAX_VALUE asks for every running service rather than a capped number.
            List<ActivityManager.RunningServiceInfo> recentTasks = activityManager.getRunningServices(Integer.MAX_VALUE);
            for (ActivityManager.RunningServiceInfo recentTask : recentTasks) {
                try {
                    if (packageManager == null) {
                        break;
                    }
                    // The service's package name is resolved here, so several services of one app
                    // yield several tasks; the merge step below combines them.
                    PackageInfo packageInfo = packageManager.getPackageInfo(recentTask.service.getPackageName(), PackageManager.GET_ACTIVITIES);
                    if (packageInfo == null) {
                        continue;
                    }
                    ApplicationInfo applicationInfo = packageManager.getApplicationInfo(packageInfo.packageName, 0);
                    if (applicationInfo == null) {
                        continue;
                    }
                    if (packageInfo.packageName.contains(context.getPackageName())) {
                        continue;
                    }
                    if (applicationInfo == null) {
                        continue;
                    }
                    if (!AppUtils.isUserApp(applicationInfo)) {
                        continue;
                    }
                    TaskInfo task = new TaskInfo(context, applicationInfo);
                    if (AppUtils.isWhiteListed(context, packageInfo.packageName)) {
                        task.setChceked(false);
                    } else {
                        task.setChceked(true);
                    }
                    boolean b = task.isGoodProcess();
                    if(b){
                        // Memory is read for the service's pid, with the same kilobyte-to-byte
                        // conversion and shared max as the process branch.
                        Debug.MemoryInfo[] memoryInfo = activityManager.getProcessMemoryInfo(new int[]{recentTask.pid});
                        for (Debug.MemoryInfo info : memoryInfo) {
                            long mem = info.getTotalPss() * 1024;
                            task.setMem(mem);
                            totalMemory += mem;
                            if (info.getTotalPss() * 1024 > max) {
                                max = info.getTotalPss() * 1024;
                            }

                        }
                        if (max > 0) {
                            Thread.sleep(200);
                            taskInfoList.add(task);
                            publishProgress(task);
                        }
                    }

                } catch (Exception e) {
                    if (e instanceof InterruptedException) {
                        Thread.currentThread().interrupt();
                        break;
                    }
                }
            }
        }


        //去重
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            // Below O, tasks with zero memory are dropped and each package keeps its task with the
            // most memory; on a tie the earlier task stays. Example: entries of 30 MB and 10 MB
            // for one package leave only the 30 MB one. The result follows HashMap order, not
            // discovery order.
            Map<String, TaskInfo> taskMap = new HashMap<String, TaskInfo>();
            for (TaskInfo taskInfo : taskInfoList) {
                if (taskInfo.getMem() == 0) {
                } else {
                    if (taskMap.containsKey(taskInfo.getPackageName())) {
                        TaskInfo t = taskMap.get(taskInfo.getPackageName());
                        if (t.getMem() < taskInfo.getMem()) {
                            taskMap.put(taskInfo.getPackageName(), taskInfo);
                        }
                    } else {
                        taskMap.put(taskInfo.getPackageName(), taskInfo);
                    }
                }

            }
            Collection<TaskInfo> tks = taskMap.values();
            return new ArrayList<>(tks);
        }
        // From O on, the list is returned as collected, without merging.
        return taskInfoList;
    }




    @Override
    protected void onPostExecute(List<TaskInfo> taskInfos) {
        super.onPostExecute(taskInfos);

        // Runs on the main thread and gives the listener the final list once.
        if (listener != null) {
            listener.onTasksLoaded(taskInfos);
        }
    }

    /**
     * 加载的监听器
     */
    public interface LoadListener {
        void onTasksLoaded(List<TaskInfo> taskInfo);

        /**
         * Called on the main thread once per published task, with that task's title.
         */
        void onTaskTitle (String title);
    }
}
