package unnamed;

import com.garrilix.wifi.bean.WiFiSafeBean;

import java.util.List;

/**
 * Host of WifiDetectView3: asks for the check data and receives the checked items.
 */
public interface DetectListener {

    void onCheckRequested();

    void onDataReady(List<WiFiSafeBean.SafeListBean> list);
}
