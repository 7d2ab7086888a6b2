/*
 * Wraps IdProvider behind a one-time init: init records whether the provider supports the device
 * and marks setup as done, and getOuid and isInited throw RuntimeException until then. isInited
 * returns that support result, not the setup flag.
 */
package unnamed;

import android.content.Context;

import idsdk.IdProvider;

public class OuidHelper  {


    public static String getOuid(Context context) {
        if (FeatureFlags.featureEnabled == false) {
            throw new RuntimeException("SDK Need Init First!");
        }
        return IdProvider.INSTANCE.getId(context.getApplicationContext(), "OUID");
    }

    public static void init(Context context) {
        FeatureFlags.featureShown = IdProvider.INSTANCE.isSupported(context.getApplicationContext());
        FeatureFlags.featureEnabled = true;

    }

    public static boolean isInited() {
        if (FeatureFlags.featureEnabled == false) {
            throw new RuntimeException("SDK Need Init First!");
        }
        return FeatureFlags.featureShown;
    }

}
