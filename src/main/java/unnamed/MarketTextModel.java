/*
 * Loads marketing guide entries through NetClient and turns them into a mixed list of
 * WiFiTextBean, WiFiSafeBean and WiFiFreeBean objects chosen by each entry's position. onSuccess
 * serializes the response to JSON, parses it with the static parseMarketList, stores the raw JSON
 * in Hawk and passes the list to the listener; because the parser is static, the cached JSON can
 * be parsed again without a model instance.
 */
package unnamed;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.garrilix.net.NetClient;
import com.garrilix.wifi.bean.WiFiFreeBean;
import com.garrilix.wifi.bean.WiFiSafeBean;
import com.garrilix.wifi.bean.WiFiTextBean;
import com.garrilix.wifi.utils.LogUtil;
import com.orhanobut.hawk.Hawk;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/***
 * 市场部运营引导model
 */
public class MarketTextModel implements NetClient.HttpCallback {

    private ResultListener callback;
    private List<Object> cachedList;
    private NetClient requester;

    public MarketTextModel(ResultListener safeActivity) {
        this.callback = safeActivity;
        requester = new NetClient();
    }

    /**
     * Returns null for empty input or a missing or empty list entry; if parsing throws partway,
     * the entries added before the failure are returned.
     */
    public static List<Object> parseMarketList(String data) {
        List<Object> result = null;
        try {
            if (TextUtils.isEmpty(data)) {
                return result;
            }
            result = new ArrayList<Object>();
            JSONObject obj = new JSONObject(data);
            // optString yields the list entry as text, an array's JSON form, which JsonParser then
            // reads back as an array; an element that is not an object makes getAsJsonObject throw
            // into the catch below.
            String listJson = obj.optString("list", "");

            if (TextUtils.isEmpty(listJson)) {
                return null;
            }
            Gson gson = new Gson();
            JsonParser parser = new JsonParser();
            JsonArray Jarray = parser.parse(listJson).getAsJsonArray();

            for (int i = 0; i < Jarray.size(); i++) {
                JsonObject jsonObject = Jarray.get(i).getAsJsonObject();

                if (jsonObject != null && !jsonObject.isJsonNull()) {
                    if (jsonObject.get("position") != null) {

                        int position = jsonObject.get("position").getAsInt();

                        LogUtil.logError("MarketTextModel", "position = " + position);

                        // Positions 1 and 3 share WiFiTextBean, 2 maps to WiFiSafeBean and 4 to
                        // WiFiFreeBean; entries with any other position or none are skipped, so
                        // {"list":[{"position":2},{"position":7}]} yields one WiFiSafeBean.
                        switch (position) {
                            case 1:
                            case 3:
                                WiFiTextBean wiFiListBean = gson.fromJson(jsonObject, WiFiTextBean.class);
                                result.add(wiFiListBean);
                                break;
                            case 4: {
                                WiFiFreeBean wiFiFreeBean = gson.fromJson(jsonObject, WiFiFreeBean.class);
                                result.add(wiFiFreeBean);

                                break;
                            }
                            case 2: {
                                WiFiSafeBean wiFiFreeBean = gson.fromJson(jsonObject, WiFiSafeBean.class);
                                result.add(wiFiFreeBean);

                                break;
                            }
                            default:
                                break;
                        }
                    }
                }
            }

            return result;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    public void requestData(String userId) {
        if (requester != null) {
            requester.requestMarketText(userId, this);
        }
    }

    @Override
    public void onSuccess(Object t, int requestCode, String message) {
        if (t == null) {
            return;
        }
        Gson gson = new Gson();
        String json = gson.toJson(t);
        cachedList = MarketTextModel.parseMarketList(json);
        // The raw JSON, not the parsed list, is cached, and this happens even when parsing
        // returned null.
        Hawk.put("KEY_FUN_CACHE_DATA", json);
        if (callback != null) {
            callback.onSuccess(cachedList, requestCode);
        }
    }

    @Override
    public void onError(boolean isNetProblem, int response, String errorMessage) {
        if (callback != null) {
            callback.onError(errorMessage, response);
        }
    }
}
