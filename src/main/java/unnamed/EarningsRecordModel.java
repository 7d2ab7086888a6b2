/*
 * Requests earnings records through NetClient and hands the parsed list to a ResultListener; the
 * model registers itself as the HTTP callback, so results come back through onSuccess or onError.
 * Success responses arrive untyped and are converted into a CountInfoBeanList before the listener
 * sees them.
 */
package unnamed;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.garrilix.net.NetClient;
import com.garrilix.wifi.bean.CountInfoBeanList;
import com.garrilix.wifi.utils.LogUtil;

/***
 * 收益记录model，处理解析
 */
public class EarningsRecordModel implements NetClient.HttpCallback {

    private NetClient requester;
    private ResultListener callback;

    public EarningsRecordModel(ResultListener withDrawSuccessActivity) {
        this.callback = withDrawSuccessActivity;
        requester = new NetClient();
    }

    public void requestRecords(String userId, String status) {
        if (requester != null) {
            requester.requestRecords(userId, status, this);
        }

    }

    // 收益记录
    @Override
    public void onSuccess(Object t, int requestCode, String message) {
        if (t == null) {
            return;
        }
        Gson gson = new Gson();

        // Serializing the untyped response and reading it back as CountInfoBeanList gives it a
        // concrete type; the listener only hears about it when both the bean and its list are
        // non-null, so such a response produces no callback at all.
        String json = gson.toJson(t);

        LogUtil.logError("ShouYiRecordModel", "json = " + json);

        if (TextUtils.isEmpty(json)) {
            return;
        }
        CountInfoBeanList countInfoBeanList = gson.fromJson(json, CountInfoBeanList.class);
        if (countInfoBeanList != null && countInfoBeanList.getList() != null) {
            if (callback == null) {
                return;
            }
            callback.onSuccess(countInfoBeanList.getList(), requestCode);

        }

    }


    @Override
    public void onError(boolean isNetProblem, int response, String errorMessage) {
        if (callback == null) {
            return;
        }
        // The network-problem flag is not passed on; the listener gets only the message and
        // response code.
        callback.onError(errorMessage, response);
    }

}
