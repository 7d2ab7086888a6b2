/*
 * Sends sign-in or power-up reward requests through NetClient and passes the results to the view.
 * Each request records a requestType tag. onSuccess passes data on only when the bean type matches
 * the tag of the last request sent, and errors go to showMessage with that tag.
 */
package unnamed;

import android.os.Bundle;

import com.garrilix.net.NetClient;
import com.garrilix.wifi.bean.PowerUpRewardBean;
import com.garrilix.wifi.bean.SignRewardBean;

public class RewardPresenter implements NetClient.HttpCallback {

    private NetClient client;
    private BatteryChangePresenter view;
    /**
     * Holds only the latest request's tag; if two requests overlap, the earlier one's response is
     * checked against the later tag.
     */
    private int requestType;

    public RewardPresenter(BatteryChangePresenter view) {
        this.view = view;
        client = new NetClient();
    }

    public void restoreState(Bundle savedInstanceState) {

    }

    public void requestPowerUp(String powerActive, String dialogT) {
        if (client != null) {
            requestType = 2020090901;
            client.requestPowerUp(powerActive,dialogT, this);
        }
    }

    public void requestSign(String powerActive, String dialogT) {
        if (client != null) {
            requestType = 2020090900;
            client.requestSign(powerActive,dialogT, this);
        }
    }

    @Override
    public void onError(boolean isFromCache, int errorType, String errorMsg) {
        if (view != null) {
            view.showMessage(errorMsg, requestType);
        }
    }

    @Override
    public void onSuccess(Object data, int dataType, String msg) {
        // Null data is dropped silently, with no call to the view.
        if (data == null) {
            return;
        }
        // Data whose type does not match the current tag is ignored.
        if (requestType == 2020090900 && data instanceof SignRewardBean) {
            if (view != null) {
                view.showSignReward((SignRewardBean) data);
            }
        } else if (requestType == 2020090901 && data instanceof PowerUpRewardBean) {
            if (view != null) {
                view.showPowerUpReward((PowerUpRewardBean) data);
            }
        }
    }

    public void cancelRequest() {
        if (client != null) {
            client.cancel();
        }
    }

    public void release() {

    }
}
