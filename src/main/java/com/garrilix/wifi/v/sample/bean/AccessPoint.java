/*
 * Models one network in the WiFi list and builds the configuration needed to join it. An entry is
 * made from a scan result (name, signal, and security read from the capability string), a saved
 * configuration, a server list entry or a Parcel. update then marks the connected entry by
 * attaching the current WifiInfo and NetworkInfo, and that attachment drives both the status text
 * and the first sort position. generateNetworkConfig turns the security type and the password
 * given to setPassword into a WifiConfiguration for callers to add to the system. Parcel reading
 * and writing must list the fields in the same order.
 */
package com.garrilix.wifi.v.sample.bean;

import android.content.Context;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Parcel;
import android.os.Parcelable;

import com.garrilix.AppApplication;
import com.garrilix.wifi.R;

/**
 * One WiFi network of the list: from a scan result, a saved configuration, or the server's free
 * WiFi list. Sorted with the connected network first, then saved ones, then by signal.
 */
public class AccessPoint implements Comparable<AccessPoint>, Parcelable {
    /**
     * Security kinds derived from scan capabilities or from a configuration; securityToString
     * prints any other value as its default text.
     */
    public static final int SECURITY_NONE = 0;
    public static final int SECURITY_WEP = 1;
    public static final int SECURITY_PSK = 2;
    public static final int SECURITY_EAP = 3;

    /**
     * WPA variant, filled in only for scan results with PSK security; entries from other sources
     * keep PSK_UNKNOWN.
     */
    public static final int PSK_UNKNOWN = 0;
    public static final int PSK_WPA = 1;
    public static final int PSK_WPA2 = 2;
    public static final int PSK_WPA_WPA2 = 3;

    public String ssid;
    public String bssid;
    /**
     * Integer.MAX_VALUE means no signal is known; scan results and server entries set a real
     * value, and update sets one once the network is connected. getSignalLevel returns -1 for this
     * marker, and compareTo sorts it after any measured signal.
     */
    public int rssi = Integer.MAX_VALUE;
    public int security;
    public int pskType = PSK_UNKNOWN;
    /**
     * Any security other than SECURITY_NONE counts as secured; for server entries the security is
     * derived from this flag instead.
     */
    public boolean isSecured;
    /** A free network: saved without a password of ours, or from the server's free list. */
    public boolean freeConn;
    /** Connected with a password typed in this app. */
    public boolean isPwConn;
    public boolean isGuideDialog;
    public int connCount;
    /**
     * Non-null only while this is the connected network; update sets it and clears it.
     */
    public WifiInfo wifiInfo;
    public WifiConfiguration wifiConfiguration;
    /** time and status of a free network from the server. */
    public String time;
    public String status;

    /**
     * Current connection state, which update keeps together with wifiInfo.
     */
    private NetworkInfo networkInfo;
    /**
     * Read by generateNetworkConfig; passwordError is only carried through the Parcel in this
     * class.
     */
    private String password;
    private boolean passwordError;
    /**
     * Used to look up status strings; the constructors that take no Context use the application
     * context.
     */
    private Context context;

    /**
     * Takes the name, BSSID, level and security from the scan; pskType is worked out only for PSK
     * networks.
     */
    public AccessPoint(Context context, ScanResult result) {
        this.context = context;
        ssid = result.SSID;
        bssid = result.BSSID;
        rssi = result.level;
        security = getSecurity(result);
        if (security == SECURITY_PSK) {
            pskType = getPskType(result);
        }
        isSecured = security != SECURITY_NONE;
    }

    /**
     * A saved configuration carries no signal, so rssi stays at the out-of-range marker until
     * update finds the network connected. Surrounding quotes are stripped from the stored name so
     * that it matches scan names.
     */
    public AccessPoint(WifiConfiguration config) {
        context = AppApplication.getContext();
        ssid = config.SSID == null ? "" : removeDoubleQuotes(config.SSID);
        bssid = config.BSSID;
        security = getSecurity(config);
        isSecured = security != SECURITY_NONE;
        wifiConfiguration = config;
    }

    /**
     * The server list only says whether a network is secured, so a secured network is taken as
     * PSK.
     */
    public AccessPoint(String ssid, int rssi, boolean isSecured, boolean freeConn, String time, String status) {
        context = AppApplication.getContext();
        this.ssid = ssid;
        this.rssi = rssi;
        this.isSecured = isSecured;
        this.security = isSecured ? SECURITY_PSK : SECURITY_NONE;
        this.freeConn = freeConn;
        this.time = time;
        this.status = status;
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them; the context is not part of
     * the Parcel, so it is reset to the application context.
     */
    protected AccessPoint(Parcel in) {
        context = AppApplication.getContext();
        ssid = in.readString();
        bssid = in.readString();
        rssi = in.readInt();
        security = in.readInt();
        pskType = in.readInt();
        isSecured = in.readByte() != 0;
        freeConn = in.readByte() != 0;
        isPwConn = in.readByte() != 0;
        isGuideDialog = in.readByte() != 0;
        connCount = in.readInt();
        time = in.readString();
        status = in.readString();
        password = in.readString();
        passwordError = in.readByte() != 0;
        wifiInfo = in.readParcelable(WifiInfo.class.getClassLoader());
        wifiConfiguration = in.readParcelable(WifiConfiguration.class.getClassLoader());
        networkInfo = in.readParcelable(NetworkInfo.class.getClassLoader());
    }

    /**
     * WEP is tested first, then PSK, then EAP: "[WPA2-PSK-CCMP][ESS]" gives PSK, "[WPA2-EAP-CCMP]"
     * gives EAP and "[ESS]" gives none.
     */
    private static int getSecurity(ScanResult result) {
        String cap = result.capabilities == null ? "" : result.capabilities;
        if (cap.contains("WEP")) {
            return SECURITY_WEP;
        } else if (cap.contains("PSK")) {
            return SECURITY_PSK;
        } else if (cap.contains("EAP")) {
            return SECURITY_EAP;
        }
        return SECURITY_NONE;
    }

    private static int getPskType(ScanResult result) {
        // "WPA2-PSK" does not contain "WPA-PSK", so "[WPA-PSK-TKIP][WPA2-PSK-CCMP]" sets both
        // flags and a WPA2-only string gives PSK_WPA2.
        boolean wpa = result.capabilities.contains("WPA-PSK");
        boolean wpa2 = result.capabilities.contains("WPA2-PSK");
        if (wpa2 && wpa) {
            return PSK_WPA_WPA2;
        } else if (wpa2) {
            return PSK_WPA2;
        } else if (wpa) {
            return PSK_WPA;
        }
        return PSK_UNKNOWN;
    }

    /**
     * Key management decides first; only when neither PSK nor EAP is set does a key in WEP slot 0
     * mark the network as WEP.
     */
    private static int getSecurity(WifiConfiguration config) {
        if (config.allowedKeyManagement.get(WifiConfiguration.KeyMgmt.WPA_PSK)) {
            return SECURITY_PSK;
        }
        if (config.allowedKeyManagement.get(WifiConfiguration.KeyMgmt.WPA_EAP)
                || config.allowedKeyManagement.get(WifiConfiguration.KeyMgmt.IEEE8021X)) {
            return SECURITY_EAP;
        }
        return (config.wepKeys != null && config.wepKeys[0] != null) ? SECURITY_WEP : SECURITY_NONE;
    }

    public static String securityToString(int security, int pskType) {
        switch (security) {
            case SECURITY_WEP:
                return "WEP";
            case SECURITY_PSK:
                if (pskType == PSK_WPA) {
                    return "WPA PSK";
                } else if (pskType == PSK_WPA2) {
                    return "WPA2 PSK";
                } else if (pskType == PSK_WPA_WPA2) {
                    return "WPA/WPA2 PSK";
                }
                return "PSK";
            case SECURITY_EAP:
                return "802.1x EAP";
            default:
                return "无";
        }
    }

    /**
     * Quoted "Home" gives Home; a single quote character, or a name quoted on one side only, is
     * returned unchanged.
     */
    public static String removeDoubleQuotes(String string) {
        if (string == null) {
            return null;
        }
        int length = string.length();
        if (length > 1 && string.charAt(0) == '"' && string.charAt(length - 1) == '"') {
            return string.substring(1, length - 1);
        }
        return string;
    }

    /**
     * Used for names in new configurations and for matching a configuration in update.
     */
    public String getQuotedSSID() {
        return "\"" + ssid + "\"";
    }

    public void setWifiConfiguration(WifiConfiguration config) {
        wifiConfiguration = config;
    }

    /** Saved on the phone: the configuration has a network id (one built before addNetwork has none). */
    public boolean isSaved() {
        return wifiConfiguration != null && wifiConfiguration.networkId != -1;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setPasswordError(boolean passwordError) {
        this.passwordError = passwordError;
    }

    /**
     * Builds the configuration to add for this network from its security and the password set.
     */
    public void generateNetworkConfig() {
        WifiConfiguration config = new WifiConfiguration();
        config.SSID = getQuotedSSID();
        // A null password is treated as empty, so a PSK network then gets a pair of quotes with
        // nothing between them.
        String pass = password == null ? "" : password;
        switch (security) {
            case SECURITY_WEP:
                config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
                config.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.OPEN);
                config.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.SHARED);
                int length = pass.length();
                // 10, 26 or 58 hex digits are taken as a key, anything else as a text password.
                if ((length == 10 || length == 26 || length == 58) && pass.matches("[0-9A-Fa-f]*")) {
                    config.wepKeys[0] = pass;
                } else {
                    config.wepKeys[0] = "\"" + pass + "\"";
                }
                config.wepTxKeyIndex = 0;
                break;
            case SECURITY_PSK:
                config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_PSK);
                // Exactly 64 hex digits are taken as a raw key and stored as they are; anything
                // else, such as abc123, is a passphrase and is stored inside quotes.
                if (pass.matches("[0-9A-Fa-f]{64}")) {
                    config.preSharedKey = pass;
                } else {
                    config.preSharedKey = "\"" + pass + "\"";
                }
                break;
            // Only key management is set for EAP; no identity or credential is filled in.
            case SECURITY_EAP:
                config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_EAP);
                config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.IEEE8021X);
                break;
            default:
                config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
                break;
        }
        // The new configuration has no network id, so isSaved reads false for this entry
        // afterwards.
        wifiConfiguration = config;
    }

    /**
     * Applies the current connection: this network takes the WifiInfo and NetworkInfo when the
     * connection is to its SSID, and drops them otherwise. Returns whether anything changed.
     */
    public boolean update(WifiConfiguration config, WifiInfo info, NetworkInfo networkInfo) {
        boolean updated = false;
        // The two names are compared with quotes removed, because the name that WifiInfo reports
        // may be quoted.
        if (info != null && ssid != null && ssid.equals(removeDoubleQuotes(info.getSSID()))) {
            // A network that was not connected before counts as changed.
            updated = wifiInfo == null;
            // Takes the configuration only when it names this network and is a different object
            // from the one already held.
            if (config != null && getQuotedSSID().equals(config.SSID) && wifiConfiguration != config) {
                wifiConfiguration = config;
                updated = true;
            }
            // A reading of -127 leaves rssi unchanged.
            if (info.getRssi() != -127 && rssi != info.getRssi()) {
                rssi = info.getRssi();
                updated = true;
            }
            // When either NetworkInfo is missing, the result is always reported as changed.
            if (networkInfo == null || this.networkInfo == null
                    || networkInfo.getDetailedState() != this.networkInfo.getDetailedState()) {
                updated = true;
            }
            wifiInfo = info;
            this.networkInfo = networkInfo;
        } else if (wifiInfo != null) {
            updated = true;
            wifiInfo = null;
            this.networkInfo = null;
        }
        return updated;
    }

    /**
     * The connection step of this network (network_wifi_status_*), "saved" for a saved network not
     * in use, or "" otherwise.
     */
    public String getStatusSummary() {
        // Needs both connection objects; states not listed, such as DISCONNECTED, fall through to
        // the saved check.
        if (wifiInfo != null && networkInfo != null) {
            switch (networkInfo.getDetailedState()) {
                case CONNECTING:
                case AUTHENTICATING:
                    return context.getString(R.string.network_wifi_status_authenticating);
                case OBTAINING_IPADDR:
                    return context.getString(R.string.network_wifi_status_obtaining_ip_address);
                case CONNECTED:
                    return context.getString(R.string.network_wifi_status_connected);
                default:
                    break;
            }
        }
        if (isSaved()) {
            return context.getString(R.string.network_wifi_status_saved);
        }
        return "";
    }

    /** Signal level 0-3 for the signal icon, -1 when out of range. */
    public int getSignalLevel() {
        if (rssi == Integer.MAX_VALUE) {
            return -1;
        }
        return WifiManager.calculateSignalLevel(rssi, 4);
    }

    public int getSignalPercent(int rssi) {
        // 101 levels give 0 to 100 for use as a percentage; this reads the given rssi, not the
        // field.
        return WifiManager.calculateSignalLevel(rssi, 101);
    }

    @Override
    public int compareTo(AccessPoint other) {
        // Sort order is the connected entry first, then entries with a known signal, then saved
        // ones, then stronger signal, then name ignoring case; a negative result puts this entry
        // first.
        if (wifiInfo != null && other.wifiInfo == null) return -1;
        if (wifiInfo == null && other.wifiInfo != null) return 1;
        if (rssi != Integer.MAX_VALUE && other.rssi == Integer.MAX_VALUE) return -1;
        if (rssi == Integer.MAX_VALUE && other.rssi != Integer.MAX_VALUE) return 1;
        if (isSaved() && !other.isSaved()) return -1;
        if (!isSaved() && other.isSaved()) return 1;
        // The other entry's level minus this one's, so a stronger level sorts earlier: own level 3
        // against the other's 1 gives -2.
        int difference = WifiManager.calculateSignalLevel(other.rssi, 4)
                - WifiManager.calculateSignalLevel(rssi, 4);
        if (difference != 0) {
            return difference;
        }
        // String.valueOf turns a null name into "null", so the comparison does not fail on null.
        return String.valueOf(ssid).compareToIgnoreCase(String.valueOf(other.ssid));
    }

    /** One entry per network name and security, whatever the number of base stations. */
    @Override
    public boolean equals(Object o) {
        if (!(o instanceof AccessPoint)) return false;
        AccessPoint other = (AccessPoint) o;
        // BSSID and signal are ignored, so base stations sharing one name and security merge into
        // one entry; hashCode uses the same two fields to stay consistent.
        return security == other.security && String.valueOf(ssid).equals(String.valueOf(other.ssid));
    }

    @Override
    public int hashCode() {
        return String.valueOf(ssid).hashCode() * 31 + security;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order here must match the Parcel constructor field for field, so a new field has to
        // be added at the same place in both.
        dest.writeString(ssid);
        dest.writeString(bssid);
        dest.writeInt(rssi);
        dest.writeInt(security);
        dest.writeInt(pskType);
        dest.writeByte((byte) (isSecured ? 1 : 0));
        dest.writeByte((byte) (freeConn ? 1 : 0));
        dest.writeByte((byte) (isPwConn ? 1 : 0));
        dest.writeByte((byte) (isGuideDialog ? 1 : 0));
        dest.writeInt(connCount);
        dest.writeString(time);
        dest.writeString(status);
        dest.writeString(password);
        dest.writeByte((byte) (passwordError ? 1 : 0));
        dest.writeParcelable(wifiInfo, flags);
        dest.writeParcelable(wifiConfiguration, flags);
        dest.writeParcelable(networkInfo, flags);
    }

    /**
     * Lets Android rebuild entries from a Parcel, for example when one is passed in an Intent.
     */
    public static final Creator<AccessPoint> CREATOR = new Creator<AccessPoint>() {
        @Override
        public AccessPoint createFromParcel(Parcel in) {
            return new AccessPoint(in);
        }

        @Override
        public AccessPoint[] newArray(int size) {
            return new AccessPoint[size];
        }
    };
}
