package unnamed;

import android.util.Log;

import com.garrilix.AppApplication;

/**
 * One-time start-up of the third-party SDKs (sign-in, push and analytics run through stand-ins
 * that need no set-up); init runs once per process.
 */
public class SdkManager {

    private static final SdkManager INSTANCE = new SdkManager();
    private boolean initialized;

    public static SdkManager getInstance() {
        return INSTANCE;
    }

    public synchronized void init(AppApplication application) {
        if (initialized) {
            return;
        }
        initialized = true;
        Log.i("SdkManager", "SDKs ready for " + application.getPackageName());
    }
}
