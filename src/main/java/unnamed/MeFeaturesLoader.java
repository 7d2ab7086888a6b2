/*
 * Fetches a feature list through NetClient and flattens it into display items for a listener.
 * onSuccess serializes the response back to JSON with Gson and hands it to parseFeatures.
 * parseFeatures walks the "list" array and keeps the inner list items of entries whose type is 5,
 * flagging the first and last item of each entry. The parsed list is kept in meFeatures and passed
 * to the listener, while errors pass only their message on.
 */
package unnamed;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.garrilix.net.NetClient;
import com.garrilix.wifi.bean.HomeMeFeatures;
import com.garrilix.wifi.utils.LogUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class MeFeaturesLoader implements NetClient.HttpCallback {

    private NetClient netClient;
    private ResultListener listener;

    private List<Object> meFeatures;

    public MeFeaturesLoader(ResultListener listener) {
        this.listener = listener;
        this.netClient = new NetClient();
    }

    public void loadFeatures(String url, String path) {
        if (netClient != null) {
            netClient.request(url, path, this);
        }
    }

    /**
     * Returns null for empty data or a missing or empty "list". Entries without a type, other
     * types and empty data lists are skipped. Any exception is caught and the items gathered so
     * far are returned. Example: [{type:5,data:{list:[a,b,c]}}] gives [a,b,c], with a marked first
     * and c's divider hidden.
     */
    public static List<Object> parseFeatures(String data) {
        if (TextUtils.isEmpty(data)) {
            return null;
        }
        List<Object> meFeatures = null;
        try {
            meFeatures = new ArrayList<>();
            String list = new JSONObject(data).optString("list", "");
            if (TextUtils.isEmpty(list)) {
                return null;
            }
            Gson gson = new Gson();
            JsonParser parser = new JsonParser();
            JsonArray jsonArray = parser.parse(list).getAsJsonArray();
            for (int i = 0; i < jsonArray.size(); i++) {
                JsonElement element = jsonArray.get(i);
                // A non-object element throws here, ending the loop through the catch with a
                // partial list.
                JsonObject jsonObject = element.getAsJsonObject();
                if (jsonObject == null || jsonObject.isJsonNull() || jsonObject.get("type") == null) {
                    continue;
                }
                int type = jsonObject.get("type").getAsInt();
                LogUtil.logError("MeModel", "type = " + type);
                switch (type) {
                    case 5:
                        HomeMeFeatures entity = gson.fromJson(jsonObject, HomeMeFeatures.class);
                        if (entity == null || entity.getData() == null || entity.getData().getList() == null
                                || entity.getData().getList().isEmpty()) {
                            continue;
                        }
                        int listSize = entity.getData().getList().size();
                        // The last item of each entry hides its divider, and its first item, if
                        // non-null, is marked first.
                        HomeMeFeatures.DataBean.ListBean itemBean = entity.getData().getList().get(listSize - 1);
                        if (itemBean != null) {
                            itemBean.setHideDivider(true);
                        }
                        if (entity.getData() != null && entity.getData().getList() != null) {
                            for (int j = 0; j < entity.getData().getList().size(); j++) {
                                HomeMeFeatures.DataBean.ListBean item = entity.getData().getList().get(j);
                                if (item != null) {
                                    if (j == 0) {
                                        item.setFirst(true);
                                    }
                                    meFeatures.add(item);
                                }
                            }
                        }
                        break;
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return meFeatures;
    }

    @Override
    public void onSuccess(Object data, int actionType, String errMsg) {
        if (data == null) {
            return;
        }
        String json = new Gson().toJson(data);
        List<Object> results = parseFeatures(json);
        this.meFeatures = results;
        if (listener != null) {
            listener.onSuccess(results, actionType);
        }
    }

    @Override
    public void onError(boolean rspParseOk, int actionType, String errMsg) {
        if (listener != null) {
            listener.onError(errMsg, actionType);
        }
    }
}
