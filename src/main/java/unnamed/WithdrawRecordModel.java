/*
 * Requests a page of withdrawal records through NetClient and hands the parsed list to a
 * ResultListener. onSuccess round-trips the untyped result through Gson, writing it to JSON and
 * reading it back as CzjlInfoBeanList; errors pass straight through with their code.
 */
package unnamed;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.garrilix.net.NetClient;
import com.garrilix.wifi.bean.CzjlInfoBeanList;
import com.garrilix.wifi.utils.LogUtil;

public class WithdrawRecordModel implements NetClient.HttpCallback {

    private NetClient request;
    private ResultListener listener;

    public WithdrawRecordModel(ResultListener listener) {
        this.listener = listener;
        this.request = new NetClient();
    }

    /**
     * size and page are sent as the strings given.
     */
    public void requestWithdrawRecords(String size, String page) {
        if (request != null) {
            request.postWithdrawRecords(size, page, this);
        }
    }

    @Override
    public void onSuccess(Object result, int code, String errMsg) {
        if (result == null) return;
        // Writing to JSON and reading it back turns whatever object type the client returns into
        // the typed bean.
        Gson gson = new Gson();
        String resultJson = gson.toJson(result);
        LogUtil.logError("TiXianRecordModel", "json = " + resultJson);

        if (TextUtils.isEmpty(resultJson)) return;

        CzjlInfoBeanList czjlInfoBeanList = gson.fromJson(resultJson, CzjlInfoBeanList.class);
        // A missing bean or list ends silently: the listener hears neither success nor error.
        if (czjlInfoBeanList == null || czjlInfoBeanList.getList() == null) return;

        if (listener == null) return;
        listener.onSuccess(czjlInfoBeanList.getList(), code);
    }

    @Override
    public void onError(boolean isServerError, int code, String errMsg) {
        if (listener == null) return;
        listener.onError(errMsg, code);
    }

}
