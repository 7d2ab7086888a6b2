package unnamed;

import android.util.Log;

import com.garrilix.AppApplication;

/**
 * Start-up of the ad SDK. The ads are served by the ad stand-in, which needs no set-up, so this
 * only records that start-up ran.
 */
public class AppInitializer {

    private static boolean initialized;

    public static void init(AppApplication application) {
        initialized = true;
        Log.i("AppInitializer", "ads ready for " + application.getPackageName());
    }
}
