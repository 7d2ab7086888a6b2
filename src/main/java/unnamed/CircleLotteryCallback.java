/*
 * Receives a lottery result or an error message, plus a separate completion signal.
 */
package unnamed;

import com.garrilix.wifi.bean.CircleLotteryResultData;

public interface CircleLotteryCallback {
    void onResult(CircleLotteryResultData data);

    void onError(String ret);

    void onComplete();
}
