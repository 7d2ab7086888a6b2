/*
 * Supplies ad unit codes for reward, interstitial, native, banner and splash ads, plus a few
 * static config ids. The reward, interstitial and banner getters branch on isOldUser. That method
 * reads a persisted Hawk flag on every call, so their answer changes as soon as the flag is
 * stored. Native and splash codes are fixed strings.
 */
package unnamed;

import com.garrilix.wifi.utils.LogUtil;
import com.orhanobut.hawk.Hawk;

public class AdCodeIdUtils {

    public static String CONFIG_KEY = "YOUR_CONFIG_KEY";
    public static int CONFIG_ID_A = 402621;
    public static int CONFIG_ID_B = 402622;
    public static int CONFIG_ID_C = 402623;
    /**
     * Starts equal to CONFIG_ID_A; being public, static and non-final, it can be reassigned at
     * runtime.
     */
    public static int atmFloatCodeId = CONFIG_ID_A;

    public static String getRewardAdCodeDefault() {
        if (isOldUser()) {
            return "YOUR_REWARD_AD_CODE_OLD_USER";
        } else {
            return "YOUR_REWARD_AD_CODE_NEW_USER";
        }
    }

    /**
     * Returns the same value as getRewardAdCodeDefault and getRewardAdCodeFallback, since all
     * three share one isOldUser branch.
     */
    public static String getRewardAdCode() {
        if (isOldUser()) {
            return "YOUR_REWARD_AD_CODE_OLD_USER";
        } else {
            return "YOUR_REWARD_AD_CODE_NEW_USER";
        }
    }

    public static String getRewardAdCodeFallback() {
        if (isOldUser()) {
            return "YOUR_REWARD_AD_CODE_OLD_USER";
        } else {
            return "YOUR_REWARD_AD_CODE_NEW_USER";
        }
    }

    public static String getInterstitialAdCode() {
        if (isOldUser()) {
            return "YOUR_INTERSTITIAL_AD_CODE_OLD_USER";
        } else {
            return "YOUR_INTERSTITIAL_AD_CODE_NEW_USER";
        }
    }

    public static String getNativeAdCode() {
        return "YOUR_NATIVE_AD_CODE";
    }

    public static String getBannerAdCode() {
        if (isOldUser()) {
            return "YOUR_BANNER_AD_CODE_OLD_USER";
        } else {
            return "YOUR_BANNER_AD_CODE_NEW_USER";
        }
    }

    public static String getSplashAdCode() {
        return "YOUR_SPLASH_AD_CODE";
    }

    /**
     * 之前用户
     */
    public static boolean isOldUser() {
        // Defaults to false when the key was never written, and the value is logged on every call.
        boolean isOld = Hawk.get("KEY_IS_OLD_USER", false);

        LogUtil.logError("AdCodeIdUtils", "AdCodeUtils isOldUser = " + isOld);
        return isOld;
    }
}
