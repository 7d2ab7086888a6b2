/*
 * Connects an Activity's lifecycle to a lucky-flop screen: the constructor builds a LuckyFlopView
 * and a LuckyFlopLoader, each given this controller, and lifecycle calls are forwarded to the
 * view. Loading and clicking read the stored "sid" through SpUtils and hand it to the loader, and
 * do nothing while activity is null. Results return through handleResult, which updates the view
 * or starts a flip; errors return through showMessage to the view.
 */
package unnamed;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.garrilix.wifi.bean.LuckyFlopData;
import com.garrilix.wifi.bean.LuckyFlopInfoData;
import com.garrilix.wifi.luckly.view.LuckyFlopView;
import com.garrilix.wifi.utils.SpUtils;

public class LuckyFlopController {

    private Activity activity;

    private LuckyFlopView view;

    private final LuckyFlopLoader loader;

    /**
     * The loader is final and set here, so the loader null check in onDestroy always passes after
     * construction.
     */
    public LuckyFlopController (Activity activity ,LuckyFlopListener listener){
        this.activity = activity;
        view = new LuckyFlopView(activity,this ,listener);
        loader = new LuckyFlopLoader(this);
    }

    public void loadData() {
        if (activity == null)
            return;
        String sid = SpUtils.get("sid", activity);
        loader.loadData(sid);
    }

    public void onCreate(Bundle bundle) {
        view.createView(bundle);
    }

    public void onDestroy() {
        if (view != null){
            view.releaseResources();
        }
        if (loader != null){
            loader.release();
        }
    }

    public void onResume() {
        if (view != null){
            view.initAd();
        }
    }

    /**
     * Pause asks the view for flop data rather than stopping anything, and onStop likewise starts
     * banner autoplay.
     */
    public void onPause() {
        if (view != null){
            view.requestFlopData();
        }
    }

    public void onReset() {

    }

    public void onStop() {
        if (view != null){
            view.startBannerAutoPlay();
        }
    }

    public void showData(LuckyFlopInfoData data) {
        if (view == null)
            return;
        view.showPrize(data);
    }

    public void onClick(View v) {
        if (activity == null)
            return;
        String sid = SpUtils.get("sid", activity);
        loader.click(sid);
    }

    /**
     * Dispatches on runtime type: LuckyFlopData updates the view's flop data, while
     * LuckyFlopInfoData starts the flip and then calls loadData, so each flip result triggers a
     * reload. Other types and the tag are ignored.
     */
    public void handleResult(Object o, int tag) {
        if (view == null)
            return;
        if (o instanceof LuckyFlopData){
            LuckyFlopData data = (LuckyFlopData) o;
            view.updateFlopData(data);
        }else if (o instanceof LuckyFlopInfoData){
            LuckyFlopInfoData data = (LuckyFlopInfoData) o;
            view.startFlip(data);
            loadData();
        }
    }

    public View getView(){
        if (view != null)
            return view.getRootLayout();
        return null;
    }

    /**
     * The tag is ignored; every message goes to the view's onDataError.
     */
    public void showMessage(String message, int tag) {
        if (view == null)
            return;
        view.onDataError(message);
    }

}
