/*
 * Wraps a WifiDetectView2 that is built from the activity, this delegate and a DetectConfig, and
 * passes each call through to it. Each forwarding method skips the call when presenter is null,
 * except getView, which uses it directly.
 */
package unnamed;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.garrilix.wifi.bean.WifiDetectBean;

public class WifiDetectDelegate {
    private WifiDetectView2 presenter;

    public WifiDetectDelegate(Activity activity, DetectConfig config) {
        // The view receives this delegate along with the activity and config.
        presenter = new WifiDetectView2(activity, this, config);
    }

    public void bindBean(WifiDetectBean bean) {
        if (presenter != null) {
            presenter.showSignalResult(bean);
        }
    }

    public void restoreState(Bundle state) {
        if (presenter != null) {
            presenter.initView(state);
        }
    }

    public void stopAnimation() {
        if (presenter != null) {
            presenter.stopAnimation();
        }
    }

    public View getView() {
        return presenter.getView();
    }

    public void showDetectResult(WifiDetectBean result) {
        if (presenter != null) {
            presenter.showEngineResult(result);
        }
    }

    /**
     * start passes through to showComplete, and restoreState passes through to initView.
     */
    public void start() {
        if (presenter != null) {
            presenter.showComplete();
        }
    }

    public void restartDetect() {
        if (presenter != null) {
            presenter.restartDetect();
        }
    }
}
