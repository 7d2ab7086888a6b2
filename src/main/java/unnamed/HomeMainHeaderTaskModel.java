/*
 * Fetches a header task list over NetClient and delivers it to a HomeNetSpeedPresenter and a
 * BatteryChangePresenter, either of which may be null. The class is its own HttpCallback:
 * onSuccess converts the response into MainBatteryHeaderTaskBeanList, and any missing data reaches
 * both receivers as an empty list. Errors are only logged, so receivers hear nothing on failure.
 */
package unnamed;

import android.os.Bundle;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.garrilix.net.NetClient;
import com.garrilix.wifi.bean.MainBatteryHeaderTaskBeanList;
import com.garrilix.wifi.utils.LogUtil;

import java.util.ArrayList;

public class HomeMainHeaderTaskModel implements NetClient.HttpCallback {

    //回调接口
    private HomeNetSpeedPresenter listener;
    //获取数据工具类
    private NetClient client;
    private BatteryChangePresenter callback;

    public HomeMainHeaderTaskModel(HomeNetSpeedPresenter listener, BatteryChangePresenter callback) {
        this.listener = listener;
        this.callback = callback;
        this.client = new NetClient();
    }

    /**
     * 发送数据请求
     */
    public void fetch(String url) {
        // Blank URLs are ignored without any callback.
        if (client != null && !TextUtils.isEmpty(url)) {
            client.request(url, this);
        }
    }

    //释放资源
    public void cancel() {
        if (client != null) {
            client.cancelAll();
        }
    }

    @Override
    public void onError(boolean isFromCache, int errCode, String errMsg) {
        LogUtil.logError("HomeMainHeaderTaskModel", "errMsg = "+errMsg);
    }

    @Override
    public void onSuccess(Object obj, int errCode, String errMsg) {
        if (obj == null) {
            notifyEmpty();
            return;
        }
        // The response object is written back to JSON and parsed again, turning whatever type
        // NetClient returned into the typed list bean.
        Gson gson = new Gson();
        String json = gson.toJson(obj);
        if (TextUtils.isEmpty(json)) {
            notifyEmpty();
            return;
        }
        MainBatteryHeaderTaskBeanList data = gson.fromJson(json, MainBatteryHeaderTaskBeanList.class);
        if (data != null && data.getList() != null) {
            if (listener != null) {
                listener.showHeaderTasks(data.getList(), errMsg);
            }
            if (callback != null) {
                callback.showTaskList(data.getList(), errMsg);
            }

        } else {
            notifyEmpty();
        }
    }

    /**
     * Sends an empty list with the literal message "null", so receivers get a non-null list in the
     * no-data case.
     */
    private void notifyEmpty() {
        if (listener != null) {
            listener.showHeaderTasks(new ArrayList(), "null");
        }
        if (callback != null) {
            callback.showTaskList(new ArrayList(), "null");
        }
    }

    public void onFinish() {
    }

    public void onRestore(Bundle bundle) {

    }
}
