/*
 * Records successful Wi-Fi connections in the wifiConn table and answers whether an SSID was
 * connected today, comparing stored dates with DailyTaskRecords.getTodayDate().
 */
package unnamed;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.garrilix.wifi.utils.DailyTaskRecords;

/**
 * 最近成功连接的wifi纪录类
 */
public class WifiConnectionRecorder {

    /**
     * Static, so each new instance replaces the context and database that all instances use.
     */
    private static Context context;

    private static SQLiteDatabase database;

    public WifiConnectionRecorder(Context context) {
        this.context = context;
        // Each construction initialises DatabaseManager again with a new helper before taking the
        // writable database.
        DatabaseManager.init(new WifiRepairDbHelper(this.context));
        database = DatabaseManager.getInstance().getWritableDatabase();

    }

    public void saveConnection(String ssid) {
        try {
            if (database == null || TextUtils.isEmpty(ssid)) {
                return;
            }
            // Every call inserts a new row, so repeated saves of one SSID add more rows;
            // intervalTime holds epoch milliseconds. Errors are printed and swallowed.
            database.execSQL("insert into wifiConn(ssid,time,intervalTime) values(?,?,?)", new Object[]{ssid, DailyTaskRecords.getTodayDate(),System.currentTimeMillis()});

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public boolean isRecentlyConnected(String ssid) {
        try {
            if (database == null || TextUtils.isEmpty(ssid)) {
                return false;
            }
            // Returns true on the first row for the SSID whose time equals today's date string.
            Cursor cursor = database.rawQuery("select * from wifiConn where ssid=? ", new String[]{ssid});
            try {
                while (cursor.moveToNext()) {
                    String time = cursor.getString(cursor.getColumnIndex("time"));
                    if (TextUtils.equals(DailyTaskRecords.getTodayDate(), time)) {
                        return true;
                    }
                }
            } finally {
                cursor.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // An empty SSID, a missing database or any exception ends in false.
        return false;
    }


}
