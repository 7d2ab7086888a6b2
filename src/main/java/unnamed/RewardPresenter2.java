package unnamed;

import android.os.Bundle;

import com.garrilix.net.NetClient;
import com.garrilix.wifi.bean.PowerUpRewardBean;
import com.garrilix.wifi.bean.SignRewardBean;

/**
 * Power-up and sign-in rewards of the power-up tab.
 */
public class RewardPresenter2 implements NetClient.HttpCallback<Object> {

    private BatteryChangePresenter presenter;
    private NetClient client = new NetClient();

    public RewardPresenter2(BatteryChangePresenter presenter) {
        this.presenter = presenter;
    }

    public void requestPowerUp(String sid, String type) {
        if (client != null) {
            client.requestPowerUp(sid, type, this);
        }
    }

    public void requestSign(String sid, String day) {
        if (client != null) {
            client.requestSign(sid, day, this);
        }
    }

    public void cancelRequest() {
        if (client != null) {
            client.cancel();
        }
    }

    public void release() {
        cancelRequest();
        client = null;
        presenter = null;
    }

    public void restoreState(Bundle savedInstanceState) {
    }

    @Override
    public void onSuccess(Object data, int status, String msg) {
        if (presenter == null) {
            return;
        }
        if (data instanceof PowerUpRewardBean) {
            presenter.showPowerUpReward((PowerUpRewardBean) data);
        } else if (data instanceof SignRewardBean) {
            presenter.showSignReward((SignRewardBean) data);
        }
    }

    @Override
    public void onError(boolean serverError, int code, String msg) {
        if (presenter != null) {
            presenter.showMessage(msg, code);
        }
    }
}
