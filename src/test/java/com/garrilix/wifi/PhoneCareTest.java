/*
 * Robolectric tests that drive each phone-care tool through the screen that hosts it: smart
 * charger, app lock, virus scan, boost, junk clean, the charging page with its gold pool, and the
 * result screen. Before each test, init opens the phone-care preferences as the app does after the
 * agreement; the backend runs once for the whole class. Helpers fake the device state the tools
 * read: installed apps with launcher entries and requested permissions, recent usage stats, sized
 * files on external storage and a sticky battery broadcast. Tests advance the main looper's fake
 * clock with idle, or poll with runUntil, which also advances it, until the screen reaches the
 * asserted state.
 */
package com.garrilix.wifi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.ActivityManager;
import android.app.Dialog;
import android.app.Application;
import android.app.usage.UsageEvents;
import android.app.usage.UsageStatsManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.os.BatteryManager;
import android.os.Environment;
import android.os.IBinder;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.garrilix.wifi.vfun.activity.AntivirusActivity;
import com.garrilix.wifi.vfun.activity.CreatePwdLockActivity;
import com.garrilix.wifi.vfun.activity.GestureSelfUnlockLockActivity;
import com.garrilix.wifi.vfun.activity.JunkFileActivity;
import com.garrilix.wifi.vfun.activity.PhoneBoostActivity;
import com.garrilix.wifi.vfun.activity.ResultActivity;
import com.garrilix.wifi.vfun.activity.SecuritySettingActivity;
import com.garrilix.wifi.vfun.activity.SmartChargerActivity;
import com.garrilix.wifi.vfun.activity.SplashLockActivity;
import com.garrilix.AppApplication;
import com.garrilix.net.NetClient;
import com.garrilix.wifi.bean.TaskInfo;
import com.garrilix.wifi.main.activity.BatteryChangeActivity;
import com.garrilix.wifi.main.service.PollingService;
import com.garrilix.wifi.vfun.service.LockService;
import com.garrilix.wifi.vfun.utils.AppPrefs;
import com.garrilix.wifi.vfun.utils.Config;
import com.garrilix.wifi.vfun.utils.PreferenceHelper;
import com.robinhood.ticker.TickerView;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowUsageStatsManager;

import java.io.File;
import java.io.RandomAccessFile;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import unnamed.BatteryChangeFragment;
import unnamed.RunningTaskLoader;

/** The phone-care tools, each through the screen that hosts it. */
@RunWith(RobolectricTestRunner.class)
public class PhoneCareTest {

    /**
     * Set in init before each test; the helpers install packages and read system services through
     * it.
     */
    private Application app;

    @BeforeClass
    public static void startBackend() throws Exception {
        TestBackend.start();
    }

    @AfterClass
    public static void stopBackend() {
        TestBackend.stop();
    }

    /** What the app's init does once the agreement is accepted: open the phone-care preferences. */
    @Before
    public void init() {
        app = RuntimeEnvironment.getApplication();
        // Both preference stores are opened on the current application before any screen in the
        // test reads them.
        AppPrefs.init(app);
        PreferenceHelper.getInstance().init(app);
    }

    private static void idle(long ms) {
        // Runs the main looper's fake clock forward by ms milliseconds, executing every task due
        // in that span.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** Lets the clock run (ads, animations) and background threads work until the condition holds. */
    private static void runUntil(BooleanSupplier condition) {
        // Each poll runs 100 ms of fake time before checking, so a wait covers both background
        // threads and delayed main-thread steps.
        TestBackend.await(() -> {
            idle(100);
            return condition.getAsBoolean();
        });
    }

    /** AppPrefs is instrumented so that its clock is the host's (which starts near 0) and time can pass. */
    @Test
    @org.robolectric.annotation.Config(instrumentedPackages = "com.garrilix.wifi.vfun.utils")
    public void smartChargerTurnedOnKeepsItsSettings() {
        // Ten minutes of fake time pass before the first visit; with the package instrumented,
        // AppPrefs reads this moving clock.
        idle(10 * 60 * 1000);
        SmartChargerActivity first = Robolectric.buildActivity(SmartChargerActivity.class).setup().get();
        // On a first visit the splash panel shows and the content is hidden.
        assertEquals(View.VISIBLE, first.findViewById(R.id.ll_splash_charger).getVisibility());
        assertEquals(View.GONE, first.findViewById(R.id.ll_content).getVisibility());
        // Turning the charger on reveals the content in the same instance.
        first.findViewById(R.id.tv_turn_on).performClick();
        assertEquals(View.VISIBLE, first.findViewById(R.id.ll_content).getVisibility());

        // Another ten minutes pass before a fresh instance is built.
        idle(10 * 60 * 1000);
        SmartChargerActivity again = Robolectric.buildActivity(SmartChargerActivity.class).setup().get();
        // The second visit skips the splash and shows every switch on, which proves turning on
        // stored these settings.
        assertEquals(View.GONE, again.findViewById(R.id.ll_splash_charger).getVisibility());
        assertEquals(View.VISIBLE, again.findViewById(R.id.ll_content).getVisibility());
        assertTrue(((android.widget.CompoundButton) again.findViewById(R.id.sw_onoff)).isChecked());
        assertTrue(((android.widget.CompoundButton) again.findViewById(R.id.sw_wifi)).isChecked());
        assertTrue(((android.widget.CompoundButton) again.findViewById(R.id.sw_charging_finish)).isChecked());
    }

    /** Draws the pattern through the given dots (0..8, row by row) with one finger. */
    private static void draw(View view, int... dots) {
        // The view is split into a 3 by 3 grid of square cells whose side comes from the shorter
        // edge. Dot n sits in column n % 3 and row n / 3, and it is touched at the centre of its
        // cell. For example, on a 900 px view the side is 300, so dot 5 is column 2, row 1,
        // touched at (750, 450).
        float size = Math.min(view.getWidth(), view.getHeight()) / 3f;
        for (int i = 0; i < dots.length; i++) {
            float x = size * (dots[i] % 3 + 0.5f);
            float y = size * (dots[i] / 3 + 0.5f);
            // The first dot sends ACTION_DOWN and later dots ACTION_MOVE; an ACTION_UP at the last
            // dot ends the gesture, so a single dot gives DOWN then UP at the same point.
            view.dispatchTouchEvent(MotionEvent.obtain(0, 0, i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE, x, y, 0));
            if (i == dots.length - 1) {
                view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0));
            }
        }
    }

    /** Installs an app with a launcher entry. */
    private void install(String pkg, String... permissions) {
        // The package is registered with its requested permissions, which the virus scan counts.
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.requestedPermissions = permissions;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        shadowOf(app.getPackageManager()).installPackage(info);
        // Adds a MAIN/LAUNCHER resolve entry so the app is listed among launchable apps; each call
        // adds another entry for that same intent.
        ResolveInfo launcher = new ResolveInfo();
        launcher.activityInfo = new ActivityInfo();
        launcher.activityInfo.packageName = pkg;
        launcher.activityInfo.name = pkg + ".Main";
        launcher.activityInfo.applicationInfo = info.applicationInfo;
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER), launcher);
    }

    @Test
    public void appLockSavesAPatternLocksAnAppAndAsksForIt() {
        install("com.example.chat");
        SplashLockActivity splash = Robolectric.buildActivity(SplashLockActivity.class).setup().get();
        // The splash moves on to pattern creation within this second of fake time.
        idle(1000);
        Intent next = shadowOf(splash).getNextStartedActivity();
        CreatePwdLockActivity create = Robolectric.buildActivity(CreatePwdLockActivity.class, next).setup().get();
        View pattern = create.findViewById(R.id.lock_pattern_view);
        // The same pattern, across the top row and then down to the right middle dot, is drawn
        // twice: once to set it and once to confirm it. The create screen then finishes.
        draw(pattern, 0, 1, 2, 5);
        draw(pattern, 0, 1, 2, 5);
        assertTrue(create.isFinishing());

        next = shadowOf(create).getNextStartedActivity();
        SecuritySettingActivity settings = Robolectric.buildActivity(SecuritySettingActivity.class, next).setup().get();
        RecyclerView list = settings.findViewById(R.id.recycler_view);
        // The one installed launcher app is listed, and its switch locks it.
        assertEquals(1, list.getAdapter().getItemCount());
        list.getChildAt(0).findViewById(R.id.switch_compat).performClick();

        UsageStatsManager usage = (UsageStatsManager) app.getSystemService(Context.USAGE_STATS_SERVICE);
        // A foreground event for the locked app at the current time is what the lock service is
        // expected to react to.
        shadowOf(usage).addEvent("com.example.chat", System.currentTimeMillis(), UsageEvents.Event.MOVE_TO_FOREGROUND);
        Robolectric.buildService(LockService.class).create().startCommand(0, 1);
        // 1.5 s of fake time lets the service notice the foreground app and start the gate.
        idle(1500);
        // The gate is started through the application context, so the intent is read from the
        // application's shadow.
        Intent lock = shadowOf(app).getNextStartedActivity();
        assertEquals("com.example.chat", lock.getStringExtra("lock_package_name"));
        GestureSelfUnlockLockActivity gate = Robolectric.buildActivity(GestureSelfUnlockLockActivity.class, lock).setup().get();
        // A wrong pattern, down the left column and then to the bottom middle dot, leaves the gate
        // open.
        draw(gate.findViewById(R.id.lock_pattern_view), 0, 3, 6, 7);
        assertFalse(gate.isFinishing());
        draw(gate.findViewById(R.id.lock_pattern_view), 0, 1, 2, 5);
        assertTrue(gate.isFinishing());
        // The correct pattern finishes the gate, and the package is recorded as unlocked.
        assertEquals("com.example.chat", LockService.unlockedPackage);
    }

    @Test
    public void virusScanListsRiskyAppsAndUninstallAsksTheSystem() {
        // spy requests two permissions and notes requests none, so the scan is expected to flag
        // only spy.
        install("com.example.spy", Manifest.permission.READ_SMS, Manifest.permission.CAMERA);
        install("com.example.notes");
        AntivirusActivity scan = Robolectric.buildActivity(AntivirusActivity.class).setup().get();
        TextView dangerous = scan.findViewById(R.id.tv_number_dangerous);
        runUntil(() -> "1".equals(dangerous.getText().toString()));
        assertEquals(View.VISIBLE, scan.findViewById(R.id.ll_dangerous).getVisibility());

        scan.findViewById(R.id.tv_check_dangerous).performClick();
        idle(1000);
        // The details list is the first child of the fragment container.
        RecyclerView list = (RecyclerView) ((ViewGroup) scan.findViewById(R.id.layout_fragment)).getChildAt(0);
        View row = list.getChildAt(0);
        assertEquals("com.example.spy", ((TextView) row.findViewById(R.id.tv_pkgname)).getText().toString());
        row.findViewById(R.id.tv_uninstall).performClick();
        idle(500);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The uninstall dialog lists the two permissions spy requested.
        assertEquals(2, ((RecyclerView) dialog.findViewById(R.id.rcv_permission)).getAdapter().getItemCount());
        dialog.findViewById(R.id.tv_uninstall).performClick();
        Intent uninstall = shadowOf(scan).getNextStartedActivity();
        // Uninstalling hands the system an ACTION_DELETE intent with a package: URI.
        assertEquals(Intent.ACTION_DELETE, uninstall.getAction());
        assertEquals("package:com.example.spy", uninstall.getDataString());
    }

    @Test
    public void virusScanLeftWithBackOpensNoResultScreen() throws InterruptedException {
        install("com.example.notes");
        // Only create runs before back and destroy, so the screen is left while the scan is still
        // in progress.
        ActivityController<AntivirusActivity> scan = Robolectric.buildActivity(AntivirusActivity.class).create();
        scan.get().onBackPressed();
        scan.destroy();
        // The real sleep gives the background scan time to post its result; the idle then runs
        // whatever it posted.
        Thread.sleep(500); // the scan's result waits for the main thread
        idle(100);
        // Nothing was started after the screen was left.
        assertNull(shadowOf(scan.get()).getNextStartedActivity());
    }

    @Test
    public void riskyAppDetailsCloseWhenTheScreenIsRecreated() {
        install("com.example.spy", Manifest.permission.READ_SMS);
        ActivityController<AntivirusActivity> scan = Robolectric.buildActivity(AntivirusActivity.class).setup();
        TextView dangerous = scan.get().findViewById(R.id.tv_number_dangerous);
        runUntil(() -> "1".equals(dangerous.getText().toString()));
        scan.get().findViewById(R.id.tv_check_dangerous).performClick();
        idle(1000);
        RecyclerView list = (RecyclerView) ((ViewGroup) scan.get().findViewById(R.id.layout_fragment)).getChildAt(0);
        list.getChildAt(0).findViewById(R.id.tv_uninstall).performClick();
        idle(500);
        // The screen is recreated while the risky-app dialog shows; afterwards the latest dialog
        // must no longer be showing.
        scan.recreate();
        idle(500);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    /** An installed app that was in use a moment ago. */
    private void running(String pkg) {
        // Installed first, so the usage record belongs to a launchable app.
        install(pkg);
        long now = System.currentTimeMillis();
        UsageStatsManager usage = (UsageStatsManager) app.getSystemService(Context.USAGE_STATS_SERVICE);
        // A daily usage record from 30 s ago to 1 s ago marks the app as used a moment ago.
        shadowOf(usage).addUsageStats(UsageStatsManager.INTERVAL_DAILY, ShadowUsageStatsManager.UsageStatsBuilder.newBuilder()
                .setPackageName(pkg).setFirstTimeStamp(now - 30000).setLastTimeStamp(now - 1000).build());
    }

    @Test
    public void boostListsRunningAppsAndStopsTheChosenOnes() {
        running("com.example.game");
        // The extra names the boost function for the screen.
        Intent intent = new Intent(app, PhoneBoostActivity.class).putExtra("data open boost screen", Config.FUNCTION.PHONE_BOOST);
        PhoneBoostActivity boost = Robolectric.buildActivity(PhoneBoostActivity.class, intent).setup().get();
        RecyclerView list = boost.findViewById(R.id.rcv_app);
        runUntil(() -> list.getAdapter().getItemCount() == 1);
        assertEquals("1", ((TextView) boost.findViewById(R.id.tv_num_appskill)).getText().toString());
        // Laying the list out makes the RecyclerView bind and attach its rows, so the child count
        // reflects the rows shown.
        list.layout(0, 0, 1080, 4000);
        assertEquals(1, list.getChildCount());

        boost.findViewById(R.id.tv_boost).performClick();
        // The boost runs until the screen finishes itself.
        runUntil(boost::isFinishing);
        ActivityManager am = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
        // getBackgroundPackage gives the package last passed to killBackgroundProcesses.
        assertEquals("com.example.game", shadowOf(am).getBackgroundPackage());
        assertEquals(ResultActivity.class.getName(), shadowOf(boost).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void runningAppsKeptOutOfBoostingStartUnchecked() {
        running("com.example.game");
        running("com.example.mail");
        // Both apps are running, but mail is on the ignore list.
        AppPrefs.setInAppList(AppPrefs.KEY_IGNORE_LIST, "com.example.mail", true);
        List<TaskInfo> loaded = new ArrayList<>();
        // The loader runs directly, without a screen; the title callback is not needed here.
        new RunningTaskLoader(new RunningTaskLoader.LoadListener() {
            @Override
            public void onTasksLoaded(List<TaskInfo> tasks) {
                loaded.addAll(tasks);
            }

            @Override
            public void onTaskTitle(String title) {
            }
        }).execute();
        runUntil(() -> loaded.size() == 2);
        for (TaskInfo task : loaded) {
            // The package name is the failure message: game is checked and mail is not.
            assertEquals(task.getPackageName(), !task.getPackageName().equals("com.example.mail"), task.isChceked());
        }
    }

    /**
     * Creates the parent directories and sets the file's length without writing any data, which
     * gives a file of exactly size bytes.
     */
    private static File write(File file, long size) throws Exception {
        file.getParentFile().mkdirs();
        try (RandomAccessFile out = new RandomAccessFile(file, "rw")) {
            out.setLength(size);
        }
        return file;
    }

    @Test
    public void junkCleanFindsSizesAndDeletesTheChosenFiles() throws Exception {
        File root = Environment.getExternalStorageDirectory();
        File apk = write(new File(root, "old.apk"), 2048);
        // 12 × 1024 × 1024 = 12,582,912 bytes under Movies.
        File big = write(new File(root, "Movies/big.mkv"), 12L * 1024 * 1024);
        // A file in the public downloads directory, expected to survive the clean.
        File download = write(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "paper.pdf"), 4096);
        AppApplication.isFlagEnabled = false;
        JunkFileActivity junk = Robolectric.buildActivity(JunkFileActivity.class).setup().get();
        ExpandableListView list = junk.findViewById(R.id.recyclerView);
        // Three groups are loaded and the clean button is visible.
        runUntil(() -> list.getExpandableListAdapter().getGroupCount() == 3
                && junk.findViewById(R.id.btnCleanUp).getVisibility() == View.VISIBLE);
        // The amount and unit views together read 2KB, matching the 2048-byte apk.
        assertEquals("2KB", ((TextView) junk.findViewById(R.id.tvTotalCache)).getText() + ""
                + ((TextView) junk.findViewById(R.id.tvType)).getText());

        // Selects group 2, then searches the visible rows for the large-files header and ticks its
        // checkbox.
        list.setSelectedGroup(2);
        idle(500);
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            TextView name = row.findViewById(R.id.item_header_name);
            if (name != null && name.getText().toString().equals(junk.getString(R.string.large_files))) {
                row.findViewById(R.id.ckHeader).performClick();
            }
        }
        junk.findViewById(R.id.btnCleanUp).performClick();
        runUntil(junk::isFinishing);
        // The apk and the large file are deleted; the download is kept.
        assertFalse(apk.exists());
        assertFalse(big.exists());
        assertTrue(download.exists());
    }

    /** A signed-in user (the config call creates one) opens the charging page while the phone charges. */
    @Test
    public void chargingPageShowsTheBatteryState() {
        BatteryChangeActivity page = openChargingPage();
        // The tips view may not exist until the page's content loads, so it is checked for null
        // first; a level of 42 on a scale of 100 shows as 42%.
        runUntil(() -> page.findViewById(R.id.battery_change_tips) != null
                && "正在快速充电：42%".equals(((TextView) page.findViewById(R.id.battery_change_tips)).getText().toString()));
    }

    /** Power gold accrues while charging (recharge_second 0.1 a second); a tap on the battery claims the pool after the video. */
    @Test
    public void chargingGoldPoolGrantsWhatItShows() {
        BatteryChangeActivity page = openChargingPage();
        claimGoldPool(page);
        // After the claim, the pool's ticker reads 0.
        runUntil(() -> "0".equals(((TickerView) page.findViewById(R.id.add_gold_tv)).getText()));
    }

    /** Leaving the page for a moment (pause, then resume) keeps the pool accruing and claimable. */
    @Test
    public void chargingGoldPoolStillGrantsAfterThePageIsPausedAndResumed() {
        ActivityController<BatteryChangeActivity> page = openChargingPageController();
        // Pausing and resuming before the claim checks that the pool keeps accruing.
        page.pause().resume();
        claimGoldPool(page.get());
    }

    /** Lets 40 s of charging pass, taps the battery and checks the reward dialog grants what the pool showed. */
    private void claimGoldPool(BatteryChangeActivity page) {
        // At 0.1 gold a second, 40 s gives 40 × 0.1 = 4; the check only requires at least 3.
        idle(40000);
        TickerView pool = page.findViewById(R.id.add_gold_tv);
        assertNotNull("the gold pool is on the page", pool);
        // The shown amount is read before the tap, so the reward dialog can be compared with it.
        String shown = pool.getText().toString();
        assertTrue(Integer.parseInt(shown) >= 3);
        page.findViewById(R.id.battery_bg_lay).performClick();
        BatteryChangeFragment fragment = (BatteryChangeFragment) page.getSupportFragmentManager().findFragmentById(R.id.content);
        // The reward dialog is a child fragment tagged BatteryChangeFragment; the poll waits until
        // it has been added.
        runUntil(() -> fragment.getChildFragmentManager().findFragmentByTag("BatteryChangeFragment") != null);
        View dialog = fragment.getChildFragmentManager().findFragmentByTag("BatteryChangeFragment").getView();
        assertEquals("恭喜获得" + shown + "金币", ((TextView) dialog.findViewById(R.id.goldTv)).getText().toString());
    }

    private BatteryChangeActivity openChargingPage() {
        return openChargingPageController().get();
    }

    private ActivityController<BatteryChangeActivity> openChargingPageController() {
        // The config request creates a signed-in user first.
        TestBackend.requestConfig("");
        // Builds PollingService and registers its binder, so a bindService call for it from the
        // page connects to this instance.
        IBinder binder = Robolectric.buildService(PollingService.class).create().get().onBind(null);
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, PollingService.class), binder);
        ActivityController<BatteryChangeActivity> page = Robolectric.buildActivity(BatteryChangeActivity.class).setup();
        // A sticky broadcast reports 42 of 100 on AC power while charging; as a sticky intent, it
        // is also returned to receivers registered later.
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, 42).putExtra(BatteryManager.EXTRA_SCALE, 100)
                .putExtra(BatteryManager.EXTRA_PLUGGED, BatteryManager.BATTERY_PLUGGED_AC)
                .putExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_CHARGING));
        return page;
    }

    /** In tool mode (where the tool grid opens these screens) the full-screen video closes at once. */
    @Test
    public void resultScreenShowsSuggestionsAfterItsAnimation() {
        // Tool mode, in which the full-screen video closes at once.
        AppApplication.isFlagEnabled = true;
        Intent intent = new Intent(app, ResultActivity.class)
                .putExtra("data open result screen", Config.FUNCTION.PHONE_BOOST.id);
        ResultActivity activity = Robolectric.buildActivity(ResultActivity.class, intent).setup().get();
        View panel = activity.findViewById(R.id.ll_infor);

        // The panel is fully opaque once its fade-in has finished.
        runUntil(() -> panel.getAlpha() == 1f);
        assertFalse(activity.isFinishing());
        RecyclerView list = activity.findViewById(R.id.rcv_funtion_suggest);
        // The suggestion list holds one entry fewer than ALL_FUNCTIONS.
        assertEquals(Config.ALL_FUNCTIONS.length - 1, list.getAdapter().getItemCount());
        assertTrue(list.getChildCount() > 0);
        // The first suggestion opens PhoneBoostActivity.
        list.getChildAt(0).performClick();
        assertEquals(PhoneBoostActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
