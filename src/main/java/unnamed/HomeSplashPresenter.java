/*
 * Shows a splash ad and then asks the app to close the splash by posting CloseHomeSplashEvent(2)
 * on the EventBus. loadSplashAd picks the ad codes, queues a 25-second timeout message and shows
 * the ad. The ad's close callback queues a second message. handleMessage turns either message into
 * gotoMain, which clears every pending message so that only the first path posts the event.
 * onPause and onResume form a separate exit, taken when the app returns after being paused with
 * both Baidu flags set.
 */
package unnamed;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.garrilix.AppApplication;
import com.garrilix.stub.AdStub;
import com.garrilix.wifi.bean.CloseHomeSplashEvent;
import com.garrilix.wifi.main.activity.InnerSplashActivity;
import com.garrilix.wifi.utils.LogUtil;

import org.greenrobot.eventbus.EventBus;

public class HomeSplashPresenter implements CountdownHandler.MessageCallback {
    

    private FragmentActivity activity;
    private FrameLayout adContainer;
    private String adCode;
    private String ddAdCode;

    private boolean isBaiduSplashAd = false;
    private boolean baiduSplashAdClicked = false;

    private String tag = "HomeSplashPresenter";
    private boolean onPaused = false;

    /**
     * Only written into the loadSplashAd log line; nothing in this class changes it.
     */
    private int retryCount = 5;


    /**
     * Set when the ad closes, so a timeout message that is still queued does not navigate a second
     * time.
     */
    private boolean splashFinished;

    /**
     * Reset to false at the start of every load; while it is true, the ad-closed message does not
     * navigate.
     */
    private boolean isBaiduShow = false;


    /**
     * Receives this presenter as its callback; handleMessage switches on the codes sent through
     * it, 1000 for the timeout and 1100 for ad closed.
     */
    private final CountdownHandler handler = new CountdownHandler(this);

    public HomeSplashPresenter(FragmentActivity activity, FrameLayout skipContainer, RelativeLayout rootContainer) {
        this.activity = activity;
        this.adContainer = skipContainer;
    }


    /**
     * Returns at once if the activity is gone. Otherwise it drops every queued message, so a
     * timeout that is still pending cannot post the close event a second time.
     */
    private void gotoMain() {
        Activity current = activity;
        if (current == null || current.isFinishing() || activity.isDestroyed()) {
            return;
        }
        Handler messageHandler = handler;
        if (messageHandler != null) {
            messageHandler.removeCallbacksAndMessages(null);
        }
        EventBus.getDefault().post(new CloseHomeSplashEvent(2));
    }

    public void onDestroy() {

    }

    public void onResume() {
        //如果是百度开屏处理
        Log.e(tag, "开屏 onResume isBaiduSplashAd = " + isBaiduSplashAd + " onPaused = " + onPaused + " baiduSplashAdClicked = " + baiduSplashAdClicked);
        // All three flags must hold; onPaused is set by onPause and never cleared here, so any
        // earlier pause counts.
        if (isBaiduSplashAd && onPaused && (baiduSplashAdClicked )) {
            gotoMain();
        }
    }

    public void onPause() {
        onPaused = true;
    }

    public void loadSplashAd() {
        if (activity == null) {
            return;
        }
        isBaiduShow = false;
        adCode = AdCodeIdUtils.getBannerAdCode();
        ddAdCode = AdCodeIdUtils.getInterstitialAdCode();

        if (activity instanceof InnerSplashActivity) {
            adCode = AdCodeIdUtils.getSplashAdCode();
            ddAdCode = AdCodeIdUtils.getNativeAdCode();
            LogUtil.logDebug(tag, "InnerSplashActivity  ------ ");
        }
        AdCodeIdUtils.isOldUser();
        AppApplication.skipSplash = true;
        // Drops messages from an earlier load so that a stale timeout cannot end this one early.
        handler.removeCallbacksAndMessages(null);
        LogUtil.logDebug(tag, "loadSplashAd reTry = " + retryCount + " mAdCode = " + adCode + " mDdAdCode = " + ddAdCode);

        // timeout message
        handler.sendEmptyMessageDelayed(1000, 25000L);
        AdStub.show(adContainer, adCode, new AdStub.Callback() {
            @Override
            public void onClosed() {
                splashFinished = true;
                handler.sendEmptyMessage(1100);
            }
        });
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 1000:
                if (!splashFinished) {
                    LogUtil.logDebug(tag, "已超时，跳到主页面");
                    gotoMain();
                }
                break;
            case 1100:
                LogUtil.logDebug(tag, "MSG_BD_GO_MAIN isBaiduShow = " + isBaiduShow);
                if (!isBaiduShow) {
                    gotoMain();
                }
                break;
        }
    }
}
