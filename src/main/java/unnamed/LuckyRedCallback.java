package unnamed;

import com.garrilix.wifi.bean.LuckyRedGoBean;

/**
 * Host of the lucky red packet view: the draw's prize, an empty draw, a tapped banner task.
 */
public interface LuckyRedCallback {

    void onRedPacketEmpty();

    void onRedPacketResult(LuckyRedGoBean bean);

    void onBannerClicked(String taskId);
}
