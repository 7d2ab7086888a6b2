/*
 * Opens the SQLite database "wifiRepair.db" at schema version 4. It creates two tables keyed by
 * autoincrement ids, storing SSID and time as text: wifiRepair with a repair flag, and wifiConn
 * with an interval.
 */
package unnamed;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class WifiRepairDbHelper extends SQLiteOpenHelper {

    public WifiRepairDbHelper(Context context) {
        super(context, "wifiRepair.db", null, 4);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("create table if not exists wifiRepair(id integer primary key autoincrement ,ssid varchar(50)," +
                "time varchar(50), isRepair varchar(10))");
        db.execSQL("create table if not exists wifiConn(id integer primary key autoincrement ,ssid varchar(50)," +
                "time varchar(50),intervalTime varchar(30))");

    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }
}
