/*
 * Configures the UMVerifyHelper one-key verification page as a centred dialog each time stop is
 * called. The agreement and privacy URLs come from AppConfigManager, with built-in fallbacks. The
 * method clears earlier custom configs, picks an orientation and sizes the dialog from the display
 * size set by adjustDisplaySize. It then registers a custom layout whose back button quits the
 * page, and an auth UI config whose vertical offsets are multiples of a row height.
 */
package unnamed;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;

import com.garrilix.wifi.R;
import com.umeng.umverify.UMVerifyHelper;
import com.umeng.umverify.view.UMAbstractPnsViewDelegate;
import com.umeng.umverify.view.UMAuthRegisterXmlConfig;
import com.umeng.umverify.view.UMAuthUIConfig;

public class PhoneVerifyAuthPage extends BaseAuthHelper {

    private String protocolUrl;
    private String privacyUrl;

    public PhoneVerifyAuthPage(Activity activity, UMVerifyHelper verifyHelper) {
        super(activity, verifyHelper);
    }


    @Override
    public void stop() {
        // TextUtils.isEmpty is true for null as well as "", so a missing config value falls back
        // to the default page.
        privacyUrl = AppConfigManager.config.getPrivacyUrl();
        if (TextUtils.isEmpty(privacyUrl)) {
            privacyUrl = "https://app.example/yinsi/index.html";
        }
        protocolUrl = AppConfigManager.config.getProtocolUrl();
        if (TextUtils.isEmpty(protocolUrl)) {
            protocolUrl = "https://app.example/yonghu/index.html";
        }

        // Clears the custom layouts and views from any earlier call before the new layout is added
        // below.
        verifyHelper.removeAuthRegisterXmlConfig();
        verifyHelper.removeAuthRegisterViewConfig();


        int screenOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT;
        // on Android 8.0 follow the orientation of the activity behind
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O) {
            screenOrientation = ActivityInfo.SCREEN_ORIENTATION_BEHIND;
        }

        // Must run before the size math, which reads displayWidth and displayHeight afterwards.
        adjustDisplaySize(screenOrientation);

        int dialogWidth = (int) (displayWidth * 0.8f);// 自定义授权弹窗的宽
        int dialogHeight = (int) (displayHeight * 0.5f);// 自定义授权弹窗的高
        // Splits the dialog height, less a margin of 50, into ten rows. Example: a 600×1000
        // display gives a 480×500 dialog and an itemHeight of 45.
        int itemHeight = (dialogHeight - 50) / 10;


        verifyHelper.addAuthRegisterXmlConfig(new UMAuthRegisterXmlConfig.Builder()
                .setLayout(R.layout.dialog_phone_verify, new UMAbstractPnsViewDelegate() {
                    @Override
                    public void onViewCreated(View view) {
                        // The custom layout's back button closes the auth page.
                        findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                verifyHelper.quitLoginPage();
                            }
                        });
                    }
                })
                .build());


        // Offsets stack downward in rows. With itemHeight 45 the number sits at 115, the slogan at
        // 170, the login button at 215 (height 54, width 450 for a 480-wide dialog) and the switch
        // text at 295, and the dialog height becomes 490. The privacy checkbox is shown at 20 by
        // 20, with the privacy state set to false.
        verifyHelper.setAuthUIConfig(new UMAuthUIConfig.Builder()
                .setAppPrivacyOne("《用户协议》", protocolUrl)
                .setAppPrivacyTwo("《隐私政策》", privacyUrl)
                .setAppPrivacyColor(Color.parseColor("#999999"), Color.parseColor("#0BD79B"))
                .setPrivacyState(false)
                .setCheckboxHidden(false)
                .setCheckBoxHeight(20)
                .setCheckBoxWidth(20)
                .setNavHidden(true)
                .setNavReturnHidden(true)

                .setDialogBottom(false)//dialog底部边缘
                .setNumFieldOffsetY(2 * itemHeight + 25)
                .setNumberSize(26)
                .setNavTextColor(Color.parseColor("#333333"))
                .setSloganOffsetY(3 * itemHeight + 35)
                .setSloganTextSize(12)
                .setSloganTextColor(Color.parseColor("#999999"))

                .setLogBtnOffsetY(4 * itemHeight + 35)
                .setLogBtnWidth(dialogWidth - 30)
                .setLogBtnMarginLeftAndRight(48)
                .setLogBtnHeight((int) (itemHeight * 1.2))
                .setLogBtnTextSize(16)
                .setLogBtnText("一键认证")
                .setLogBtnBackgroundPath("login_btn_bg")

                .setSwitchOffsetY(6 * itemHeight + 25)
                .setSwitchAccTextSize(14)
                .setSwitchAccTextColor(Color.parseColor("#0BD79B"))
                .setSwitchAccText("其他手机号登录")

                .setPageBackgroundPath("xfc_btn_open")

                //设置授权页的拉起和关闭进场动画
                .setAuthPageActIn("in_activity", "out_activity")
                .setAuthPageActOut("in_activity", "out_activity")
                .setVendorPrivacyPrefix("《")
                .setVendorPrivacySuffix("》")
                .setWebNavColor(Color.parseColor("#0BD79B"))
                .setDialogWidth(dialogWidth)
                .setDialogHeight(dialogHeight-10)

                .setScreenOrientation(screenOrientation)
                .create());
    }

}
