package unnamed;

import android.content.Context;

import com.garrilix.wifi.bean.MainHeaderTaskBean;
import com.garrilix.wifi.utils.SpUtils;

/**
 * Claims the gold of a home header task when it is started; the result reaches the callback as
 * RewardRequestHandler gives it.
 */
public class AddGoldTaskHandler {

    private final Context context;
    private final RewardRequestHandler handler;

    public AddGoldTaskHandler(Context context, RequestCallback callback) {
        this.context = context;
        handler = new RewardRequestHandler(callback);
    }

    public void start(MainHeaderTaskBean task) {
        if (task != null) {
            handler.requestReward(SpUtils.getString("sid", context), task.getTaskid());
        }
    }
}
