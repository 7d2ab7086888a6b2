/*
 * Turns the presenter's results into LoadCallback signals without reading the data: task and
 * header results both call onLoaded, and an error calls onFailed with its message. The context and
 * presenter passed in are not kept.
 */
package unnamed;

import android.content.Context;

import com.garrilix.wifi.bean.MainHeaderTaskBean;

import java.util.List;

/**
 * Passes the home presenter's load results on to its LoadCallback, when there is one.
 */
public class HomeMainModel2 {

    private final LoadCallback callback;

    public HomeMainModel2(Context context, HomeMainPresenter presenter, LoadCallback callback) {
        this.callback = callback;
    }

    public void showTasks(List<Object> data) {
        if (callback != null) {
            callback.onLoaded();
        }
    }

    public void showHeader(List<MainHeaderTaskBean> data) {
        if (callback != null) {
            callback.onLoaded();
        }
    }

    public void showError(String msg) {
        if (callback != null) {
            callback.onFailed(msg);
        }
    }
}
