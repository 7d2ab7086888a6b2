package unnamed;

import com.garrilix.wifi.v.sample.bean.AccessPoint;

import java.util.List;

/**
 * Receives the outcome of a WiFi scan, either the access point list or an error code.
 */
public interface WifiScanListener {
    /**
     * WIFI列表获取成功
     *
     * @param results WIFI结果列表
     */
    void onScanResult(List<AccessPoint> results);

    /**
     * WIFI扫描失败
     *
     * @param code 错误码
     */
    void onScanFailed(int code);
}
