package unnamed;

import com.garrilix.wifi.bean.BannerBean;

import java.util.List;

/**
 * One of these receives either the loaded banner list or an error code with a message.
 */
public interface BannerCallback {
    /**
     * 横幅加载成功
     *
     * @param bannerList 横幅集合
     */
    void onBannersLoaded(List<BannerBean> bannerList);

    /**
     * 横幅加载失败
     *
     * @param err 失败的错误码
     * @param msg 失败的错误信息
     */
    void onError(int err, String msg);

}
