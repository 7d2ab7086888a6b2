/*
 * Holds the H5 ad page URL as a static, mutable field that AppConfigManager overwrites.
 */
package unnamed;

public class AdConfig {
    public static String h5AdUrl = "https://h5.ad1024.com/ad/t1/?tid=YOUR_TID&hid=YOUR_HID";
}
