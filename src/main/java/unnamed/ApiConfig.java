package unnamed;

/**
 * Backend address. It comes from the system property garrilix.api.base (set by the backend
 * stand-in when it starts) and falls back to the stand-in's default port on this machine.
 */
public class ApiConfig {

    public static final String PROPERTY = "garrilix.api.base";

    public static String baseUrl = System.getProperty(PROPERTY, "http://127.0.0.1:8631/");

    public static String getBaseUrl() {
        return System.getProperty(PROPERTY, baseUrl);
    }

    /** WeChat's open API (sign-in token, user info): system property garrilix.wx.base, else the backend stand-in here. */
    public static String getWxBaseUrl() {
        return System.getProperty("garrilix.wx.base", getBaseUrl());
    }
}
