package unnamed;

import android.app.Activity;

import com.garrilix.net.NetClient;
import com.garrilix.wifi.utils.SpUtils;
import com.google.gson.JsonElement;
import com.orhanobut.hawk.Hawk;

/**
 * Interstitial ads at the tool pages' result positions, played through the full-screen video
 * presenter.
 */
public class InterstitialAdHelper {

    private static InterstitialAdHelper instance;

    public static synchronized InterstitialAdHelper getInstance(Activity activity) {
        if (instance == null) {
            instance = new InterstitialAdHelper();
        }
        return instance;
    }

    public void show(Activity activity, int position) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        FullScreenVideoPresenter.getInstance(activity).showFullScreenVideoAt(activity, position);
    }

    /**
     * Tab red-dot count request (Index/tabRed): the count of a tab type (1002 video, 1009 news,
     * 1004 me) is stored under its KEY_HOME_TAB_*_COUNT; other types store nothing.
     */
    public void request(Activity activity, final int type) {
        new NetClient().requestTabRed(SpUtils.getString("sid", activity), String.valueOf(type), new NetClient.HttpCallback<JsonElement>() {
            @Override
            public void onSuccess(JsonElement data, int status, String msg) {
                String key = type == 1002 ? "KEY_HOME_TAB_VIDEO_COUNT" : type == 1009 ? "KEY_HOME_TAB_NEWS_COUNT"
                        : type == 1004 ? "KEY_HOME_TAB_ME_COUNT" : null;
                if (key != null && data != null && data.isJsonObject() && data.getAsJsonObject().has("num")) {
                    Hawk.put(key, data.getAsJsonObject().get("num").getAsInt());
                }
            }

            @Override
            public void onError(boolean serverError, int code, String msg) {
            }
        });
    }
}
