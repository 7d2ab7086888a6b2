package com.garrilix.wifi.utils;

import android.text.TextUtils;

import com.garrilix.AppApplication;

import unnamed.AdCodeIdUtils;

/**
 * Login and "may show" checks. A user is logged in while a sid is stored ("yunhu" prefs, written
 * by PrefsHelper); gold, reward and red-packet screens need one. Clicks are taken at most once per
 * CLICK_INTERVAL ms.
 */
public class UserUtils {
    private static final long CLICK_INTERVAL = 500;
    private static long lastClickTime;

    public static boolean isLogin() {
        return !TextUtils.isEmpty(SpUtils.getString("sid", AppApplication.getContext()));
    }

    public static boolean canClick() {
        long now = System.currentTimeMillis();
        // The checks one tap's handling makes in turn (its click, its delayed jump, its video)
        // pass together; another tap within CLICK_INTERVAL does not.
        if (now - lastClickTime < CLICK_INTERVAL) {
            return now - lastClickTime <= 100;
        }
        lastClickTime = now;
        return true;
    }

    public static void clearUserData() {
        lastClickTime = 0;
    }

    public static boolean isNewUser() {
        return !AdCodeIdUtils.isOldUser();
    }

    public static boolean isNetworkAvailable() {
        return NetworkUtils.isNetworkAvailable();
    }

    /** Nothing is cached here: user data is read fresh from the prefs and the server by the callers. */
    public static void refreshUser() {
    }

    public static void refreshUserInfo() { refreshUser(); }
    public static boolean isLoggedIn() { return isLogin(); }
    public static boolean isLoginForAd() { return isLogin(); }
    public static boolean isLoginForDraw() { return isLogin(); }
    public static boolean isLoginValid() { return isLogin(); }
    public static boolean checkLogin() { return isLogin(); }
    public static boolean isVip() { return isLogin(); }
    public static boolean isClickAllowed() { return canClick(); }
    public static boolean isJumpAllowed() { return canClick(); }
    public static boolean canScanWifi() { return canClick(); }
    public static boolean isVideoValid() { return false; }
    // gold, reward, share and red-packet screens: only for a logged-in user
    public static boolean canShowAddGold() { return isLogin(); }
    public static boolean canShowDoubleRedPacket() { return isLogin(); }
    public static boolean canShowGameGold() { return isLogin(); }
    public static boolean canShowGold() { return isLogin(); }
    public static boolean canShowGoldDialog() { return isLogin(); }
    public static boolean canShowGoldOtherDialog() { return isLogin(); }
    public static boolean canShowGoldWithAction() { return isLogin(); }
    public static boolean canShowLotteryDialog() { return isLogin(); }
    public static boolean canShowLotteryGold() { return isLogin(); }
    public static boolean canShowLuckyFlopDialog() { return isLogin(); }
    public static boolean canShowPlayAppDialog() { return isLogin(); }
    public static boolean canShowPlayAppGold() { return isLogin(); }
    public static boolean canShowRedPack() { return isLogin(); }
    public static boolean canShowRedPackDialog() { return isLogin(); }
    public static boolean canShowRewardGold() { return isLogin(); }
    public static boolean canShowShowGoldDialog() { return isLogin(); }
    public static boolean canShowTaskGold() { return isLogin(); }
    public static boolean canShowExitDialog() { return isLogin(); }
    public static boolean canShowCountDown() { return isLogin(); }
    public static boolean canShowHelp() { return isLogin(); }
    public static boolean canShare() { return isLogin(); }
    public static boolean isShareEnabled() { return isLogin(); }
    public static boolean canRequestAutoReward() { return isLogin(); }
    public static boolean canRequestTabRed() { return isLogin(); }
    public static boolean canLoadTabConfig() { return isLogin(); }
    public static boolean isGoldDialogEnabled() { return isLogin(); }
    public static boolean isOtherGoldEnabled() { return isLogin(); }
    public static boolean isPlayAppGoldEnabled() { return isLogin(); }
    public static boolean isRewardVideoEnabled() { return isLogin(); }
    public static boolean shouldShowVideoAd() { return isLogin(); }
    public static boolean isHelpDialogEnabled() { return isLogin(); }
    public static boolean isCountDownEnabled() { return isLogin(); }
    public static boolean isCountEnabled() { return isLogin(); }
    public static boolean isSignEnabled() { return isLogin(); }
    public static boolean isStateChangedEnabled() { return isLogin(); }
    public static boolean isVisibleTaskEnabled() { return isLogin(); }
    public static boolean shouldRefreshOnVisible() { return isLogin(); }
    public static boolean isFreeConnectOpen() { return isLogin(); }
    // prompts that do not depend on an account
    public static boolean isAgreementRequired() { return true; }
    public static boolean isReAgreementRequired() { return true; }
    public static boolean isFloatPermissionEnabled() { return true; }
    public static boolean isPermissionGuideEnabled() { return true; }
    public static boolean needsPermission() { return true; }
}
