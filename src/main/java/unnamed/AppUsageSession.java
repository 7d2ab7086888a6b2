/*
 * Holds one app usage session: a package name, a duration given by the caller, and the list of
 * usage events. Start and end times are read from the timestamps of the first and last events in
 * that list.
 */
package unnamed;

import android.annotation.TargetApi;
import android.app.usage.UsageEvents;
import android.os.Build;

import java.util.ArrayList;

public class AppUsageSession {

    private long duration;
    private String packageName;
    private ArrayList<UsageEvents.Event> events;

    public AppUsageSession(String packageName, long duration, ArrayList<UsageEvents.Event> events) {
        this.packageName = packageName;
        this.duration = duration;
        this.events = events;
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public String getEndTime() {
        String date = null;
        // Returns null for an empty list. Otherwise it formats the timestamp of whichever event
        // sits last, so the list order decides the end time.
        if(events.size() > 0) {
            date = DateFormatUtils.formatTime(events.get(events.size()-1).getTimeStamp());
        }
        return date;
    }

    public String getPackageName() {
        return packageName;
    }

    public long getDuration() {
        return duration;
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public String getStartTime() {
        String date = null;
        // Mirrors getEndTime but uses index 0, and is also null when there are no events.
        if(events.size() > 0) {
            date = DateFormatUtils.formatTime(events.get(0).getTimeStamp());
        }
        return date;
    }
}
