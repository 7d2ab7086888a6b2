/*
 * Runs WifiConnector and WifiConnectionRecorder against Robolectric's shadow WifiManager and the
 * test application. The first test covers three cases: a saved network is enabled by its id, an
 * open unsaved network is added and joined, and a secured unsaved one is refused. The second test
 * checks that the recorder answers true only for a name it saved.
 */
package com.garrilix.wifi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;

import com.garrilix.wifi.utils.WifiConnector;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowScanResult;

import java.util.Arrays;

import unnamed.WifiConnectionRecorder;

/** Connecting a saved network by name, and today's record of a free network. */
@RunWith(RobolectricTestRunner.class)
public class WifiConnectTest {

    @Test
    public void connectsASavedNetworkByItsName() {
        Context context = RuntimeEnvironment.getApplication();
        WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        WifiConfiguration saved = new WifiConfiguration();
        // Saved configurations keep the SSID in double quotes, while connect takes the bare name.
        saved.SSID = "\"Cafe\"";
        int id = wifi.addNetwork(saved);

        assertTrue(new WifiConnector(context).connect("Cafe"));
        // The first element of getLastEnabledNetwork is the id last passed to enableNetwork.
        assertEquals(id, shadowOf(wifi).getLastEnabledNetwork().first.intValue());
        shadowOf(wifi).setScanResults(Arrays.asList(
                ShadowScanResult.newInstance("Library", "00:11:22:33:44:02", "[ESS]", -70, 2412),
                ShadowScanResult.newInstance("Office", "00:11:22:33:44:03", "[WPA2-PSK-CCMP][ESS]", -60, 2412)));
        assertTrue(new WifiConnector(context).connect("Library")); // open and not saved: added, then joined
        assertFalse(new WifiConnector(context).connect("Office")); // secured and not saved: never added as open
        // Two configurations remain, Cafe and the added Library; Office never became one.
        assertEquals(2, wifi.getConfiguredNetworks().size());
    }

    @Test
    public void remembersAConnectionForToday() {
        WifiConnectionRecorder recorder = new WifiConnectionRecorder(RuntimeEnvironment.getApplication());
        assertFalse(recorder.isRecentlyConnected("Free"));
        recorder.saveConnection("Free");
        assertTrue(recorder.isRecentlyConnected("Free"));
        // A different name stays unrecorded, so the record is kept per network name.
        assertFalse(recorder.isRecentlyConnected("Cafe"));
    }
}
