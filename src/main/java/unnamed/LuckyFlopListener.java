/*
 * Receives loaded draw info, the prize with its multiple, error messages and close.
 */
package unnamed;

import com.garrilix.wifi.bean.LuckyFlopInfoData;

/**
 * @desc：翻牌回调
 */
public interface LuckyFlopListener {
    void onInfoLoaded(LuckyFlopInfoData data);

    void onResult(String prize, String multiple);

    void onError(String msg);

    void onClose();

}
