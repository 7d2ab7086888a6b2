/*
 * Callbacks for banner ad loading: the loaded ad list, or a count and message.
 */
package unnamed;

import com.garrilix.wifi.bean.BannerAdInfo;

import java.util.List;

public interface BannerAdListener {
    void onBannerLoaded(List<BannerAdInfo> mAdList);

    void onLoadFailed(int count, String loadInfo);
}
