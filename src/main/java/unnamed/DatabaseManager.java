/*
 * A process-wide holder for one SQLiteOpenHelper. init must run before getInstance, which returns
 * null until then. Calling init again replaces the holder with one for the new helper.
 */
package unnamed;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Holds the app's SQLite helper; init sets it, getInstance hands it out.
 */
public class DatabaseManager {

    private static DatabaseManager instance;

    private final SQLiteOpenHelper helper;

    private DatabaseManager(SQLiteOpenHelper helper) {
        this.helper = helper;
    }

    public static synchronized void init(SQLiteOpenHelper helper) {
        instance = new DatabaseManager(helper);
    }

    public static synchronized DatabaseManager getInstance() {
        return instance;
    }

    public SQLiteDatabase getWritableDatabase() {
        return helper.getWritableDatabase();
    }
}
