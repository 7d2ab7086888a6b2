/*
 * Robolectric tests that open each WiFi tool screen through its activity and check the texts and
 * rows it ends on. A backend is started once for the class, and before each test the shadowed
 * WifiManager and ConnectivityManager report a connected WiFi network named "Cafe". The screens
 * run timed steps, so most waits pass TestBackend.await a condition that first calls idle() to
 * move the main looper's clock and then reads a view. The locale and the sticky battery broadcasts
 * are changed only inside one test and its helper, and the locale is put back afterwards.
 */
package com.garrilix.wifi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AppOpsManager;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.DhcpInfo;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.BatteryManager;
import android.os.Looper;
import android.os.Process;
import android.provider.Settings;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.garrilix.wifi.s.activity.DetectActivity;
import com.garrilix.wifi.s.activity.NetActivity;
import com.garrilix.wifi.s.activity.SignalActivity;
import com.garrilix.wifi.v.sample.CengNetActivity;
import com.garrilix.wifi.v.sample.WiFiCoolActivity;
import com.garrilix.wifi.v.sample.WiFiSafeActivity;
import com.garrilix.wifi.v.sample.WifiConnDeviceActivity;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;

import java.time.Duration;
import java.util.Locale;

import unnamed.WifiRepairManager;

/** The WiFi tool screens, each through the activity that hosts it, on a connected WiFi "Cafe". */
@RunWith(RobolectricTestRunner.class)
public class WifiToolsTest {

    /**
     * Runs once before any test of the class; the matching stop at class end is in stopBackend.
     */
    @BeforeClass
    public static void startBackend() throws Exception {
        TestBackend.start();
    }

    @AfterClass
    public static void stopBackend() {
        TestBackend.stop();
    }

    @Before
    public void signInAndConnectWifi() {
        TestBackend.requestConfig("");
        Context context = RuntimeEnvironment.getApplication();
        WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        // WiFi is switched on and its connection info carries the SSID "Cafe", the same name the
        // security test later passes to WifiRepairManager.isSafe.
        wifi.setWifiEnabled(true);
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID("Cafe");
        shadowOf(wifi).setConnectionInfo(info);
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The active network is reported as connected WiFi, so screens that ask
        // ConnectivityManager see a live WiFi link.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
    }

    private static void idle() {
        // Moves the paused main looper 500 ms ahead and runs whatever came due. Each wait calls
        // this on every poll, so screen time only advances while a condition is being checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    @Test
    public void securityCheckFindsARiskAndTheRepairMakesTheNetworkSafe() {
        // Frames wait for the clock that idle() moves: a running animation would otherwise move the
        // clock itself, one frame at a time, and could carry the check through its risk state unseen.
        ShadowChoreographer.setPaused(true);
        // setup() takes the activity through create, start, resume and visible, so the check
        // starts without a click.
        DetectActivity activity = Robolectric.buildActivity(DetectActivity.class).setup().get();
        TextView title = activity.findViewById(R.id.checkTv);
        TextView button = activity.findViewById(R.id.checkResultTv);
        TestBackend.await(() -> {
            idle();
            return "当前WiFi存在安全风险".contentEquals(title.getText());
        });
        // The risk state lists three rows.
        assertEquals(3, ((RecyclerView) activity.findViewById(R.id.recyclerView)).getAdapter().getItemCount());
        assertFalse(new WifiRepairManager(activity).isSafe("Cafe"));

        // The countdown on the repair button clicks it by itself; the re-check then finds no risk.
        TestBackend.await(() -> {
            idle();
            return "修复完成，网络安全".contentEquals(title.getText());
        });
        assertTrue(new WifiRepairManager(activity).isSafe("Cafe"));
        // The finished state's button offers to go online.
        assertEquals("立即上网", button.getText().toString());
        // The start state's button lies in the start container the check hides, so it leaves the finished state's room.
        assertFalse(activity.findViewById(R.id.startCheckTv).isShown());
    }

    @Test
    public void signalCheckRunsToItsCompletedState() {
        SignalActivity activity = Robolectric.buildActivity(SignalActivity.class).setup().get();
        TextView state = activity.findViewById(R.id.wifi_signal_tv);
        TestBackend.await(() -> {
            idle();
            return "已完成您的信号检测至100%".contentEquals(state.getText());
        });
        assertEquals(View.VISIBLE, activity.findViewById(R.id.completeIv).getVisibility());
        // The first row of the result list is the status summary row.
        assertEquals("检测情况", ((TextView) ((RecyclerView) activity.findViewById(R.id.recyclerView)).getChildAt(0).findViewById(R.id.titleTv)).getText().toString());
    }

    @Test
    public void diagnosisShowsItsFourRows() {
        NetActivity activity = Robolectric.buildActivity(NetActivity.class).setup().get();
        View restart = activity.findViewById(R.id.reStartTv);
        TestBackend.await(() -> {
            idle();
            return restart.getVisibility() == View.VISIBLE;
        });
        // rowTexts puts a space before each row's text, so the expected string starts with a space
        // and holds one word pair per row: four rows.
        assertEquals(" 连接正常 信号正常 网络正常 服务器正常", rowTexts(activity.findViewById(R.id.recyclerView), R.id.statusTv));
    }

    @Test
    public void deviceScanListsTheAnsweringHostsOfTheWifiSubnet() {
        DhcpInfo dhcp = new DhcpInfo();
        // DhcpInfo stores IPv4 addresses with the first octet in the low byte, so 0x0100007f reads
        // as 127.0.0.1.
        dhcp.ipAddress = 0x0100007f; // 127.0.0.1, first octet in the low byte
        dhcp.gateway = 0x0200007f; // 127.0.0.2
        // A /29 mask leaves 8 addresses, .0 to .7; without the network and broadcast addresses the
        // hosts are .1 to .6.
        dhcp.netmask = 0xf8ffffff; // 255.255.255.248: the hosts 127.0.0.1 to .6
        shadowOf((WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE)).setDhcpInfo(dhcp);
        // Only create and start run here, so the scan can be observed before the activity is
        // resumed.
        ActivityController<CengNetActivity> scan = Robolectric.buildActivity(CengNetActivity.class).create().start();
        TextView scanned = scan.get().findViewById(R.id.scanDeviceText);
        // Unlike the other waits, this condition does not call idle(), so the main looper's clock
        // is not moved while the count is awaited.
        TestBackend.await(() -> "已扫描到5台设备".contentEquals(scanned.getText()));
        CengNetActivity activity = scan.postCreate(null).resume().visible().get();
        TestBackend.await(() -> {
            idle();
            return activity.findViewById(R.id.scanFinishLay).getVisibility() == View.VISIBLE;
        });
        assertEquals("当前连接设备：5台", ((TextView) activity.findViewById(R.id.connDeviceTv)).getText().toString());

        activity.findViewById(R.id.seeConnDeviceTv).performClick();
        // The intent the click started is captured and used to build the next activity, so
        // whatever it carries reaches the device list.
        Intent next = shadowOf(activity).getNextStartedActivity();
        WifiConnDeviceActivity devices = Robolectric.buildActivity(WifiConnDeviceActivity.class, next).setup().get();
        RecyclerView rows = devices.findViewById(R.id.recyclerView);
        // Six rows, with the router row first.
        assertEquals(6, rows.getAdapter().getItemCount());
        assertEquals("路由器 127.0.0.2", ((TextView) rows.getChildAt(0).findViewById(R.id.titleTv)).getText().toString());
    }

    @Test
    public void coolingShowsTheTemperatureDropItMeasured() {
        coolAndCheckTheResult();
    }

    /** Where numbers are written with a decimal comma the screen still reaches its result. */
    @Test
    public void coolingFinishesInACommaDecimalLocale() {
        Locale before = Locale.getDefault();
        // Germany formats decimals with a comma, so any text the screen formats or parses is
        // exercised with "37,2"-style numbers.
        Locale.setDefault(Locale.GERMANY);
        try {
            coolAndCheckTheResult();
        } finally {
            // Restored in finally so a failing assertion cannot leave the other tests in the
            // German locale.
            Locale.setDefault(before);
        }
    }

    private static void coolAndCheckTheResult() {
        Context app = RuntimeEnvironment.getApplication();
        // EXTRA_TEMPERATURE is in tenths of a degree Celsius: 400 is 40.0 °C. A sticky broadcast
        // stays available, so a receiver the screen registers gets it at once.
        Intent battery = new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_TEMPERATURE, 400);
        app.sendStickyBroadcast(battery);
        ActivityController<WiFiCoolActivity> cool = Robolectric.buildActivity(WiFiCoolActivity.class).create().start();
        // The screen has read 40 °C; the phone is cooler by the time the result shows.
        app.sendStickyBroadcast(battery.putExtra(BatteryManager.EXTRA_TEMPERATURE, 372));
        WiFiCoolActivity activity = cool.postCreate(null).resume().visible().get();
        TestBackend.await(() -> {
            idle();
            return activity.findViewById(R.id.coolFinishLay).getVisibility() == View.VISIBLE;
        });
        assertEquals("当前温度37.2", ((TextView) activity.findViewById(R.id.tempTv)).getText().toString());
        // 40.0 − 37.2 gives the 2.8 degree drop shown.
        assertEquals("已降温2.8", ((TextView) activity.findViewById(R.id.tipsTv)).getText().toString());
    }

    @Test
    public void safetyPageReflectsEachPermissionsState() {
        Context app = RuntimeEnvironment.getApplication();
        AppOpsManager appOps = (AppOpsManager) app.getSystemService(Context.APP_OPS_SERVICE);
        // Usage-stats access is denied and notifications are off, so two permission rows start out
        // needing repair.
        shadowOf(appOps).setMode(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), app.getPackageName(), AppOpsManager.MODE_IGNORED);
        shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).setNotificationsEnabled(false);
        WiFiSafeActivity activity = Robolectric.buildActivity(WiFiSafeActivity.class).setup().get();
        TextView summary = activity.findViewById(R.id.safeTextTv);
        RecyclerView rows = activity.findViewById(R.id.recyclerView);
        // The summary text plus each row's button text: row 0 is already repaired, rows 1 and 2
        // are pending.
        assertEquals("发现2项待修复 已修复 待修复 待修复", summary.getText() + rowTexts(rows, R.id.repairBtn));

        // Usage access granted in the settings screen: coming back re-checks it.
        rows.getChildAt(1).findViewById(R.id.repairBtn).performClick();
        // Clicking row 1 started the usage access settings for a result; the captured request is
        // checked and then answered.
        ShadowActivity.IntentForResult settings = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_USAGE_ACCESS_SETTINGS, settings.intent.getAction());
        // Access is granted before the result is delivered, so the re-check run on return sees it
        // allowed.
        shadowOf(appOps).setMode(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), app.getPackageName(), AppOpsManager.MODE_ALLOWED);
        shadowOf(activity).receiveResult(settings.intent, Activity.RESULT_OK, null);
        // Only the last row is left pending, so the count drops from 2 to 1.
        assertEquals("发现1项待修复 已修复 已修复 待修复", summary.getText() + rowTexts(rows, R.id.repairBtn));
    }

    /** The text of the given view in each row of the list, each after a space. */
    private static String rowTexts(RecyclerView rows, int id) {
        // Without a measure and layout the RecyclerView has no child views and getChildCount is 0;
        // the 1080 by 4000 box is tall enough for the rows of these screens.
        rows.measure(0, 0);
        rows.layout(0, 0, 1080, 4000);
        StringBuilder texts = new StringBuilder();
        for (int i = 0; i < rows.getChildCount(); i++) {
            texts.append(' ').append(((TextView) rows.getChildAt(i).findViewById(id)).getText());
        }
        return texts.toString();
    }
}
