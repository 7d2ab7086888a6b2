package unnamed;

import com.garrilix.wifi.utils.NumberFormatUtils;

/**
 * A speed in bytes per second as {number, unit}, the unit one of B/s, KB/s, MB/s or GB/s.
 */
public class SpeedFormatter {

    public static String[] format(long speed) {
        if (speed < 1024) {
            return new String[]{String.valueOf(speed), "B/s"};
        } else if (speed < 1024 * 1024) {
            return new String[]{NumberFormatUtils.formatTrimmed(speed / 1024.0), "KB/s"};
        } else if (speed < 1024L * 1024 * 1024) {
            return new String[]{NumberFormatUtils.formatTrimmed(speed / (1024.0 * 1024)), "MB/s"};
        }
        return new String[]{NumberFormatUtils.formatTrimmed(speed / (1024.0 * 1024 * 1024)), "GB/s"};
    }

    /** format(). */
    public static String[] formatSpeed(long speed) {
        return format(speed);
    }
}
