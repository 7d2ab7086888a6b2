/*
 * Wires a LuckyRedPacketView and a LuckyRedPresenter together; the constructor builds both and
 * gives each this controller. Load requests read the stored "sid" string through SpUtils and pass
 * it to the presenter, while onBeanSelected and showMessage forward results to the view. Host
 * lifecycle calls map onto view calls as follows: onStart reports a task, onStop starts banner
 * autoplay, onDestroy pauses the view, and release destroys the view and detaches the presenter.
 */
package unnamed;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.garrilix.wifi.bean.LuckyRedGoBean;
import com.garrilix.wifi.bean.LuckyRedPageBean;
import com.garrilix.wifi.luckly.view.LuckyRedPacketView;
import com.garrilix.wifi.utils.SpUtils;

public class LuckyRedController {
    private Activity activity;
    private LuckyRedPacketView view;
    private LuckyRedPresenter presenter;

    public LuckyRedController(Activity activity,LuckyRedCallback callback,boolean isFragment) {
        this.activity = activity;
        this.view = new LuckyRedPacketView(activity, this,callback,isFragment);
        this.presenter = new LuckyRedPresenter(this);
    }

    public View getView() {
        if(view!=null){
            return view.getRootView();
        }
        return null;
    }

    public void onResume() {
        if(view!=null){
            view.onResume();
        }
    }

    public void loadData() {
        if(activity == null || presenter == null){
            return;
        }
        String sid = SpUtils.getString("sid",activity);
        presenter.loadData(sid);
    }

    public void onCreate(Bundle savedInstanceState) {
        view.createView(savedInstanceState);
    }

    //处理页面数据和打开红包的结果
    public void onBeanSelected(Object bean, int what) {
        // Page data only updates the view; a draw result is shown and then triggers loadData, so
        // the page is fetched again. The what argument is not used.
        if(this.view == null){
            return;
        }
        if(bean instanceof LuckyRedPageBean){
            view.updatePageBean((LuckyRedPageBean) bean);
        }else if(bean instanceof LuckyRedGoBean){
            view.handleDrawResult((LuckyRedGoBean)bean);
            //加载数据更新页面
            loadData();
        }
    }

    /**
     * Marks the video ad as watched before asking the view to start, so autoStartIfReady runs with
     * that flag already set.
     */
    public void startLuckyRed() {
        if(view!=null){
            view.setVideoAdWatched(true);
            view.autoStartIfReady();
        }
    }

    public void showMessage(String msg, int what) {
        if(view == null){
            return;
        }
        view.showFetchError(msg);
    }

    public void onStop() {
        if(view!=null){
            view.startBannerAutoPlay();
        }
    }

    public void fetchData() {
        if(activity == null || presenter == null){
            return;
        }
        String sid = SpUtils.getString("sid",activity);
        presenter.fetchData(sid);
    }

    public void onDestroy() {
        if(view!=null) {
            view.onPause();
        }
    }

    public void onStart() {
        if(view!=null) {
            view.reportTask();
        }
    }

    public void release() {
        if(view!=null){
            view.onDestroy();
        }
        if(presenter!=null){
            presenter.detach();
        }
    }
}
