package unnamed;

import com.garrilix.wifi.bean.FlowExchangeBean;

/**
 * Host of the charging page view: shows the gold it earned and the page's messages.
 */
public interface HomeNavigator {

    void showRewardGold(String gold, boolean showTip);

    void addGold(int gold);

    void setAdContent(String content);

    void onFlowExchange(FlowExchangeBean bean);
}
