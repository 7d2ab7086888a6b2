/*
 * Reads device-wide and per-app byte counts for mobile and Wi-Fi from the NetworkStatsManager
 * given to the constructor, over a time range the caller chooses. The static helpers turn the
 * current month, week, yesterday and today into start timestamps in milliseconds, which callers
 * pass as the start of a range. Mobile queries need a subscriber id, which getSubscriberId gets
 * from TelephonyManager when READ_PHONE_STATE is granted. Wi-Fi queries pass an empty id. The
 * total and Wi-Fi methods return 0 when the query throws, getMobileRxBytes returns -1, and the two
 * fill methods add each app's bytes into the given PackageLocal list.
 */
package unnamed;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.usage.NetworkStats;
import android.app.usage.NetworkStatsManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.telephony.TelephonyManager;

import com.garrilix.wifi.v.sample.bean.PackageLocal;

import java.util.Calendar;
import java.util.List;

/**
 * TargetApi only tells lint to accept API 23 calls here. NetworkStatsManager itself needs API 23,
 * so the version must be checked before this class is built.
 */
@TargetApi(23)
public class NetworkStatsHelper {

    /**
     * Set once by the constructor and used by every query method. No method replaces it.
     */
    NetworkStatsManager statsManager;

    public NetworkStatsHelper(NetworkStatsManager statsManager) {
        this.statsManager = statsManager;
    }

    /**
     * 获取本月的起始时间戳
     *
     * @return
     */
    public static long getMonthStartMillis() {
        // 获取当前时间
        Calendar now = Calendar.getInstance();
        // 设置年月日
        now.set(now.get(Calendar.YEAR), now.get(Calendar.MONTH), now.get(Calendar.DATE), 0, 0, 0);
        // 将日期设置为当月的第一天
        now.set(Calendar.DATE, now.getActualMinimum(Calendar.DATE));
        // Example: at 14:30 on the 15th, the first set gives 00:00:00 on the 15th and the second
        // moves to the 1st, so the result is the 1st at midnight in local time.
        return now.getTimeInMillis();
    }

    /**
     * 获取昨天起始时间戳
     *
     * @return
     */
    public static long getYesterdayStartMillis() {
        // 获取当前时间
        Calendar now = Calendar.getInstance();
        // Calendar.add carries across months and years, so on March 1 this lands on the last day
        // of February before the time fields are zeroed.
        now.add(Calendar.DAY_OF_MONTH, -1);
        // 设置时分秒
        now.set(Calendar.HOUR_OF_DAY, 0);
        now.set(Calendar.SECOND, 0);
        now.set(Calendar.MINUTE, 0);
        now.set(Calendar.MILLISECOND, 0);
        return now.getTimeInMillis();
    }

    /**
     * 获取本周起始时间戳
     *
     * @return
     */
    public static long getWeekStartMillis() {
        // 获取当前时间
        Calendar now = Calendar.getInstance();
        // With Monday as the first day, a Sunday counts as the end of its week, so the Monday
        // chosen below is six days earlier rather than the next day.
        now.setFirstDayOfWeek(Calendar.MONDAY);
        // 设置年月日
        now.set(now.get(Calendar.YEAR), now.get(Calendar.MONTH), now.get(Calendar.DATE), 0, 0, 0);
        // 设置为本周一
        now.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
        // Moves to the Monday of the calendar's current week, whose first day is set to Monday
        // above. Milliseconds are not cleared here either.
        return now.getTimeInMillis();
    }

    /**
     * 获取今天0时的时间戳
     *
     * @return
     */
    public static long getMidnightMillis() {
        // 获取当前时间
        Calendar now = Calendar.getInstance();
        // 设置时分秒
        now.set(Calendar.HOUR_OF_DAY, 0);
        now.set(Calendar.SECOND, 0);
        now.set(Calendar.MINUTE, 0);
        now.set(Calendar.MILLISECOND, 0);
        // All four time fields, milliseconds included, are zeroed, so this is local midnight
        // today, one calendar day after getYesterdayStartMillis.
        return now.getTimeInMillis();
    }


    /**
     * 获取指定时间内的移动网络下行流量总和
     *
     * @param startFraom
     * @param endTo
     * @return
     */
    public long getMobileRxBytes(Context context, long startFraom, long endTo) {
        NetworkStats.Bucket bucket;
        try {
            // Sums the whole device's mobile traffic for the subscriber id from getSubscriberId.
            // Any exception gives -1, so a caller can tell a failure from zero bytes.
            bucket = statsManager.querySummaryForDevice(ConnectivityManager.TYPE_MOBILE,
                    getSubscriberId(context, ConnectivityManager.TYPE_MOBILE), startFraom, endTo);
        } catch (Exception e) {
            return -1;
        }
        return bucket.getRxBytes();
    }

    /**
     * 累加指定时间内各应用的移动网络流量
     *
     * @param startFraom
     * @param endTo
     * @return
     */
    public void fillMobileTraffic(Context context, long startFraom, long endTo, List<PackageLocal> uiInfoList) {
        NetworkStats nwStats = null;
        try {
            String SubscriberID = getSubscriberId(context, ConnectivityManager.TYPE_MOBILE);
            // querySummary gives per-uid buckets for the range. A failed query leaves nwStats
            // null, and the method then returns without touching the list.
            nwStats = statsManager.querySummary(ConnectivityManager.TYPE_MOBILE, SubscriberID, startFraom, endTo);
        } catch (Exception e) {

        }
        if (nwStats == null) {
            return;
        }

        // One Bucket object is reused and refilled by each getNextBucket call.
        NetworkStats.Bucket bucket = new NetworkStats.Bucket();
        do {
            nwStats.getNextBucket(bucket);
            int uid = bucket.getUid();
            for (PackageLocal uid_info : uiInfoList) {
                // The package uid is looked up again for every bucket and every entry. If several
                // entries resolve to the same uid, each of them gets the bucket's bytes.
                int uid_package = AppUidUtils.getPackageUid(context, uid_info.getPackageName());
                if (uid_package == uid) {
                    // Adds to the stored count rather than replacing it, so several buckets for
                    // one uid accumulate. For example, rx 100 and tx 50 on an entry that holds 200
                    // gives 350. A second call over the same range adds the traffic again.
                    long mMobileBytes = bucket.getRxBytes() + bucket.getTxBytes() + uid_info.getMobileBytes();
                    uid_info.setMobileBytes(mMobileBytes);
                }
            }
        } while (nwStats.hasNextBucket());
        // Closed once every bucket has been read.
        nwStats.close();
    }

    /**
     * 获取指定时间内的移动网络总流量
     *
     * @param context
     * @param startFraom
     * @param endTo
     * @return
     */
    public long getMobileTotalBytes(Context context, long startFraom, long endTo) {
        NetworkStats.Bucket bucket;
        try {
            // Unlike getMobileRxBytes, a failed query gives 0 here, and the result adds sent and
            // received bytes.
            bucket = statsManager.querySummaryForDevice(ConnectivityManager.TYPE_MOBILE,
                    getSubscriberId(context, ConnectivityManager.TYPE_MOBILE), startFraom, endTo);
        } catch (Exception e) {
            return 0;
        }
        return bucket.getTxBytes() + bucket.getRxBytes();
    }

    /**
     * 获取移动网络的 SubscriberId，其它网络或无权限时返回空串
     *
     * @param networkType
     * @return
     */
    private String getSubscriberId(Context context, int networkType) {
        if (ConnectivityManager.TYPE_MOBILE == networkType) {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // Without READ_PHONE_STATE an empty id is returned and TelephonyManager is not
            // queried.
            if (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
                return "";
            }
            // API 29+ no longer gives the subscriber id to apps (it throws); null there means all subscribers.
            return Build.VERSION.SDK_INT >= 29 ? null : tm.getSubscriberId();
        }
        // Any type other than mobile, such as the Wi-Fi type fillWifiTraffic passes, gets an empty
        // id.
        return "";
    }

    /**
     * 累加指定时间内各应用的wifi网络流量
     *
     * @param startFraom
     * @param endTo
     * @return
     */
    public void fillWifiTraffic(Context context, long startFraom, long endTo, List<PackageLocal> uiInfoList) {
        NetworkStats nwStats = null;
        try {
            String SubscriberID = getSubscriberId(context, ConnectivityManager.TYPE_WIFI);
            // Same flow as fillMobileTraffic, but for Wi-Fi, adding rx plus tx into each matching
            // entry's Wi-Fi count.
            nwStats = statsManager.querySummary(ConnectivityManager.TYPE_WIFI, SubscriberID, startFraom, endTo);
        } catch (Exception e) {

        }
        if (nwStats == null) {
            return;
        }

        NetworkStats.Bucket bucket = new NetworkStats.Bucket();
        do {
            nwStats.getNextBucket(bucket);

            int uid = bucket.getUid();
            for (PackageLocal uid_info : uiInfoList) {
                int uid_package = AppUidUtils.getPackageUid(context, uid_info.getPackageName());
                if (uid_package == uid) {
                    long mWifiBytes = bucket.getRxBytes() + bucket.getTxBytes() + uid_info.getWifiBytes();
                    uid_info.setWifiBytes(mWifiBytes);
                }
            }

        } while (nwStats.hasNextBucket());
        nwStats.close();
    }


    /**
     * 获取指定时间内的wifi网络下行流量总和
     *
     * @param startFraom
     * @param endTo
     * @return
     */
    public long getWifiRxBytes(long startFraom, long endTo) {
        NetworkStats.Bucket bucket;
        try {
            // Wi-Fi has no subscriber, so an empty id is passed directly. Any exception gives 0,
            // the same value as no traffic.
            bucket = statsManager.querySummaryForDevice(ConnectivityManager.TYPE_WIFI,
                    "", startFraom, endTo);
        } catch (Exception e) {
            return 0;
        }

        return bucket.getRxBytes();
    }


    /**
     * 获取指定时间内的wifi网络总流量
     *
     * @param startFraom
     * @param endTo
     * @return
     */
    public long getWifiTotalBytes(long startFraom, long endTo) {
        NetworkStats.Bucket bucket;
        try {
            // Same query as getWifiRxBytes, but the result sums both directions.
            bucket = statsManager.querySummaryForDevice(ConnectivityManager.TYPE_WIFI,
                    "", startFraom, endTo);
        } catch (Exception e) {
            return 0;
        }
        return bucket.getRxBytes() + bucket.getTxBytes();
    }


}
