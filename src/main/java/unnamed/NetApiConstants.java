package unnamed;

import com.garrilix.net.NetClient;

public class NetApiConstants implements NetClient.HttpCallback {

    /**
     * Static and mutable, so every reader sees the last value assigned.
     */
    public static String apiUrl;
}
