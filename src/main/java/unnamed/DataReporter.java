/*
 * Requests the ad banners for a session id and page type, decodes the list array of the reply into
 * BannerBean objects and hands them to the callback. Network errors pass their code and message
 * straight on.
 */
package unnamed;

import com.garrilix.net.NetClient;
import com.garrilix.wifi.bean.BannerBean;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.reflect.TypeToken;

import java.util.List;

/**
 * Loads the image banners of a page (page ads by page type) for a BannerCallback.
 */
public class DataReporter implements NetClient.HttpCallback<JsonElement> {

    private final BannerCallback callback;
    private final NetClient client = new NetClient();

    public DataReporter(BannerCallback callback) {
        this.callback = callback;
    }

    public void report(String sid, String type) {
        client.requestPageAds(sid, type, this);
    }

    @Override
    public void onSuccess(JsonElement data, int status, String msg) {
        // A reply that is not an object with a list field is dropped silently, so the callback
        // gets neither banners nor an error.
        if (callback == null || data == null || !data.isJsonObject() || !data.getAsJsonObject().has("list")) {
            return;
        }
        // The TypeToken keeps the List<BannerBean> element type that erasure would lose, so Gson
        // builds BannerBean items and not maps.
        List<BannerBean> banners = new Gson().fromJson(data.getAsJsonObject().get("list"),
                new TypeToken<List<BannerBean>>() { }.getType());
        callback.onBannersLoaded(banners);
    }

    @Override
    public void onError(boolean serverError, int code, String msg) {
        if (callback != null) {
            callback.onError(code, msg);
        }
    }
}
