/*
 * Holds the activity, its application context and a UMVerifyHelper for a one-click login page, and
 * implements ViewLifecycle with an empty start and a release that detaches the helper. The static
 * create factory returns a PhoneVerifyAuthPage, so callers get the concrete page through the
 * ViewLifecycle type. adjustDisplaySize fills the public displayWidth and displayHeight fields, in
 * dp, for a requested orientation.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.view.Surface;

import com.garrilix.wifi.utils.DisplayUtils;
import com.umeng.umverify.UMVerifyHelper;

/**
 * @desc：一键登录授权页的基类
 */
public abstract class BaseAuthHelper implements ViewLifecycle {

    public int displayHeight;
    public int displayWidth;
    public UMVerifyHelper verifyHelper;
    public Activity activity;
    public Context appContext;

    public BaseAuthHelper(Activity activity, UMVerifyHelper verifyHelper) {
        this.activity = activity;
        this.appContext = activity.getApplicationContext();
        this.verifyHelper = verifyHelper;
    }

    @Override
    public void start() {

    }

    /**
     * Always builds a PhoneVerifyAuthPage and passes the activity and helper to it.
     */
    public static ViewLifecycle create(Activity activity, UMVerifyHelper verifyHelper) {

        return new PhoneVerifyAuthPage(activity, verifyHelper);
    }

 

    /**
     * Sets the auth and UI-click listeners to null and removes the registered custom view and XML
     * configs, so the helper keeps no listener from this page.
     */
    @Override
    public void release() {
        verifyHelper.setAuthListener(null);
        verifyHelper.setUIClickListener(null);
        verifyHelper.removeAuthRegisterViewConfig();
        verifyHelper.removeAuthRegisterXmlConfig();
    }


    /**
     * Starts from the display's current rotation. A landscape request forces ROTATION_90 and a
     * portrait request forces ROTATION_180, and any other value keeps the real rotation. Example:
     * a screen measured as 360 dp wide and 640 dp high with SCREEN_ORIENTATION_LANDSCAPE gives
     * displayWidth 640 and displayHeight 360.
     */
    protected void adjustDisplaySize(int orientation) {
        int displayHeightInDp = DisplayUtils.pxToDp(appContext, DisplayUtils.getScreenHeight(appContext));
        int displayWidthInDp = DisplayUtils.pxToDp(appContext, DisplayUtils.getScreenWidth(appContext));
        int currentOrientation = activity.getWindowManager().getDefaultDisplay().getRotation();
        //Activity配置
        if (orientation == ActivityInfo.SCREEN_ORIENTATION_BEHIND) {
            // BEHIND is resolved to the activity's own requested orientation before the landscape
            // and portrait checks.
            orientation = activity.getRequestedOrientation();
        }
        //横竖屏处理
        if (orientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE || orientation == ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE || orientation == ActivityInfo.SCREEN_ORIENTATION_USER_LANDSCAPE) {
            currentOrientation = Surface.ROTATION_90;
        } else if (orientation == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT || orientation == ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT || orientation == ActivityInfo.SCREEN_ORIENTATION_USER_PORTRAIT) {
            currentOrientation = Surface.ROTATION_180;
        }
        // For 90 and 270 the measured width and height are swapped. For 0, 180 or any other value
        // they are kept as measured.
        switch (currentOrientation) {
            case Surface.ROTATION_90:
            case Surface.ROTATION_270:
                displayWidth = displayHeightInDp;
                displayHeight = displayWidthInDp;
                break;
            case Surface.ROTATION_180:
            default:
                displayWidth = displayWidthInDp;
                displayHeight = displayHeightInDp;
                break;

        }
    }

}
