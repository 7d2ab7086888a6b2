package unnamed;

import com.garrilix.wifi.bean.WiFiSafeBean;

import java.util.List;

/**
 * Host of WifiDetectView: asks for the check data and receives the checked items.
 */
public interface DetectResultCallback {

    void onDetectResult(List<WiFiSafeBean.SafeListBean> list);

    void requestDetect();
}
