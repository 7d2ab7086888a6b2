/*
 * Tracks the app's live activities in one shared stack so they can all be finished and the app
 * then exited. Activities join through addActivity and leave through removeActivity.
 * finishAllActivities pops and finishes each one, and exitApp does that before killing the app's
 * processes. The stack is created only inside getInstance, so getInstance must run before any
 * other method; until then each method's null access is caught and printed.
 */
package com.garrilix.wifi.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.os.Process;

import java.util.List;
import java.util.Stack;

public class ActivityStack {
    private static Stack<Activity> activityStack;
    private static ActivityStack instance;

    private ActivityStack() {
    }

    /**
     * Builds the instance and the shared stack together on the first call; later calls return that
     * same instance.
     */
    public static ActivityStack getInstance() {
        if (instance == null) {
            instance = new ActivityStack();
            activityStack = new Stack<>();
        }
        return instance;
    }

    /**
     * Null activities are ignored, and adding the same activity twice keeps two entries.
     */
    public void addActivity(Activity activity) {
        if (activity != null) {
            try {
                activityStack.add(activity);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Stack.remove drops only the first matching entry, and an activity that was never added
     * leaves the stack unchanged.
     */
    public void removeActivity(Activity activity) {
        try {
            if (activityStack.size() > 0) {
                activityStack.remove(activity);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void finishAllActivities() {
        try {
            // Pops from the top, so the most recently added activity is finished first; if an
            // activity was added twice, finishActivity's remove also drops its other copy.
            while (activityStack.size() > 0) {
                finishActivity(activityStack.pop());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void finishActivity(Activity activity) {
        if (activity != null) {
            try {
                activityStack.remove(activity);
                activity.finish();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Kills every running app process whose pid differs from this one, and kills its own process
     * last so the loop can complete first; a null process list throws inside the loop and the
     * catch skips that final kill.
     */
    public void killAppProcesses(Activity activity) {
        try {
            ActivityManager manager = (ActivityManager) activity
                    .getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningAppProcessInfo> infos = manager.getRunningAppProcesses();
            for (ActivityManager.RunningAppProcessInfo pi : infos) {
                int pid = pi.pid;
                if (pid != android.os.Process.myPid()) {
                    Process.killProcess(pid);
                }
            }
            Process.killProcess(android.os.Process.myPid());
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public void exitApp(Activity activity) {
        try {
            // Activities are finished before processes are killed; the activity argument only
            // serves for the system service lookup.
            finishAllActivities();
            killAppProcesses(activity);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
