/*
 * Requests the daily-ATM data with the stored session id and passes the result, or the error
 * message, to DayAtmFragment. destroy cancels the client and drops both references. After that,
 * loadData does nothing and late callbacks reach no view.
 */
package unnamed;

import android.app.Activity;

import com.garrilix.net.NetClient;
import com.garrilix.wifi.bean.DayAtmBean;
import com.garrilix.wifi.utils.SpUtils;

/**
 * Loads the daily-ATM page (money layer and its tasks) for DayAtmFragment.
 */
public class AtmPresenter implements NetClient.HttpCallback<DayAtmBean> {

    private Activity activity;
    private DayAtmFragment view;
    private final NetClient client = new NetClient();

    public AtmPresenter(Activity activity, DayAtmFragment view) {
        this.activity = activity;
        this.view = view;
    }

    public void loadData() {
        if (activity != null) {
            // The session id is read from SpUtils under "sid" with the activity as context.
            client.requestDayAtm(SpUtils.getString("sid", activity), this);
        }
    }

    public void destroy() {
        client.cancel();
        activity = null;
        view = null;
    }

    @Override
    public void onSuccess(DayAtmBean data, int status, String msg) {
        // Null data is dropped, so the view gets neither bindData nor onLoadFail.
        if (view != null && data != null) {
            view.bindData(data);
        }
    }

    @Override
    public void onError(boolean serverError, int code, String msg) {
        if (view != null) {
            view.onLoadFail(msg);
        }
    }
}
