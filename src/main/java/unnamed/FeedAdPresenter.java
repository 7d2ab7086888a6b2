/*
 * Shows a feed ad in a given container through AdStub. It keeps an Activity, which showFeedAd
 * replaces when the stored one is null, finishing or destroyed. Nothing is requested while
 * AppApplication.isFlagEnabled is true, and the constructors ignore posId and the int argument.
 */
package unnamed;

import android.app.Activity;
import android.widget.FrameLayout;

import com.garrilix.AppApplication;
import com.garrilix.stub.AdStub;
import com.garrilix.wifi.utils.LogUtil;

public class FeedAdPresenter  {
    private Activity activity;
    private String tag = "FeedAdViewPresenter";

    public FeedAdPresenter(Activity activity, String posId) {
        this(activity, posId, 0);
    }

    public FeedAdPresenter(Activity activity, String posId, int i) {
        this.activity = activity;
    }

    public void showFeedAd(FrameLayout container, Activity activity,  String posId) {
        if (this.activity == null || this.activity.isDestroyed() || this.activity.isFinishing()) {
            this.activity = activity;
        }
        LogUtil.logError(tag, "showFeedAd isLoadAd");
        if (AppApplication.isFlagEnabled) {
            return;
        }
        requestAd(container, posId);
    }
    private void requestAd(FrameLayout container, String posId) {
        AdStub.show(container, posId, null);
    }
}
