/*
 * Declares eleven callbacks through which a home sign-in screen reports page, count, state,
 * loaded-data, error, click and refresh events to its listener.
 */
package unnamed;

import com.garrilix.wifi.bean.FlowExchangeBean;
import com.garrilix.wifi.bean.HomeMainSignBean;
import com.garrilix.wifi.bean.HomeSignTask;
import com.garrilix.wifi.v.sample.bean.AccessPoint;

public interface HomeSignListener {
    void onPageSelected(int index);

    void onCancel();

    void onCountChanged(int count);

    void onExchanged(FlowExchangeBean bean);

    void onError(String msg);

    void onStateChanged(String key, boolean isCheck);

    void onSignLoaded(HomeMainSignBean bean);

    void onItemClicked(int position, WifiListHelper wifiListHelper);

    void onTaskLoaded(HomeSignTask lastData);

    void onWifiClicked(AccessPoint accessPoint, int position, WifiListHelper wifiListHelper);

    void onRefresh();

}
