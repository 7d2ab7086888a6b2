/*
 * Stores repair records in the wifiRepair table. The constructor initialises DatabaseManager with
 * WifiRepairDbHelper, then takes a writable database from it. repair, and submit through it, adds
 * one row per call, so an SSID can have many rows. isSafe, and isChecked through it, is true when
 * any row for the SSID has isRepair "1". Database errors are printed and swallowed: repair then
 * does nothing, and isSafe returns false.
 */
package unnamed;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.garrilix.wifi.bean.WiFiRepairBean;

/**
 * Repaired WiFi records in the wifiRepair table: an SSID counts as safe once it was repaired.
 */
public class WifiRepairManager {

    private SQLiteDatabase database;

    public WifiRepairManager(Context context) {
        DatabaseManager.init(new WifiRepairDbHelper(context));
        database = DatabaseManager.getInstance().getWritableDatabase();
    }

    public void repair(WiFiRepairBean bean) {
        try {
            if (database == null || bean == null || TextUtils.isEmpty(bean.getSsid())) {
                return;
            }
            // Values are bound as strings. The lookup matches isRepair against "1", so only
            // records whose getIsRepair() prints as 1 count as safe.
            database.execSQL("insert into wifiRepair(ssid,time,isRepair) values(?,?,?)",
                    new Object[]{bean.getSsid(), String.valueOf(bean.getTime()), String.valueOf(bean.getIsRepair())});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void submit(WiFiRepairBean bean) {
        repair(bean);
    }

    public boolean isSafe(String ssid) {
        if (database == null || TextUtils.isEmpty(ssid)) {
            return false;
        }
        Cursor cursor = null;
        try {
            cursor = database.rawQuery("select id from wifiRepair where ssid=? and isRepair=?", new String[]{ssid, "1"});
            // moveToFirst is true when at least one matching row exists.
            return cursor.moveToFirst();
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            // The cursor is closed on every path, the error path included.
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    public boolean isChecked(String ssid) {
        return isSafe(ssid);
    }
}
