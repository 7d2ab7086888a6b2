/*
 * Holds one mutable static string, apiUrl, shared across the app.
 */
package unnamed;

import com.garrilix.net.NetClient;

public class NetApiConstants {

    public static String apiUrl;
}
