/*
 * Fetches the app configuration over HTTP and spreads the response into shared state: a static
 * config bean, static flags on AppApplication, AdConfig's URL, PrefsHelper and Hawk storage.
 * requestConfig starts a GET through NetClient with this object as the callback, so onSuccess or
 * onError runs later and then reports to the LogoutCallback given at construction. Analytics
 * events are tracked when a request starts, on success, and on failure for codes other than -1.
 * cancelRequest stops the pending request through the same NetClient.
 */
package unnamed;

import android.text.TextUtils;

import com.garrilix.AppApplication;
import com.garrilix.net.NetClient;
import com.garrilix.wifi.bean.AppConfigBean;
import com.garrilix.wifi.utils.AnalyticsHelper;
import com.garrilix.wifi.utils.LogUtil;
import com.garrilix.wifi.utils.PrefsHelper;
import com.orhanobut.hawk.Hawk;

public class AppConfigManager implements NetClient.HttpCallback<AppConfigBean> {
    /**
     * Static, so every instance and every other reader shares the last successful response; it is
     * an empty bean until onSuccess replaces it.
     */
    public static AppConfigBean config = new AppConfigBean();
    private LogoutCallback listener;
    private NetClient requester;
    public AppConfigManager(LogoutCallback listener) {
        this.listener = listener;
        this.requester = new NetClient();
    }

    //请求配置
    public void requestConfig(String url) {
        if (this.requester != null) {
            this.requester.get(url, this);
            //统计配置请求
            AnalyticsHelper.getInstance().trackEventWithUserType(AppApplication.getContext(), "count_app_config");
        }
    }

    @Override
    public void onSuccess(AppConfigBean resp, int code, String message) {
        // A null body leaves every stored value and flag untouched, and the listener is not
        // called.
        if (null == resp || null == config) return;
        AppConfigBean.UserDataBean userData = resp.getUserData();
        if (userData != null && !TextUtils.isEmpty(userData.getUid())) {
            // The uid is stored under sid only when it is non-empty, so an empty uid keeps any
            // earlier sid.
            PrefsHelper.getInstance(AppApplication.getContext()).putString2("sid", userData.getUid());//string格式存储

        }
        // Although written through this, the assignment replaces the shared static field.
        this.config = resp;
        //后台动态控制广告的开启和关闭
        if (config.getAdSwitch() == 1) {
            // Only 0 and 1 are acted on; any other ad switch value keeps the current flag.
            AppApplication.isFlagEnabled = false;//状态为1的 广告关闭
        } else if (config.getAdSwitch() == 0) {
            AppApplication.isFlagEnabled = true;//状态为0的才 广告开启
        }
        //后台动态控制开屏页部分
        if (config.getToolSwitch() == 1) {
            // Tool switch 1 sets skipSplash and persists 1 under KEY_TO_MAIN_ACTIVITY; 0 clears
            // both, and other values change nothing.
            AppApplication.skipSplash = true;
            Hawk.put("KEY_TO_MAIN_ACTIVITY", 1);
        } else if (config.getToolSwitch() == 0) {
            AppApplication.skipSplash = false;
            Hawk.put("KEY_TO_MAIN_ACTIVITY", 0);
        }
        // Empty URLs are written as empty strings rather than skipped, so a splash image from an
        // earlier config is cleared.
        if (!TextUtils.isEmpty(config.getSplashScreenPicUrl())) {
            Hawk.put("KEY_SPLASH_URL", config.getSplashScreenPicUrl());
        } else {
            Hawk.put("KEY_SPLASH_URL", "");
        }
        if (!TextUtils.isEmpty(config.getSplashScreenGoldUrl())) {
            Hawk.put("KEY_SPLASH_LOADING_URL", config.getSplashScreenGoldUrl());
        } else {
            Hawk.put("KEY_SPLASH_LOADING_URL", "");
        }

        // Unlike the splash URLs, an empty H5 URL is skipped, so AdConfig keeps its previous
        // value.
        if (!TextUtils.isEmpty(config.getH5AdUrl())) {
            AdConfig.h5AdUrl = config.getH5AdUrl();
        }
        //新用户金币
        if (userData != null) {
            boolean isOldUser = userData.isOld();
            Hawk.put("KEY_IS_OLD_USER",isOldUser);

            // Gold is saved only when non-empty, and the two reward amounts only when positive;
            // otherwise the earlier Hawk values stay.
            if (!TextUtils.isEmpty(userData.getGold())){
                Hawk.put("KEY_USER_GOLD", userData.getGold());
            }
            if (userData.getFlow_first_gold() > 0){
                Hawk.put("KEY_FLOW_REWARD_GOLD", userData.getFlow_first_gold());
            }

            if(userData.getRecharge_first_gold() > 0){
                Hawk.put("KEY_POWER_REWARD_GOLD", userData.getRecharge_first_gold());
            }

            LogUtil.logError("HomeBatteryChangeModel","isOldUser = " + isOldUser);
        }
        this.config.setNewConfig(true);

        //统计配置返回成功
        AnalyticsHelper.getInstance().trackEventWithUserType(AppApplication.getContext(), "count_app_config_success");

        //通知UI更新界面配置信息
        if (null == listener) return;
        // Runs only after every value above is stored, so the UI reads the new config.
        listener.onResult(code, message);
    }

    @Override
    public void onError(boolean isNullBody, int code, String message) {
        //配置请求失败通知UI
        if (null == listener) return;

        // Reached only when a listener exists, since the check above returns first; code -1 is not
        // tracked but still reaches the listener.
        if (code != -1) {
          AnalyticsHelper.getInstance().trackEvent(AppApplication.getContext(), "count_app_config_fail", code + " " + message);
        }

        // Code 11005 reaches the UI as the literal string exit instead of the server message.
        if (code == 11005) {
            listener.onFailure("exit");
        } else {
            listener.onFailure(message);
        }
    }

    //取消配置请求
    public void cancelRequest() {
        if (null != this.requester) {
            this.requester.cancel();
        }
    }
}
