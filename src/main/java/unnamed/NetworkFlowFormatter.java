/*
 * Formats a byte count as a short size string for display and logs the result.
 */
package unnamed;

import com.garrilix.wifi.utils.LogUtil;

public class NetworkFlowFormatter {

    public static String formatBytes(long bytes2) {
        // Returned unchanged for inputs under one megabyte, including zero and negatives.
        String flow = "0 M";
        try {
            // Integer division picks the unit: 1,610,612,736 bytes gives 1 here and formats as
            // 1.5GB, while 5,242,880 bytes falls to MB as 5MB.
            if (bytes2/(1024*1024*1024)>=1){
                flow =  String.format("%.1f", (double) bytes2/(1024*1024*1024)) + "GB";
            } else if (bytes2/(1024*1024)>=1) {
                flow = String.format("%.0f", (double) bytes2/(1024*1024)) + "MB";
            } else {
                long sub = bytes2/(1024);
            }
        } catch (Exception e){
            e.printStackTrace();
        }
        LogUtil.logError("NetworkFlowManager","bytes "+bytes2+" result = "+flow);
        return flow;
    }
}
