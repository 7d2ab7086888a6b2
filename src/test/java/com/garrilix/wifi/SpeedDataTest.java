/*
 * Covers the speed test, speed-up, network optimisation, traffic ranking, data plan, polling
 * notification, floating ball and tools tab, building each screen under Robolectric with
 * controlled inputs. Network transfers go to a local HttpServer that throttles uploads, while
 * runUntil advances the main looper in step with real time so the app's timers and its real I/O
 * move together. Traffic figures come from fillTrafficStats, which gives NetworkStatsManager a
 * proxy-backed stats service keyed by the uids that installApp hands out. Several assertions
 * compare screen text with values the app stored in Hawk.
 */
package com.garrilix.wifi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.usage.NetworkStatsManager;
import android.app.usage.UsageEvents;
import android.app.usage.UsageStatsManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.INetworkStatsService;
import android.net.INetworkStatsSession;
import android.net.NetworkInfo;
import android.net.NetworkTemplate;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ProgressBar;
import android.view.View;
import android.widget.TextView;

import com.garrilix.wifi.bean.InternetSpeedBean;
import com.garrilix.wifi.main.activity.FloatingBallSettingActivity;
import com.garrilix.wifi.main.service.PollingService;
import com.garrilix.wifi.tool.activity.ToolFragmentActivity;
import com.garrilix.wifi.utils.PrefsHelper;
import com.garrilix.wifi.v.sample.AppUseDetailActivity;
import com.garrilix.wifi.v.sample.NetOptActivity;
import com.garrilix.wifi.v.sample.SetMobileFlowActivity;
import com.garrilix.wifi.v.sample.SpeedActivity;
import com.garrilix.wifi.v.sample.SpeedUpActivity;
import com.garrilix.wifi.v.sample.TrafficRankActivity;
import com.garrilix.wifi.vfun.activity.JunkFileActivity;
import com.orhanobut.hawk.Hawk;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.shadows.ShadowWifiInfo;
import org.robolectric.util.ReflectionHelpers;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Proxy;
import java.net.InetSocketAddress;
import java.time.Duration;
import java.time.Instant;
import java.time.temporal.ChronoUnit;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.locks.LockSupport;

import unnamed.ApiConfig;
import unnamed.AskPermissionDialogFragment;
import unnamed.FloatingBallConfig;
import unnamed.InternetSpeedFragment;
import unnamed.NetworkStatsHelper;
import java.util.function.BooleanSupplier;

/** Speed test, speed-up, network optimisation, traffic ranking, data plan, notification, polling, tools tab. */
@RunWith(RobolectricTestRunner.class)
public class SpeedDataTest {

    @BeforeClass
    public static void startBackend() throws Exception {
        TestBackend.start();
    }

    @AfterClass
    public static void stopBackend() {
        TestBackend.stop();
    }

    /** Lets the app's clock (its timers are on the main looper) run in step with the real one while the transfers run for real. */
    private static void runUntil(BooleanSupplier done, int maxSeconds) {
        // Each pass sleeps 100 ms of real time and then advances the looper by the same 100 ms,
        // for up to maxSeconds × 10 passes; 60 seconds allows 600 passes.
        for (int i = 0; i < maxSeconds * 10 && !done.getAsBoolean(); i++) {
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                // The interrupt flag is restored and the loop carries on, so an interrupt only
                // cuts one sleep short.
                Thread.currentThread().interrupt();
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        // The condition is checked once more after the loop, so a condition that became true on
        // the last pass still passes.
        assertTrue("timed out", done.getAsBoolean());
    }

    /** A signed-in user: the full-screen video that ends the speed test and the speed-up plays for them. */
    private static void signIn() {
        PrefsHelper.getInstance(RuntimeEnvironment.getApplication()).putString2("sid", "u1");
    }

    private static String text(Activity activity, int id) {
        // An id that is missing or does not name a TextView throws here instead of returning text.
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Runs the test with the app's server behind a link whose upload carries 300 KB a second (in a
     * bucket of 0.1 s): it takes request bodies at that rate and answers downloads at once.
     */
    private static void overSlowUplink(Runnable test) throws IOException {
        // Port 0 lets the system choose a free port, which is read back from getAddress when the
        // base URL is set.
        HttpServer link = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // due holds the real-clock time, in nanoseconds, by which the bytes read so far have been
        // paid for. All handler threads share it and lock on the array to update it.
        long[] due = {0};
        link.createContext("/", exchange -> {
            // Bodies are read in 3 KB chunks, and each chunk costs 3072 × 10^9 / 307200 = 10 ms of
            // link time.
            byte[] buffer = new byte[3072];
            int n;
            while ((n = exchange.getRequestBody().read(buffer)) > 0) {
                long wait;
                synchronized (due) {
                    // the real clock: the app's clock stands behind System.nanoTime here
                    long now = ChronoUnit.NANOS.between(Instant.EPOCH, Instant.now());
                    // due is never allowed to lag more than 100 ms behind now, so idle time banks
                    // at most 0.1 s of credit (30 KB). Each chunk then adds n bytes' worth of time
                    // at 300 KB/s. Coming in idle, due becomes now − 100 ms + 10 ms, the wait is
                    // negative and parkNanos returns at once, until the credit runs out.
                    due[0] = Math.max(due[0], now - 100_000_000L) + n * 1_000_000_000L / (300 * 1024);
                    wait = due[0] - now;
                }
                LockSupport.parkNanos(wait);
            }
            // Paths ending in download get 1 MiB (1 << 20 bytes), and every other request gets a
            // 2-byte body.
            byte[] reply = exchange.getRequestURI().getPath().endsWith("download") ? new byte[1 << 20] : new byte[2];
            exchange.sendResponseHeaders(200, reply.length);
            exchange.getResponseBody().write(reply);
            exchange.close();
        });
        // A cached pool lets parallel upload connections each wait in parkNanos without holding up
        // the others.
        link.setExecutor(Executors.newCachedThreadPool());
        link.start();
        // The previous base URL is saved and then restored in finally, so only the test body's
        // requests go through the throttled link.
        String backend = System.getProperty(ApiConfig.PROPERTY);
        System.setProperty(ApiConfig.PROPERTY, "http://127.0.0.1:" + link.getAddress().getPort() + "/");
        try {
            test.run();
        } finally {
            System.setProperty(ApiConfig.PROPERTY, backend);
            link.stop(0);
        }
    }

    /** A reading such as "870.5KB/s" or "6.8Mbps", in KB/s. */
    private static float kilobytesPerSecond(String reading) {
        // Everything except digits and dots is stripped, so "870.5KB/s" gives 870.5.
        float value = Float.parseFloat(reading.replaceAll("[^0-9.]", ""));
        // Both "MB/s" and "Mbps" are four characters long, so the letter at length − 4 is the
        // unit's prefix. For example, "6.8Mbps" gives 6.8 × 1024 / 8 = 870.4 KB/s.
        if (reading.startsWith("M", reading.length() - 4)) {
            value *= 1024;
        }
        return reading.endsWith("bps") ? value / 8 : value;
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void speedTestShowsMeasuredDownloadAndUpload() throws IOException {
        signIn();
        overSlowUplink(() -> {
            Activity activity = Robolectric.buildActivity(SpeedActivity.class).setup().get();
            View done = activity.findViewById(R.id.doneLay);
            runUntil(() -> done.getVisibility() == View.VISIBLE && text(activity, R.id.tips).equals("网络测速完成"), 60);
            // The download text must equal the speed and unit stored in Hawk, joined together, so
            // the screen shows exactly what it saved.
            assertEquals(Hawk.get("KEY_NET_SPEED") + "" + Hawk.get("KEY_NET_SPEED_UNIT"), text(activity, R.id.done_download_speed));
            assertTrue(text(activity, R.id.done_download_speed).matches("[0-9.]+(KB|MB)/s"));
            assertTrue(text(activity, R.id.done_upload_speed).matches("[0-9.]+(KB|MB)/s"));
            // The upload reading may come in KB/s or MB/s; 1.0MB/s is converted to 1024 before the
            // range check against the 300 KB/s link.
            float upload = kilobytesPerSecond(text(activity, R.id.done_upload_speed));
            assertTrue(upload > 2 * 300 && upload < 4 * 300); // about 3x the link, the page's own factor
            // the speed dial lies within a 360x640 dp screen and has height
            View dial = activity.findViewById(R.id.dashboardView);
            int[] at = new int[2];
            dial.getLocationInWindow(at);
            // The dial's bottom edge, its top in the window plus its height, must not fall below
            // the decor view on the 640 dp screen set by @Config.
            assertTrue(dial.getHeight() > 0 && at[1] + dial.getHeight() <= activity.getWindow().getDecorView().getHeight());
        });
    }

    @Test
    public void speedUpTicksOffItsRowsToTheFinishedState() {
        signIn();
        Activity activity = Robolectric.buildActivity(SpeedUpActivity.class).setup().get();
        View finish = activity.findViewById(R.id.finishLay);
        runUntil(() -> finish.getVisibility() == View.VISIBLE, 30);
        // The percentage text must contain 20 to 29, or 30, somewhere in it.
        assertTrue(text(activity, R.id.speedUpPercentTv).matches(".*(2[0-9]|30).*"));
    }

    @Test
    public void netOptShowsTheConnectedWifi() {
        Context app = RuntimeEnvironment.getApplication();
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The active network is a connected WiFi network, so the screen takes its connected path
        // and shows the SSID that WifiManager reports.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID("Cafe");
        shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(info);

        Activity activity = Robolectric.buildActivity(NetOptActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Cafe", text(activity, R.id.netNameTv));
        assertEquals("WiFi已连接", text(activity, R.id.netConnTv));
    }

    /**
     * Fills the host's traffic statistics: per uid {mobile, wifi} bytes, and device totals that are
     * the sum plus {@code systemBytes} on each network, all used one second after today's midnight.
     * NetworkStatsManager has no Robolectric shadow, so the manager gets a stats service of its own.
     */
    private static void fillTrafficStats(Map<Integer, long[]> perUid, long systemBytes) {
        // Stats are returned only when the query's window starts at or before one second past
        // midnight and ends after it; every other query gets an empty NetworkStats.
        long usedAt = NetworkStatsHelper.getMidnightMillis() + 1000;
        InvocationHandler session = (proxy, method, args) -> {
            // A MATCH_WIFI template selects column 1 of each per-uid pair, and any other template
            // reads column 0, the mobile bytes.
            boolean wifi = args != null && args[0] instanceof NetworkTemplate
                    && ((NetworkTemplate) args[0]).getMatchRule() == NetworkTemplate.MATCH_WIFI;
            android.net.NetworkStats stats = new android.net.NetworkStats(0, 4);
            if (args == null || args.length < 3 || (long) args[1] > usedAt || (long) args[2] <= usedAt) {
                return method.getReturnType() == android.net.NetworkStats.class ? stats : null;
            }
            long total = systemBytes;
            for (Map.Entry<Integer, long[]> e : perUid.entrySet()) {
                long bytes = e.getValue()[wifi ? 1 : 0];
                total += bytes;
                if (method.getName().equals("getSummaryForAllUid")) {
                    // Each uid's bytes are split into received (bytes / 2) and sent (the rest), so
                    // odd counts lose nothing: 5 bytes become 2 and 3.
                    stats.insertEntry(null, e.getKey(), 0, 0, bytes / 2, 1, bytes - bytes / 2, 1, 0);
                }
            }
            if (method.getName().equals("getDeviceSummaryForNetwork")) {
                // The device row uses uid −1 and carries systemBytes plus every app's bytes on the
                // queried network.
                stats.insertEntry(null, -1, 0, 0, total / 2, 1, total - total / 2, 1, 0);
            }
            return method.getReturnType() == android.net.NetworkStats.class ? stats : null;
        };
        // Every service method returns a new session proxy backed by the same handler, so
        // whichever session the manager opens, it reads the figures above.
        INetworkStatsService service = (INetworkStatsService) Proxy.newProxyInstance(INetworkStatsService.class.getClassLoader(),
                new Class<?>[]{INetworkStatsService.class}, (proxy, method, args) -> Proxy.newProxyInstance(
                        INetworkStatsSession.class.getClassLoader(), new Class<?>[]{INetworkStatsSession.class}, session));
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).setSystemService(Context.NETWORK_STATS_SERVICE, new NetworkStatsManager(app, service));
    }

    private static int installApp(String packageName, String label) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.requestedPermissions = new String[]{Manifest.permission.INTERNET};
        info.requestedPermissionsFlags = new int[]{PackageInfo.REQUESTED_PERMISSION_GRANTED};
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        info.applicationInfo.name = label;
        info.applicationInfo.nonLocalizedLabel = label;
        // The uid is 10100 plus the label's length, so labels must differ in length to get
        // distinct uids: Video gets 10105 and Chat gets 10104.
        info.applicationInfo.uid = 10100 + label.length();
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
        return info.applicationInfo.uid;
    }

    @Test
    public void trafficRankListsAppsByTheirBytesAndOpensOnesSessions() {
        Map<Integer, long[]> perUid = new HashMap<>();
        // Video has 30 MiB on mobile and 70 MiB on WiFi (L << 20 is MiB), while Chat has 5 MiB on
        // mobile only.
        perUid.put(installApp("com.example.video", "Video"), new long[]{30L << 20, 70L << 20});
        perUid.put(installApp("com.example.chat", "Chat"), new long[]{5L << 20, 0});
        // 20 MiB of system bytes on each network gives a device total of apps + 20 per network, so
        // the system row is 20 + 20 = 40 MB.
        fillTrafficStats(perUid, 20L << 20);

        Activity activity = Robolectric.buildActivity(TrafficRankActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        // Three rows are expected, two apps plus the system row, listed by bytes from most to
        // least.
        TestBackend.await(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 3);
        // RecyclerView only creates its child rows after measure and layout, and 1000×3000 px is
        // tall enough for every row.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 3000);
        StringBuilder rows = new StringBuilder();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            rows.append(((TextView) row.findViewById(R.id.titleTv)).getText()).append(' ')
                    .append(((TextView) row.findViewById(R.id.trafficTv)).getText()).append(';');
        }
        // the system row is the device total less the apps' bytes
        assertEquals("Video 100MB;系统应用 40MB;Chat 5MB;", rows.toString());

        long now = System.currentTimeMillis();
        UsageStatsManager usage = (UsageStatsManager) activity.getSystemService(Context.USAGE_STATS_SERVICE);
        // This is one foreground session of 10 minutes, from 20 to 10 minutes before now; the
        // detail list's second row shows its length.
        shadowOf(usage).addEvent("com.example.video", now - 20 * 60000, UsageEvents.Event.MOVE_TO_FOREGROUND);
        shadowOf(usage).addEvent("com.example.video", now - 10 * 60000, UsageEvents.Event.MOVE_TO_BACKGROUND);
        // Tapping the first row, Video, only records an activity start, so the test builds
        // AppUseDetailActivity from that recorded intent itself.
        list.getChildAt(0).findViewById(R.id.itemView).performClick();
        Intent detail = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        Activity details = Robolectric.buildActivity(AppUseDetailActivity.class, detail).setup().get();
        RecyclerView sessions = details.findViewById(R.id.recyclerView);
        sessions.measure(0, 0);
        sessions.layout(0, 0, 1000, 3000);
        assertEquals("Video", text(details, R.id.headTitleTv));
        assertEquals(3, sessions.getAdapter().getItemCount());
        assertEquals("约10分钟", ((TextView) sessions.getChildAt(1).findViewById(R.id.useTimeSumTv)).getText().toString());
    }

    @Test
    public void dataPlanStoresQuotaAndSettleDayAndShowsUsedAndRemaining() {
        // With no apps the whole device total is system bytes. Used mobile data is 1.5 GB against
        // the 10 GB quota, leaving 8.5 GB, or 85%.
        fillTrafficStats(new HashMap<>(), 3L << 29); // 1.5 GB on each network
        Activity activity = Robolectric.buildActivity(SetMobileFlowActivity.class).setup().get();
        // The first dialog's openSettingTv leads to the quota input, and the input dialog's
        // openSettingTv confirms the value 10.
        activity.findViewById(R.id.settingFlowTv).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.openSettingTv).performClick();
        Dialog input = ShadowDialog.getLatestDialog();
        ((EditText) input.findViewById(R.id.flowInputEt)).setText("10");
        input.findViewById(R.id.openSettingTv).performClick();
        // the settle-day picker opens over the screen on today's day
        View picker = activity.getWindow().getDecorView().findViewById(R.id.openSettingTv);
        // the screen behind it is not painted in the title's text colour
        View overlay = (View) activity.getWindow().getDecorView().findViewById(R.id.outmost_container).getParent();
        // The overlay's background must be a ColorDrawable, or the cast throws before the colour
        // can be compared.
        assertNotEquals(Color.BLACK, ((ColorDrawable) overlay.getBackground()).getColor());
        // Confirming the picker as it opened accepts its preselected day, today's day of the
        // month.
        picker.performClick();

        // The quota is stored in Hawk as the float 10, and the 0f default makes a missing key fail
        // the check.
        assertEquals(10f, Hawk.get("KEY_MOBILE_FLOW_COUNT", 0f), 0);
        int today = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
        assertEquals(today, (int) Hawk.get("KEY_SETTLE_DATE", 0));
        assertEquals("每月" + today + "号", text(activity, R.id.settleDateTv));
        // The percentage is awaited because the used figure is filled in after the traffic query
        // returns.
        TestBackend.await(() -> text(activity, R.id.scaleTv).equals("85%"));
        assertEquals("1.5GB", text(activity, R.id.usedTrafficTv));
        assertEquals("8.5GB", text(activity, R.id.lastTrafficTv));
    }

    @Test
    public void pollingPostsTodaysAndThisMonthsTraffic() {
        // Each network holds 6 MiB (6,291,456 bytes), split by the handler into 3 MiB received and
        // 3 MiB sent, and 6,291,456 / 10^6 rounds to the 6.29 MB shown.
        fillTrafficStats(new HashMap<>(), 6L << 20); // 3 MB received on each network
        Robolectric.buildService(PollingService.class).create();
        // Four seconds of looper time runs the service's tasks due in that span, including the
        // first notification.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        // Index 0 is the id the notification was posted under.
        Notification notification = shadowOf(manager).getNotification(0);
        assertEquals("今日已用 6.29 MB  本月已用 6.29 MB", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertEquals(NotificationManager.IMPORTANCE_DEFAULT, manager.getNotificationChannel(notification.getChannelId()).getImportance());
    }

    @Test
    public void floatingBallSettingTurnsTheBallOnAndOff() {
        Application app = RuntimeEnvironment.getApplication();
        // Clearing the static instance forces FloatingBallConfig to load fresh state.
        ReflectionHelpers.setStaticField(FloatingBallConfig.class, "instance", null); // a new install: no ball loaded yet
        ShadowSettings.setCanDrawOverlays(true);
        PollingService service = Robolectric.buildService(PollingService.class).create().get();
        // Any bind to PollingService made by the setting screen receives this service's binder.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, PollingService.class), service.onBind(null));
        Activity activity = Robolectric.buildActivity(FloatingBallSettingActivity.class).setup().get();
        ShadowWindowManagerImpl wm = Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertEquals(1, wm.getViews().size()); // a new install shows no ball until the user picks one

        activity.findViewById(R.id.alwaysShowTv).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        // alwaysShowTv stores type 1 under the window-type key.
        assertEquals(1, (int) Hawk.get("KEY_SHOW_NET_FLOW_WINDOW_TYPE", 0));
        assertEquals(2, wm.getViews().size()); // the screen and the speed ball
        assertTrue(((TextView) wm.getViews().get(1)).getText().toString().contains("/s")); // the ball, added after the screen

        activity.findViewById(R.id.notShow).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        // notShow removes the ball and leaves only the screen's own window.
        assertEquals(1, wm.getViews().size());
    }

    @Test
    public void toolSpeedTestShowsItsResultAfterTheUpload() throws IOException {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ToolFragmentActivity.class)
                .putExtra("fragment_id", "F_SPEED_NET");
        // The screen is built before the link exists, and only the start click and the wait run
        // while the base URL points at the throttled link.
        Activity activity = Robolectric.buildActivity(ToolFragmentActivity.class, intent).setup().get();
        overSlowUplink(() -> {
            activity.findViewById(R.id.start_btn).performClick();
            runUntil(() -> activity.findViewById(R.id.doneLay).getVisibility() == View.VISIBLE, 60);
        });
        // Only a positive download figure is required, while the upload must fall in the same band
        // as on SpeedActivity.
        assertTrue(Float.parseFloat(text(activity, R.id.done_download_speed).replaceAll("[^0-9.]", "")) > 0);
        float upload = kilobytesPerSecond(text(activity, R.id.done_upload_speed));
        assertTrue(upload > 2 * 300 && upload < 4 * 300); // about 3x the link, the page's own factor
    }

    @Test
    public void mobileTrafficRankScalesEachBarToTheTopApp() {
        Map<Integer, long[]> perUid = new HashMap<>();
        perUid.put(installApp("com.example.video", "Video"), new long[]{50L << 20, 0});
        fillTrafficStats(perUid, 5L << 20);
        // fragment_bundle carries DateType 1 to the F_TRAFFIC_RANK fragment.
        Bundle today = new Bundle();
        today.putInt("DateType", 1);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ToolFragmentActivity.class)
                .putExtra("fragment_id", "F_TRAFFIC_RANK").putExtra("fragment_bundle", today);
        Activity activity = Robolectric.buildActivity(ToolFragmentActivity.class, intent).setup().get();
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        // Two rows are expected: Video and the 5 MB system row.
        TestBackend.await(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 2);
        list.measure(0, 0);
        list.layout(0, 0, 1000, 3000);
        assertEquals("Video", ((TextView) list.getChildAt(0).findViewById(R.id.titleTv)).getText().toString());
        // 50 MB against the top app's 50 MB × 1.1
        assertEquals(90, ((ProgressBar) list.getChildAt(0).findViewById(R.id.progressBar)).getProgress());
        // The system row's 5 MB against 50 × 1.1 = 55 MB is 9.09, truncated to 9, just as Video's
        // 50 / 55 gives 90.
        assertEquals(9, ((ProgressBar) list.getChildAt(1).findViewById(R.id.progressBar)).getProgress());
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void toolsTabAsksForStorageThenOpensJunkClean() {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // commitNow adds the fragment to the content view synchronously, so its grid exists once
        // the looper has idled.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, InternetSpeedFragment.newInstance()).commitNow();
        shadowOf(Looper.getMainLooper()).idle();
        GridView grid = host.findViewById(R.id.gridView);
        int[] at = new int[2];
        grid.getLocationInWindow(at);
        // The last adapter position is a child only if the grid laid out every tool, and a null
        // child fails the assertion.
        View lastTool = grid.getChildAt(grid.getAdapter().getCount() - 1);
        assertTrue("tool grid at y=" + at[1] + " height " + grid.getHeight() + " lays out " + grid.getChildCount() + " tools",
                lastTool != null && lastTool.getBottom() <= grid.getHeight() && at[1] + grid.getHeight() <= host.getWindow().getDecorView().getHeight());
        int junk = 0;
        // The scan has no upper bound, so the 垃圾清理 title must be among the adapter's items.
        while (!"垃圾清理".equals(((InternetSpeedBean) grid.getAdapter().getItem(junk)).getTitle())) {
            junk++;
        }
        // The item click passes a null view and uses the position as the id.
        grid.performItemClick(null, junk, junk);
        shadowOf(Looper.getMainLooper()).idle();
        ((DialogFragment) host.getSupportFragmentManager().getFragments().get(0).getChildFragmentManager()
                .findFragmentByTag(AskPermissionDialogFragment.class.getName())).getDialog().findViewById(R.id.tv_action_1).performClick();
        ShadowActivity.PermissionsRequest request = shadowOf(host).getLastRequestedPermission();
        shadowOf(host).grantPermissions(request.requestedPermissions);
        // The permission result is sent back by hand with two GRANTED codes, after which the
        // fragment starts JunkFileActivity.
        host.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        assertEquals(JunkFileActivity.class.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());
    }
}
