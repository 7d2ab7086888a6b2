/*
 * Sends the app's config request through AppConfigManager against the test backend, with
 * tool_switch set to 1 and ad_switch set to 0. It then checks that the sid was written to both
 * SpUtils and PrefsHelper, that the mode value was stored in Hawk, and that both static flags were
 * set. The backend is started once for the whole class. Afterwards the server switches and the
 * static flags go back to their defaults, because later test classes run in the same process.
 */
package com.garrilix.wifi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.garrilix.AppApplication;
import com.garrilix.stub.BackendServer;
import com.garrilix.wifi.utils.PrefsHelper;
import com.garrilix.wifi.utils.SpUtils;
import com.orhanobut.hawk.Hawk;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import unnamed.AppConfigManager;
import unnamed.LogoutCallback;

/** The app config from the server stores the user id and the mode, and failures reach the start screens. */
@RunWith(RobolectricTestRunner.class)
public class AppConfigTest {

    @BeforeClass
    public static void startBackend() throws Exception {
        TestBackend.start();
    }

    @AfterClass
    public static void stopBackend() {
        // back to the server's defaults (reward mode, ads on) for the test classes that follow
        BackendServer.set("tool_switch", "0");
        BackendServer.set("ad_switch", "1");
        // These AppApplication fields are static, so without this reset they would carry into the
        // next test class.
        AppApplication.isFlagEnabled = false;
        AppApplication.skipSplash = false;
        TestBackend.stop();
    }

    @Test
    public void configStoresTheSidAndTheToolMode() {
        BackendServer.set("tool_switch", "1");
        BackendServer.set("ad_switch", "0");
        // A one-element array lets the anonymous callback write its outcome from inside the class;
        // null means no answer has come yet.
        final String[] result = new String[1];
        new AppConfigManager(new LogoutCallback() {
            @Override
            public void onResult(int code, String msg) {
                result[0] = "ok " + code;
            }

            @Override
            public void onFailure(String error) {
                result[0] = "failed " + error;
            }
        }).requestConfig("");
        // The callback runs asynchronously, so the test polls until either method has filled the
        // slot.
        TestBackend.await(() -> result[0] != null);

        // "ok 200" means onResult ran with code 200; on a failure the assert shows "failed"
        // followed by the error text instead.
        assertEquals("ok 200", result[0]);
        String sid = SpUtils.getString("sid", AppApplication.getContext());
        assertFalse(sid.isEmpty());
        // The same non-empty sid has to appear in both preference stores, because other screens
        // read it from either one.
        assertEquals(sid, PrefsHelper.getInstance(AppApplication.getContext()).getString("sid", ""));
        // With tool_switch 1 the config is expected to store 1 here; the default of 0 makes a
        // missing key fail the check.
        assertEquals(1, (int) Hawk.get("KEY_TO_MAIN_ACTIVITY", 0));
        assertTrue(AppApplication.skipSplash);
        assertTrue(AppApplication.isFlagEnabled);
    }
}
