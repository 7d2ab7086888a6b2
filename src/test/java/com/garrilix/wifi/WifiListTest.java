package com.garrilix.wifi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.location.LocationManager;
import android.net.NetworkInfo;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.garrilix.stub.BackendServer;
import com.garrilix.wifi.bean.GoldEvent;
import com.garrilix.wifi.bean.TaskContinueEvent;
import com.garrilix.wifi.main.activity.HomeActivity;
import com.garrilix.wifi.main.activity.InnerSplashActivity;
import com.garrilix.wifi.utils.PrefsHelper;
import com.garrilix.wifi.v.sample.MainActivity;
import com.garrilix.wifi.v.sample.WiFiDetailActivity;
import com.garrilix.wifi.v.sample.WiFiListActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.SubscriberExceptionEvent;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowScanResult;
import org.robolectric.shadows.ShadowWifiInfo;

import java.time.Duration;
import java.util.Arrays;

import unnamed.HomeWifiFragment;
import unnamed.WifiConnectionRecorder;
import unnamed.WifiListFreeNearFragment;

/** The WiFi list, connect, free-WiFi and details jobs through the WiFi screens as their activities host them; the phone's WiFi is the host's shadow. */
@RunWith(RobolectricTestRunner.class)
public class WifiListTest {
    private Application app;
    private WifiManager wifi;
    private final java.util.List<ActivityController<?>> started = new java.util.ArrayList<>();

    @BeforeClass
    public static void startBackend() throws Exception {
        TestBackend.start();
    }

    @AfterClass
    public static void stopBackend() {
        TestBackend.stop();
    }

    /** Location on and allowed, and two networks in range; the server in its normal, not tool, mode. */
    @Before
    public void nearbyNetworks() {
        // The backend runs once for the class, so its settings carry over between tests;
        // tool_switch is reset here rather than after each test.
        BackendServer.set("tool_switch", "0");
        BackendServer.set("ad_switch", "1");
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
                .setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        // Cafe lists WPA2 in its capabilities and so counts as secured, while Library lists only
        // [ESS] and counts as open.
        shadowOf(wifi).setScanResults(Arrays.asList(
                ShadowScanResult.newInstance("Cafe", "00:11:22:33:44:01", "[WPA2-PSK-CCMP][ESS]", -50, 2412),
                ShadowScanResult.newInstance("Library", "00:11:22:33:44:02", "[ESS]", -70, 2412)));
    }

    /** A user signed in by the app's own config request, which also brings the tabs and switches. */
    private void signIn() {
        // Services come first, so binds made during sign-in or by later screens find the
        // PollingService binder.
        TestBackend.hostServices();
        TestBackend.requestConfig("");
    }

    private <T extends Activity> T start(Class<T> type, Intent intent) {
        // setup() takes the activity through create, start, resume and visible, so its views exist
        // when the test looks them up.
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        started.add(controller);
        return controller.get();
    }

    /** Closes the screens, which stops their scan timers, and puts the server settings back. */
    @After
    public void defaults() {
        for (ActivityController<?> controller : started) {
            // Pause, stop and destroy follow the lifecycle order, so each screen's teardown code
            // runs as it would on a phone.
            controller.pause().stop().destroy();
        }
        // These two settings are put back after each test; tool_switch and ad_switch are set in
        // the @Before method instead.
        BackendServer.set("tabs", "2,5,7,11");
        BackendServer.set("free_wifi_switch", "0");
    }

    private static void await(java.util.function.BooleanSupplier condition) {
        TestBackend.await(() -> {
            // Each round moves simulated time forward by 200 ms before asking, so timers and
            // delayed posts advance too. TestBackend.await adds its own idle and 20 ms real sleep
            // per round.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            return condition.getAsBoolean();
        });
    }

    /** Lets the list work on the background scheduler finish and its results reach the screen. */
    private static void settle() {
        // Ten rounds give 1 s of looper time and about 0.5 s of real time for work that returns
        // from the background scheduler.
        for (int i = 0; i < 10; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }

    /** The visible view showing this text, after a layout of the whole window. */
    private static View shown(View root, String text) {
        // Exact specs give the whole tree a size even if it was never laid out. The 8000 px height
        // lets rows far below a phone screen be laid out, so find can reach them.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(8000, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 8000);
        return find(root, text);
    }

    private static View find(View view, String text) {
        // A view that is not VISIBLE ends the search for its whole subtree, so only texts a user
        // could see are matched.
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        // Whole-text equality: "Cafe" does not match a longer label that contains it. The first
        // match in depth-first order wins.
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Taps the list row that shows this network. */
    private static void tapRow(Activity activity, String ssid) {
        View[] row = new View[1];
        RecyclerView home = activity.findViewById(R.id.recycler_view);
        // Only screens with recycler_view wait for more than one item and scroll to position 1
        // before searching; other screens skip this step.
        if (home != null) {
            await(() -> home.getAdapter().getItemCount() > 1);
            home.scrollToPosition(1);
        }
        // The assignment inside the condition keeps the found view, and the search is retried each
        // round because rows may bind late.
        await(() -> (row[0] = shown(activity.getWindow().getDecorView(), ssid)) != null);
        View v = row[0];
        // Climbs from the label to the RecyclerView's direct child, so the click goes to the whole
        // row. A label outside any RecyclerView walks off the view tree and fails.
        while (!(v.getParent() instanceof RecyclerView)) {
            v = (View) v.getParent();
        }
        v.performClick();
        // Runs the work the click posted, such as showing a dialog, before the caller looks for
        // it.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static View dialogView(Dialog dialog, int id) {
        // Searches from the dialog window's decor view, so any view in the dialog's window can be
        // found.
        return dialog.getWindow().getDecorView().findViewById(id);
    }

    @Test
    public void homeTabListsTheNetworksInRange() {
        signIn();
        HomeActivity home = start(HomeActivity.class, null);
        RecyclerView list = home.findViewById(R.id.recycler_view);
        await(() -> list.getAdapter().getItemCount() > 1);
        list.scrollToPosition(1);
        await(() -> shown(home.getWindow().getDecorView(), "Cafe") != null
                && shown(home.getWindow().getDecorView(), "Library") != null);
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void toolModeListsTheNetworksInRange() {
        signIn();
        MainActivity tools = start(MainActivity.class, null);
        RecyclerView list = tools.findViewById(R.id.recyclerView);
        // Exactly two items, one for each network in the shadow's scan results.
        await(() -> list.getAdapter().getItemCount() == 2);
        RecyclerView.Adapter adapter = list.getAdapter();
        // Creating and binding a holder directly reads row 0's content without depending on what
        // the recycler has laid out.
        RecyclerView.ViewHolder row = adapter.createViewHolder(list, adapter.getItemViewType(0));
        adapter.bindViewHolder(row, 0);
        assertEquals("Cafe", ((TextView) row.itemView.findViewById(R.id.tvName)).getText().toString());
        // each tool of the grid shows its name and status within the grid on a 360x640 dp phone
        GridView grid = tools.findViewById(R.id.gridView);
        await(() -> grid.getChildCount() == 3);
        for (int i = 0; i < grid.getChildCount(); i++) {
            View tool = grid.getChildAt(i);
            // The tool's top within the grid plus the label's bottom within the tool gives the
            // label's bottom in grid space. For example, a tool at top 200 whose name ends at 150
            // needs a grid height of at least 350.
            assertTrue("tool " + i + " labels cut off", tool.getTop() + tool.findViewById(R.id.nameTv).getBottom() <= grid.getHeight()
                    && tool.getTop() + tool.findViewById(R.id.statusTv).getBottom() <= grid.getHeight());
        }
    }

    @Test
    public void wifiOffIsTurnedOnWithConsent() {
        // WiFi is switched off on the shadow before the home is built, so the screen starts in the
        // WiFi-off state.
        wifi.setWifiEnabled(false);
        BackendServer.set("tabs", "16");
        signIn();
        HomeActivity home = start(HomeActivity.class, null);
        View openWifi = home.findViewById(R.id.openWifiTv);
        // isShown is true only when the view and all its ancestors are visible and attached.
        await(() -> openWifi.isShown());
        openWifi.performClick();
        // The latest dialog is the consent dialog the click opened, and its confirm button must
        // switch WiFi on through the WifiManager.
        dialogView(ShadowDialog.getLatestDialog(), R.id.confirm).performClick();
        assertTrue(wifi.isWifiEnabled());
    }

    /** Taps a secured network in the screen's list and submits a password; returns the latest dialog. */
    private Dialog submitPassword(Activity screen, String ssid, String password) {
        tapRow(screen, ssid);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(ssid, ((TextView) dialogView(dialog, R.id.titleTv)).getText().toString());
        ((EditText) dialogView(dialog, R.id.pwEditText)).setText(password);
        dialogView(dialog, R.id.sureTv).performClick();
        // One second of looper time lets the connect attempt begin. The dialog is then fetched
        // again, because the one returned is whatever is latest after the submit.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void passwordJoinsTheNetworkAndTheStepsFollowIt() {
        // Frames wait for the clock that the test moves: the step dialog's running animation would
        // otherwise move the clock itself, one frame at a time, past the connection's timeout.
        ShadowChoreographer.setPaused(true);
        signIn();
        HomeActivity home = start(HomeActivity.class, null);
        Dialog steps = submitPassword(home, "Cafe", "secret12");
        // The shadow had no saved networks in this test, so index 0 is the configuration the
        // password dialog added.
        WifiConfiguration added = wifi.getConfiguredNetworks().get(0);
        assertEquals("\"Cafe\"", added.SSID);
        // The key is stored in double quotes, the form WifiConfiguration uses for an ASCII
        // passphrase.
        assertEquals("\"secret12\"", added.preSharedKey);
        assertEquals(added.networkId, shadowOf(wifi).getLastEnabledNetwork().first.intValue());
        // Straight after the submit, before any connection, the step dialog shows its connecting
        // text.
        assertEquals("正在连接中", ((TextView) dialogView(steps, R.id.wifiStateTv)).getText().toString());

        // The simulated join must then change the state text to the success text, and the test
        // waits for it because settle and the broadcast come first.
        connectTo("Cafe", added.networkId, home);
        await(() -> "WiFi连接成功".equals(((TextView) dialogView(steps, R.id.wifiStateTv)).getText().toString()));
    }

    @Test
    public void wrongPasswordIsReportedAndTheNetworkRemoved() {
        signIn();
        HomeActivity home = start(HomeActivity.class, null);
        Dialog steps = submitPassword(home, "Cafe", "wrong123");
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID("Cafe");
        // The connection info names Cafe before the broadcast of DISCONNECTED with
        // ERROR_AUTHENTICATING, the supplicant's report of a failed authentication.
        shadowOf(wifi).setConnectionInfo(info);
        home.sendBroadcast(new Intent(WifiManager.SUPPLICANT_STATE_CHANGED_ACTION)
                .putExtra(WifiManager.EXTRA_NEW_STATE, (Parcelable) SupplicantState.DISCONNECTED)
                .putExtra(WifiManager.EXTRA_SUPPLICANT_ERROR, WifiManager.ERROR_AUTHENTICATING));
        // idle delivers the broadcast to the receivers the screen registered.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("密码验证失败", ((TextView) dialogView(steps, R.id.wifiStateTv)).getText().toString());
        // The configuration that failed to authenticate must be gone, which is why the next tap
        // asks for a password again.
        assertTrue(wifi.getConfiguredNetworks().isEmpty());
        tapRow(home, "Cafe"); // a new try asks for the password again
        assertNotNull(dialogView(ShadowDialog.getLatestDialog(), R.id.pwEditText));
    }

    @Test
    public void passwordJoinWithoutSignInKeepsTheNetworkAfterTheTimeout() {
        // Paused for the same reason as in the password test: the clock moves only when the test
        // moves it.
        ShadowChoreographer.setPaused(true);
        PrefsHelper prefs = PrefsHelper.getInstance(app);
        // The stored sid is kept and written back in the finally block, so later steps see the
        // signed-in user again.
        String sid = prefs.getString("sid");
        prefs.putString2("sid", ""); // signed out: the list shows no step dialog
        try {
            WiFiListActivity activity = start(WiFiListActivity.class, null);
            submitPassword(activity, "Cafe", "secret12");
            // The list activity added this configuration on submit even though no step dialog
            // follows.
            WifiConfiguration added = wifi.getConfiguredNetworks().get(0);
            connectTo("Cafe", added.networkId, activity);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(16)); // past the 15 s connect timeout
            assertEquals("the joined network stays saved", 1, wifi.getConfiguredNetworks().size());
        } finally {
            prefs.putString2("sid", sid);
        }
    }

    /** Errors that EventBus caught in the home tab's subscribers. */
    public static class HomeTabErrors {
        /**
         * Throwables EventBus caught, collected as the subscriber exception events are delivered.
         */
        final java.util.List<Throwable> thrown = new java.util.ArrayList<>();

        @Subscribe
        public void onError(SubscriberExceptionEvent event) {
            // Only errors from HomeWifiFragment subscribers are kept, so failures in other
            // subscribers cannot fail this test.
            if (event.causingSubscriber instanceof HomeWifiFragment) {
                thrown.add(event.throwable);
            }
        }
    }

    @Test
    public void freeLockVideoRewardWithNoNetworkTappedIsHandled() {
        signIn();
        HomeActivity home = start(HomeActivity.class, null);
        RecyclerView list = home.findViewById(R.id.recycler_view);
        await(() -> list.getAdapter().getItemCount() > 1);
        HomeTabErrors errors = new HomeTabErrors();
        // The process-wide default bus is used, so the collector is unregistered right after the
        // post and stays out of later tests.
        EventBus.getDefault().register(errors);
        // what the reward video posts when the free-WiFi unlock video ends
        EventBus.getDefault().post(new TaskContinueEvent(5000, GoldEvent.POSITION_WIFI_FREE_LOCK));
        shadowOf(Looper.getMainLooper()).idle();
        EventBus.getDefault().unregister(errors);
        // Comparing against "[]" puts any caught throwables into the failure message.
        assertEquals("[]", errors.thrown.toString());
    }

    @Test
    public void freeNetworkUnlocksByVideoOncePerDay() {
        // Turns the free-WiFi offer on; the @After method sets it back to 0.
        BackendServer.set("free_wifi_switch", "1");
        signIn();
        WifiConfiguration saved = new WifiConfiguration();
        saved.SSID = "\"Library\"";
        // Library is saved first, so the unlock can enable its existing id.
        int id = wifi.addNetwork(saved);
        WiFiListActivity activity = start(WiFiListActivity.class, null);
        tapRow(activity, "Library");
        Dialog offer = ShadowDialog.getLatestDialog();
        assertEquals("看视频免费连接", ((TextView) dialogView(offer, R.id.videoTv)).getText().toString());
        dialogView(offer, R.id.videoTv).performClick();
        // A new recorder each round reads the stored record, so the wait ends once the unlock has
        // saved Library for today.
        await(() -> new WifiConnectionRecorder(app).isRecentlyConnected("Library"));
        assertEquals(id, shadowOf(wifi).getLastEnabledNetwork().first.intValue());

        // A second tap on the same day shows the already-unlocked text in place of the video
        // offer.
        tapRow(activity, "Library");
        assertEquals("今日已解锁，立即连接",
                ((TextView) dialogView(ShadowDialog.getLatestDialog(), R.id.videoTv)).getText().toString());
    }

    @Test
    public void connectedNetworkOpensItsDetailsAndIsForgotten() {
        signIn();
        WifiConfiguration saved = new WifiConfiguration();
        saved.SSID = "\"Cafe\"";
        int id = wifi.addNetwork(saved);
        HomeActivity home = start(HomeActivity.class, null);
        connectTo("Cafe", id, home);
        // The connected status comes from the app's string resources, so the wait follows the
        // resource text rather than a literal.
        await(() -> shown(home.getWindow().getDecorView(), app.getString(R.string.network_wifi_status_connected)) != null);
        tapRow(home, "Cafe");
        // getNextStartedActivity removes intents from the queue, so the loop drops earlier starts
        // until the details screen. If none is queued, details becomes null and the loop throws.
        Intent details = shadowOf(home).getNextStartedActivity();
        while (!WiFiDetailActivity.class.getName().equals(details.getComponent().getClassName())) {
            details = shadowOf(home).getNextStartedActivity();
        }
        // The details screen is built from the started intent, so it gets the extras that name the
        // network.
        WiFiDetailActivity detail = start(WiFiDetailActivity.class, details);
        assertNotNull(shown(detail.getWindow().getDecorView(), "Cafe"));
        // The forget action is a row of the details list, so tapRow finds and clicks it by its
        // text.
        tapRow(detail, "删除网络");
        assertTrue(wifi.getConfiguredNetworks().isEmpty());
        // After forgetting, the forget row is no longer shown.
        assertNull(shown(detail.getWindow().getDecorView(), "删除网络"));
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void freeTabKeepsSavedNetworksWhenTheConnectionChanges() {
        BackendServer.set("tabs", "16");
        signIn();
        WifiConfiguration saved = new WifiConfiguration();
        saved.SSID = "\"Library\"";
        wifi.addNetwork(saved);
        HomeActivity home = start(HomeActivity.class, null);
        View freeTab = home.findViewById(R.id.freeWifi);
        await(() -> freeTab.isShown());
        GridView grid = home.findViewById(R.id.gridView);
        // getGlobalVisibleRect returns true only if some part of the grid lies inside the visible
        // window.
        assertTrue("the tool grid has height on a 360x640 dp screen", grid.getHeight() > 0 && grid.getGlobalVisibleRect(new Rect()));
        freeTab.performClick();
        await(() -> shown(home.getWindow().getDecorView(), "Library") != null);
        // The broadcast carries only the network info, with no WifiInfo extra.
        NetworkInfo disconnected = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                android.net.ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED);
        home.sendBroadcast(new Intent(WifiManager.NETWORK_STATE_CHANGED_ACTION)
                .putExtra(WifiManager.EXTRA_NETWORK_INFO, disconnected));
        // settle lets the list refresh, which goes through the background scheduler, reach the
        // screen.
        settle();
        assertNotNull(shown(home.getWindow().getDecorView(), "Library"));
        // Only the saved Library stays listed; Cafe, in range but not saved, is not shown.
        assertNull(shown(home.getWindow().getDecorView(), "Cafe"));
        // the tool grid's second item (type wlcs) opens the speed test through the inner splash
        grid.performItemClick(null, 1, 1);
        // 0 is the default if the extra is missing, so only a position of 7 passes.
        assertEquals(7, shadowOf(home).getNextStartedActivity().getIntExtra(InnerSplashActivity.positionKey, 0));
    }

    @Test
    public void storageGrantRunsTheWaitingToolOfTheFragment() throws Exception {
        BackendServer.set("tabs", "16");
        signIn();
        HomeActivity home = start(HomeActivity.class, null);
        // The wait ends once the free tab's view exists. Of the fragments found, the last
        // WifiListFreeNearFragment is kept.
        await(() -> home.findViewById(R.id.freeWifi) != null);
        WifiListFreeNearFragment tab = null;
        for (Fragment f : home.getSupportFragmentManager().getFragments()) {
            if (f instanceof WifiListFreeNearFragment) {
                tab = (WifiListFreeNearFragment) f;
            }
        }
        boolean[] ran = new boolean[1];
        // The block's return value is not used; it only records that it ran.
        tab.runWithStoragePermission(() -> {
            ran[0] = true;
            return null;
        });
        shadowOf(Looper.getMainLooper()).idle();
        // The first action of the dialog opened by the request leads on to the system permission
        // request.
        dialogView(ShadowDialog.getLatestDialog(), R.id.tv_action_1).performClick();
        ShadowActivity.PermissionsRequest asked = shadowOf(home).getLastRequestedPermission();
        // The grant goes to the shadow first, so permission checks after the result agree with the
        // GRANTED codes passed in.
        shadowOf(app).grantPermissions(asked.requestedPermissions);
        home.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        assertTrue(ran[0]);
    }

    /** The phone joins the network: its connection info and a network-state broadcast. */
    private void connectTo(String ssid, int networkId, Activity activity) {
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID(ssid);
        // The network id lets a screen match the connection to a saved configuration; the shadow
        // returns this same info from getConnectionInfo.
        shadowOf(info).setNetworkId(networkId);
        shadowOf(wifi).setConnectionInfo(info);
        NetworkInfo connected = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                android.net.ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        // The broadcast carries both the CONNECTED network info and the WifiInfo, so a receiver
        // reading either one sees the same network.
        activity.sendBroadcast(new Intent(WifiManager.NETWORK_STATE_CHANGED_ACTION)
                .putExtra(WifiManager.EXTRA_NETWORK_INFO, connected).putExtra(WifiManager.EXTRA_WIFI_INFO, info));
        // settle gives the screen's work after the broadcast time to reach its views before the
        // caller checks them.
        settle();
    }
}
