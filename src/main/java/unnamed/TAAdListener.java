/*
 * Callbacks for an ad's lifecycle: load, show, click, close, error and success.
 */
package unnamed;

import com.garrilix.wifi.bean.TAAdBean;

public interface TAAdListener {

    void onAdShow();

    void onAdClosed();

    void onAdError(String msg, int code);

    void onAdLoaded();

    void onAdClick();

    void onAdSuccess(TAAdBean entity, String times);
}
