/*
 * Passes a phone-verification request on to AtmWithdrawPresenter: withdraw sends sid and token
 * through NetClient, which calls this object back with the result.
 */
package unnamed;

import com.garrilix.net.NetClient;

/**
 * Sends the one-tap phone verification token; success reaches the presenter with code 211.
 */
public class AccountPresenter implements NetClient.HttpCallback<Object> {

    private final AtmWithdrawPresenter presenter;
    private final NetClient client = new NetClient();

    public AccountPresenter(AtmWithdrawPresenter presenter) {
        this.presenter = presenter;
    }

    public void withdraw(String sid, String token) {
        client.verifyPhone(sid, token, this);
    }

    @Override
    public void onSuccess(Object data, int status, String msg) {
        // The response data goes on with the fixed code 211, whatever status the server returned.
        presenter.handleWithdrawDone(data, 211);
    }

    @Override
    public void onError(boolean serverError, int code, String msg) {
        // Errors pass on only the message and the code.
        presenter.showMessage(msg, code);
    }
}
