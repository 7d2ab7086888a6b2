/*
 * Fetches home-screen reward video data through NetClient and forwards it to a ResultListener. The
 * model is its own typed callback, so onSuccess receives a RewardVideoBean directly with no JSON
 * conversion; a null bean is logged and ignored, and errors pass on only the message and response
 * code.
 */
package unnamed;

import com.garrilix.net.NetClient;
import com.garrilix.wifi.bean.RewardVideoBean;
import com.garrilix.wifi.utils.LogUtil;

/***
 * 首页激励视频
 */
public class HomeRewardVideoModel implements NetClient.HttpCallback<RewardVideoBean> {

    private ResultListener callback;
    private NetClient requester;

    public HomeRewardVideoModel(ResultListener mainActivity) {
        this.callback = mainActivity;
        requester = new NetClient();
    }

    public void requestRewardVideo(String userId, String useriport) {
        if (requester != null) {
            requester.requestRewardVideo(userId, useriport, this);
        }
    }

    @Override
    public void onSuccess(RewardVideoBean t, int requestCode, String message) {
        LogUtil.logError(HomeRewardVideoModel.class.getSimpleName(), "HomeRewardVideoModel onSuccess");

        if (t == null) {
            return;
        }

        LogUtil.logError("HomeRewardVideoModel onSuccess ","num = " + t.getVideoNum() +" task = " +  t.getRandStr() );

        // The listener is optional; without one the result is only logged.
        if (callback != null) {
            callback.onSuccess(t, requestCode);
        }
    }

    @Override
    public void onError(boolean isNetProblem, int response, String errorMessage) {
        if (callback != null) {
            callback.onError(errorMessage, response);
        }
    }
}
