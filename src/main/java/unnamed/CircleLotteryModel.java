/*
 * Requests a lottery result for a click number through NetClient and reports the outcome to a
 * CirclePresenter. This object is the HTTP callback, so results arrive in onError or onSuccess.
 * onStart and onRestoreState do nothing.
 */
package unnamed;

import android.os.Bundle;

import com.garrilix.net.NetClient;
import com.garrilix.wifi.bean.CircleLotteryResultData;

public class CircleLotteryModel implements NetClient.HttpCallback<CircleLotteryResultData> {

    private CirclePresenter listener;
    private NetClient netClient;

    public CircleLotteryModel(CirclePresenter presenter) {
        listener = presenter;
        netClient = new NetClient();
    }


    /**
     * The result arrives in onError or onSuccess below.
     */
    public void requestLottery(String clickNo) {
        if (netClient != null)
            netClient.getCircleLottery(clickNo, this);
    }


    /**
     * 取消全部请求
     */
    public void cancelRequests() {
        if (netClient != null) {
            netClient.cancel();
        }
    }

    public void onStart() {

    }

    public void onRestoreState(Bundle savedInstanceState){

    }

    @Override
    public void onError(boolean isFromExceptionPoint, int errorCode, String errorMsg) {
        if (null != listener){
            // The presenter gets the error message with a fixed code of 1; the server's errorCode
            // is not passed on.
            listener.onError(errorMsg, 1);
        }
    }

    @Override
    public void onSuccess(CircleLotteryResultData lotteryData, int totalCount, String msg) {
        // A null result is ignored, so the presenter gets no call at all in that case.
        if (lotteryData != null && listener != null) {
            listener.onDataReceived(lotteryData, 1);
        }
    }
}
