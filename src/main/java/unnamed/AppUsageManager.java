/*
 * Turns system usage events into per-package sessions. query clears and refills the shared
 * sessions map by pairing each package's foreground event with its next background event inside
 * the chosen window. getTaskInfos and getEvents only read that map, so they reflect the most
 * recent query on the same instance.
 */
package unnamed;

import android.annotation.TargetApi;
import android.app.usage.UsageEvents;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.os.Build;

import com.garrilix.wifi.bean.HomeMainAppTaskInfo;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * App usage from the system usage events: query(dayOffset, days) reads the days starting
 * dayOffset days before today; each foreground-to-background pair is one session, and each
 * package gets its session count and total time.
 */
@TargetApi(Build.VERSION_CODES.LOLLIPOP)
public class AppUsageManager {

    private final Context context;
    /**
     * Insertion order follows the first completed session of each package, and getTaskInfos lists
     * packages in that order.
     */
    private final Map<String, List<AppUsageSession>> sessions = new LinkedHashMap<>();

    private AppUsageManager(Context context) {
        this.context = context.getApplicationContext();
    }

    /**
     * A fresh instance on every call, so a query on one instance is not visible through another.
     */
    public static AppUsageManager getInstance(Context context) {
        return new AppUsageManager(context);
    }

    /**
     * Example: dayOffset 1, days 1 covers midnight yesterday to midnight today; dayOffset 0, days
     * 1 covers midnight today to now, because the end is capped at the current time.
     */
    public void query(int dayOffset, int days) {
        sessions.clear();
        UsageStatsManager manager = (UsageStatsManager) context.getSystemService(Context.USAGE_STATS_SERVICE);
        // Without the service, the map stays empty after the clear above.
        if (manager == null) {
            return;
        }
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        calendar.add(Calendar.DAY_OF_YEAR, -dayOffset);
        long start = calendar.getTimeInMillis();
        calendar.add(Calendar.DAY_OF_YEAR, days);
        long end = Math.min(calendar.getTimeInMillis(), System.currentTimeMillis());
        UsageEvents events = manager.queryEvents(start, end);
        // Holds the pending foreground event per package. A second foreground event before a
        // background event replaces the first, so the session starts at the later one; foreground
        // events still open at the end are never counted.
        Map<String, UsageEvents.Event> open = new LinkedHashMap<>();
        while (events != null && events.hasNextEvent()) {
            // A new Event each pass, because getNextEvent fills the object it is given and the one
            // stored in open must keep its values.
            UsageEvents.Event event = new UsageEvents.Event();
            events.getNextEvent(event);
            if (event.getEventType() == UsageEvents.Event.MOVE_TO_FOREGROUND) {
                open.put(event.getPackageName(), event);
            } else if (event.getEventType() == UsageEvents.Event.MOVE_TO_BACKGROUND) {
                UsageEvents.Event begin = open.remove(event.getPackageName());
                // A background event with no stored foreground event is skipped, for example when
                // that foreground event fell before start.
                if (begin == null) {
                    continue;
                }
                ArrayList<UsageEvents.Event> pair = new ArrayList<>();
                pair.add(begin);
                pair.add(event);
                List<AppUsageSession> list = sessions.get(event.getPackageName());
                if (list == null) {
                    list = new ArrayList<>();
                    sessions.put(event.getPackageName(), list);
                }
                // Duration in ms is the background timestamp minus the foreground timestamp, e.g.
                // 10:00:00.000 to 10:02:30.000 gives 150000.
                list.add(new AppUsageSession(event.getPackageName(), event.getTimeStamp() - begin.getTimeStamp(), pair));
            }
        }
    }

    public List<HomeMainAppTaskInfo> getTaskInfos() {
        List<HomeMainAppTaskInfo> infos = new ArrayList<>();
        for (Map.Entry<String, List<AppUsageSession>> entry : sessions.entrySet()) {
            long total = 0;
            for (AppUsageSession session : entry.getValue()) {
                total += session.getDuration();
            }
            HomeMainAppTaskInfo info = new HomeMainAppTaskInfo();
            info.setmPackageName(entry.getKey());
            info.setmUsedCount(entry.getValue().size());
            // Integer division truncates: 150000 ms gives 2, and a total under 60000 ms gives 0.
            info.setmUsedTime(total / 60000); // minutes, as the summary row shows it
            infos.add(info);
        }
        return infos;
    }

    public List<AppUsageSession> getEvents(String packageName) {
        List<AppUsageSession> list = sessions.get(packageName);
        // A known package returns the map's own list, not a copy; an unknown one returns a new
        // empty list.
        return list == null ? new ArrayList<AppUsageSession>() : list;
    }
}
