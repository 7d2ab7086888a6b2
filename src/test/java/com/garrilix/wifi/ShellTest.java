/*
 * Exercises the home shells against the test backend: a navigation bar built from the server's tab
 * list and rebuilt on TabConfigEvent, routing from InnerSplashActivity and DispatchActivity,
 * back-press behaviour for new and returning users, and the stop-service dialog. BackendServer.set
 * changes what the backend will answer, and loadConfig fetches the config for the stored sid. The
 * order of set, load and build therefore decides what a shell sees. Shells added to started are
 * destroyed after each test, which ends their event-bus subscriptions so later tests' events do
 * not reach them.
 */
package com.garrilix.wifi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garrilix.net.NetClient;
import com.garrilix.stub.BackendServer;
import com.garrilix.wifi.bean.TabConfigEvent;
import com.garrilix.wifi.main.activity.AboutActivity;
import com.garrilix.wifi.main.activity.DispatchActivity;
import com.garrilix.wifi.main.activity.HomeActivity;
import com.garrilix.wifi.main.activity.InnerSplashActivity;
import com.garrilix.wifi.v.sample.MainActivity;
import com.garrilix.wifi.v.sample.SpeedActivity;
import com.garrilix.wifi.utils.PrefsHelper;
import com.garrilix.wifi.utils.SpUtils;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import unnamed.ExitRedDialog;
import unnamed.StopServiceDialog;

/** The home shell with the server's tabs, routing, back press and the stop-service state. */
@RunWith(RobolectricTestRunner.class)
public class ShellTest {

    @BeforeClass
    public static void startBackend() throws Exception {
        // One backend serves every test in the class, so state set through BackendServer carries
        // over unless a test resets it.
        TestBackend.start();
    }

    @AfterClass
    public static void stopBackend() {
        TestBackend.stop();
    }

    /** The shells a test opened: closing them ends their subscriptions to the app's events, which outlive the test. */
    private final List<ActivityController<?>> started = new ArrayList<>();

    @After
    public void closeShells() {
        // Controllers are destroyed in the order they were built, each one going through pause,
        // stop and destroy.
        for (ActivityController<?> controller : started) {
            controller.pause().stop().destroy();
        }
    }

    /** Loads the server config as the start screens do, for a new user. */
    private static void loadConfig() {
        // It sends whatever sid is stored at the time, which is empty right after a test clears
        // it.
        TestBackend.requestConfig(SpUtils.getString("sid", RuntimeEnvironment.getApplication()));
    }

    private HomeActivity home() {
        // hostServices runs first so its setup is in place before setup() drives HomeActivity
        // through its lifecycle.
        TestBackend.hostServices();
        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class).setup();
        started.add(controller);
        // Idling after setup lets work the shell queued on the main looper run before the caller
        // inspects it.
        shadowOf(Looper.getMainLooper()).idle();
        return controller.get();
    }

    private static TextView findText(View view, String text) {
        // contentEquals compares against the CharSequence itself, so spanned text matches without
        // calling toString. The search is depth-first and returns the first match in child order,
        // or null when no view matches.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void homeShowsTheServersTabsAndSwitchesToATappedOne() {
        // When the shell is built, the stored config and the server's list differ, so the
        // assertions on the bar's titles show which of the two it was built from.
        BackendServer.set("tabs", "2,9,10");
        loadConfig();
        BackendServer.set("tabs", "2,5,7,11");
        HomeActivity home = home();
        View bar = home.findViewById(R.id.navigationBar);
        assertTrue(findText(bar, "WiFi") != null);
        assertNull(findText(bar, "猜成语"));

        ((View) findText(bar, "测速").getParent()).performClick();
        // The title's parent is clicked, as a tap on the tab item would be, and shown() then
        // reports the page that ended up visible.
        assertEquals("NetSpeedFragment", shown(home).getClass().getSimpleName());

        // the server changes the tabs and the user pulls to refresh: the bar is rebuilt and one page shows
        BackendServer.set("tabs", "5,2,10");
        // Posting TabConfigEvent starts the rebuild, and await polls because the new titles are
        // not yet in the bar when post returns.
        EventBus.getDefault().post(new TabConfigEvent());
        TestBackend.await(() -> findText(bar, "猜成语") != null);
        shadowOf(Looper.getMainLooper()).idle();
        // Exactly one fragment that is both added and not hidden shows that the rebuild did not
        // leave the old page visible beside the new one.
        assertEquals(1, home.getSupportFragmentManager().getFragments().stream().filter(f -> f.isAdded() && !f.isHidden()).count());

        // tool mode's bar: each title opens the page it names
        BackendServer.set("tool_switch", "1");
        // tool_switch is loaded as 1 before MainActivity is built so the shell opens in tool mode.
        // It is set back to 0 once the tab is found, so later config loads see 0.
        loadConfig();
        ActivityController<MainActivity> toolsShell = Robolectric.buildActivity(MainActivity.class).setup();
        started.add(toolsShell);
        MainActivity tools = toolsShell.get();
        shadowOf(Looper.getMainLooper()).idle();
        TextView toolsTab = findText(tools.findViewById(R.id.navigationBar), "工具");
        BackendServer.set("tool_switch", "0");
        ((View) toolsTab.getParent()).performClick();
        assertEquals("InternetSpeedFragment", shown(tools).getClass().getSimpleName());
    }

    private static Fragment shown(FragmentActivity activity) {
        // Idling first lets pending fragment transactions commit. If several fragments are
        // visible, the last one in the manager's list is returned, and null is returned when none
        // is.
        shadowOf(Looper.getMainLooper()).idle();
        Fragment shown = null;
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f.isAdded() && !f.isHidden()) {
                shown = f;
            }
        }
        return shown;
    }

    @Test
    public void routesAPositionAndADispatchTypeToTheirScreens() {
        // Position 7 routes to SpeedActivity, and the splash finishes itself after starting it.
        InnerSplashActivity splash = Robolectric.buildActivity(InnerSplashActivity.class,
                new Intent().putExtra(InnerSplashActivity.positionKey, 7)).setup().get();
        assertEquals(SpeedActivity.class.getName(),
                shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());

        Intent about = new Intent(RuntimeEnvironment.getApplication(), DispatchActivity.class)
                .setAction("DISPATCH_ACTION").putExtra("DISPATCH_TYPE", "about");
        // With an empty sid the dispatch starts nothing. After loadConfig stores a sid, the same
        // intent opens AboutActivity.
        PrefsHelper.getInstance(RuntimeEnvironment.getApplication()).putString2("sid", "");
        DispatchActivity loggedOut = Robolectric.buildActivity(DispatchActivity.class, about).setup().get();
        assertNull(shadowOf(loggedOut).getNextStartedActivity());

        loadConfig();
        DispatchActivity loggedIn = Robolectric.buildActivity(DispatchActivity.class, about).setup().get();
        assertEquals(AboutActivity.class.getName(),
                shadowOf(loggedIn).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void backPressOffersTheExitRedPacketToNewUsersAndDoubleBackToOldOnes() {
        // Clearing the sid makes loadConfig sign in a new user, for whom back press shows
        // ExitRedDialog instead of finishing.
        PrefsHelper.getInstance(RuntimeEnvironment.getApplication()).putString2("sid", "");
        loadConfig();
        HomeActivity home = home();
        home.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(home.getSupportFragmentManager().getFragments().stream().anyMatch(f -> f instanceof ExitRedDialog));
        assertFalse(home.isFinishing());

        // a user with earnings besides the new-user gift counts as old on the server
        final boolean[] signed = new boolean[1];
        // Both callbacks only set the flag, so the test goes on whether or not the sign succeeds.
        // The loadConfig after it then picks up the user's new state.
        new NetClient().requestSign(SpUtils.getString("sid", home), "1", new NetClient.HttpCallback<Object>() {
            @Override
            public void onSuccess(Object data, int status, String msg) {
                signed[0] = true;
            }

            @Override
            public void onError(boolean serverError, int code, String msg) {
                signed[0] = true;
            }
        });
        TestBackend.await(() -> signed[0]);
        loadConfig();
        HomeActivity again = home();
        // The first back press shows the exit toast and keeps the activity open, and the second
        // one finishes it.
        again.onBackPressed();
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.biz_exit_app), ShadowToast.getTextOfLatestToast());
        assertFalse(again.isFinishing());
        again.onBackPressed();
        assertTrue(again.isFinishing());
    }

    @Test
    public void aStoppedServiceShowsTheStopDialog() {
        // The finally block restores app_status to 1, so a failing assertion cannot leave later
        // tests in the class facing a stopped service.
        BackendServer.set("app_status", "2");
        try {
            loadConfig();
            HomeActivity home = home();
            assertTrue(home.getSupportFragmentManager().getFragments().stream().anyMatch(f -> f instanceof StopServiceDialog));
            // The sid stays stored even though the service is stopped.
            assertFalse(SpUtils.getString("sid", home).isEmpty());
        } finally {
            BackendServer.set("app_status", "1");
        }
    }
}
