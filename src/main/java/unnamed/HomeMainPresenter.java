/*
 * Drives the home screen. refresh reads the stored "sid" session id and asks HomeMainModel for the
 * data. The result comes back through onDataLoaded or onLoadFailed and is passed to HomeMainModel2
 * for display. Without a session id, refresh asks AppConfigManager instead, and its onResult
 * callback refreshes again with load type 2. The loading flag keeps at most one home request in
 * flight. reportEvent sends a reward request through RewardRequestHandler.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.garrilix.wifi.bean.MainHeaderTaskBean;
import com.garrilix.wifi.utils.LogUtil;
import com.garrilix.wifi.utils.SpUtils;
import com.garrilix.wifi.utils.UserUtils;

import java.util.List;

public class HomeMainPresenter implements LogoutCallback {
    private HomeMainModel2 model;
    private HomeMainModel request;
    // 是否正在加载
    private boolean loading;

    /**
     * The loading flag is cleared here, in onDataLoaded, and when refresh falls back to the session request.
     */
    public void onLoadFailed(String msg, int requestType){
        loading = false;
        if(model == null){
            return;
        }
        model.showError(msg);
    }

    public void onDataLoaded(List<Object> data,int requestType){
        loading = false;
        if(model == null){
            return;
        }
        model.showTasks(data);
    }

    /**
     * A null context, or an Activity that is finishing or destroyed, counts as gone; any other
     * non-null Context counts as alive.
     */
    private boolean isContextGone() {
        Context context = this.context;
        if (context == null) {
            return true;
        }
        if (context instanceof Activity) {
            return ((Activity) context).isFinishing() || ((Activity) context).isDestroyed();
        }
        return false;
    }

    private Context context;
    /**
     * Fixed value passed as the last loadData argument, separate from the per-call loadType.
     */
    private int requestType = 2;
    private RewardRequestHandler reporter;
    public void reportEvent(String keyId) {
        String sessionId = SpUtils.getString("sid",context);
        // Nothing is sent unless a session id is stored.
        if (reporter != null && !TextUtils.isEmpty(sessionId)) {
            reporter.requestReward(sessionId,keyId);
        }
    }

    public HomeMainPresenter(Context context,RequestCallback callback,LoadCallback callback2){
        this.context = context;
        this.model = new HomeMainModel2(context,this,callback2);
        request = new HomeMainModel(this);
        new HomeTaskTracker(this);
        reporter = new RewardRequestHandler(callback);
    }

    private AppConfigManager sessionRequest;
    @Override
    public void onResult(int code, String result) {
        // Once the context is gone the result is dropped, so no refresh starts for a closed
        // Activity.
        if (isContextGone()) {
            return;
        }
        LogUtil.logError("HomeMainPresenter", "onSuccess  msg = "+result);
        refresh(2);
    }

    private void requestSession(){
        // A user who is not logged in gets no request, so a refresh without a session id then ends
        // with nothing loaded and no callback.
        if(!UserUtils.isLoggedIn()){
            return;
        }
        // Created lazily on first use and reused for later session requests.
        if(sessionRequest == null){
            sessionRequest = new AppConfigManager(this);
        }
        String sessionId = SpUtils.getString("sid", context);
        sessionRequest.requestConfig(sessionId);
    }

    @Override
    public void onFailure(String errMsg) {
        LogUtil.logError("HomeMainPresenter", "onSuccess  errMsg = "+errMsg);

    }

    public void showHeaderTasks(List<MainHeaderTaskBean> data, String sessionId) {
        if (model == null) {
            return;
        }
        model.showHeader(data);
    }

    public void refresh(int loadType) {
        if(context == null){
            return;
        }
        // A refresh made while a load is pending is dropped, not queued.
        if(loading){
            return;
        }
        loading = true;
        LogUtil.logError("HomeMainPresenter", "onRefresh  requestType = "+loadType);
        String sessionId = SpUtils.getString("sid", context);
        if(!TextUtils.isEmpty(sessionId)){
            request.loadData(sessionId,"home",loadType,requestType);
        }else{
            loading = false;
            requestSession();
        }
    }
}
