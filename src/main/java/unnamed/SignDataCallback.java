/*
 * Callback that hands one HomeMainSignBean to its implementer.
 */
package unnamed;

import com.garrilix.wifi.bean.HomeMainSignBean;

public interface SignDataCallback {
    void onSignData(HomeMainSignBean bean);
}
