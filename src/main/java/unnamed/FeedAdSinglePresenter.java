/*
 * Keeps one process-wide instance that shows a native feed ad, using AdStub and the code from
 * AdCodeIdUtils, in whichever FrameLayout the caller last passed in. Each public entry point may
 * first replace the stored activity, then returns early while AppApplication.isFlagEnabled is set,
 * and otherwise stores the container before loading. showFeedAd records whether a load is pending,
 * and refreshFeedAd consumes that flag.
 */
package unnamed;

import android.app.Activity;
import android.widget.FrameLayout;

import com.garrilix.AppApplication;
import com.garrilix.stub.AdStub;
import com.garrilix.wifi.main.activity.HomeActivity;
import com.garrilix.wifi.utils.LogUtil;

public class FeedAdSinglePresenter {

    private Activity activity;
    private FrameLayout container;
    private String tag = "FeedAdSinglePresenter";

    private boolean pendingLoad ;
    private volatile static FeedAdSinglePresenter instance = null;
    private FeedAdSinglePresenter(Activity activity) {
        // On first construction this.activity is still null, so the given activity is always
        // stored; loadAd then runs before any container has been set.
        if (this.activity == null || this.activity.isDestroyed() || this.activity.isFinishing()
                || activity instanceof HomeActivity){
            this.activity = activity;
        }
        loadAd();
    }
    /**
     * Double-checked creation on the volatile field; later calls return the existing instance
     * without using their activity argument here.
     */
    public static FeedAdSinglePresenter getInstance(Activity activity) {
        if (instance == null) {
            synchronized (RewardVideoPresenter.class) {
                if (instance == null) {
                    instance = new FeedAdSinglePresenter(activity);
                }
            }
        }
        return instance;
    }
    public void showFeedAd(FrameLayout frameLayout,boolean isLoadAd, Activity activity) {
        // Swaps in the new activity when the stored one is gone or finishing, or whenever the new
        // one is a HomeActivity.
        if (this.activity == null || this.activity.isDestroyed() || this.activity.isFinishing()
                || activity instanceof HomeActivity){
            this.activity = activity;
        }
        LogUtil.logError(tag,"showFeedAd isLoadAd");
        if (AppApplication.isFlagEnabled){
            return;
        }

        this.pendingLoad = isLoadAd;
        this.container = frameLayout;
        loadAd();

    }

    public void refreshFeedAd(FrameLayout frameLayout, Activity activity) {
        if (this.activity == null || this.activity.isDestroyed() || this.activity.isFinishing()
                || activity instanceof HomeActivity){
            this.activity = activity;
        }
        LogUtil.logError(tag,"showFeedAd isLoadAd");
        if (AppApplication.isFlagEnabled){
            return;
        }
        this.container = frameLayout;
        // A load requested by showFeedAd is consumed once; later refreshes go through resetAd
        // until showFeedAd sets the flag again.
        if (pendingLoad){
            pendingLoad = false;
            loadAd();
        }else {
            resetAd();
        }

    }

    private void loadAd() {
        AdStub.show(container, AdCodeIdUtils.getNativeAdCode(), null);
    }

    private void resetAd() {
        loadAd();
    }

    public void setAdListener(FeedAdListener listener) {


    }

    public void release() {

    }

    public void reportAdEvent(boolean isPangolin, String slotId, String type) {

    }

    public interface FeedAdListener {


    }

}
