package unnamed;

import com.garrilix.net.NetClient;

/**
 * Loads the user's account info (gold, money, withdrawal rules) for the withdraw screen; the
 * result reaches the presenter with code 111.
 */
public class UserPresenter implements NetClient.HttpCallback<Object> {

    private final AtmWithdrawPresenter presenter;
    private final NetClient client = new NetClient();

    public UserPresenter(AtmWithdrawPresenter presenter) {
        this.presenter = presenter;
    }

    public void getUserInfo(String sid, String type) {
        client.getUserInfo(sid, this);
    }

    @Override
    public void onSuccess(Object data, int status, String msg) {
        presenter.handleUserInfo(data, 111);
    }

    @Override
    public void onError(boolean serverError, int code, String msg) {
        presenter.showError(msg, code);
    }
}
