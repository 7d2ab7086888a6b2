/*
 * Robolectric tests that sign a fresh user in through TestBackend's config request, then drive the
 * me tab, the account settings, the tool-mode mine page, the update check, the permission
 * explainer and the setting guide. Assertions are made on visible text, on intents the screens
 * start and on values stored in Hawk and shared preferences. The class hooks start the backend
 * once before all tests and stop it afterwards, so every test talks to the same running server.
 * Tests that need a user call signIn first. The helpers find views by exact text through a tree
 * walk, and awaitWithClock advances the main looper while it polls, so delayed screen steps can
 * finish.
 */
package com.garrilix.wifi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.Switch;
import android.widget.TextView;

import com.garrilix.AppApplication;
import com.garrilix.net.NetClient;
import com.garrilix.stub.BackendServer;
import com.garrilix.wifi.main.activity.AboutActivity;
import com.garrilix.wifi.main.activity.DispatchActivity;
import com.garrilix.wifi.main.activity.FloatingBallSettingActivity;
import com.garrilix.wifi.main.activity.SettingGuideActivity;
import com.garrilix.wifi.main.activity.UserSettingActivity;
import com.garrilix.wifi.update.UpdateDialog;
import com.garrilix.wifi.utils.UpdateApkUtil;
import com.garrilix.wifi.v.sample.SettingActivity;
import com.garrilix.wifi.v.sample.ToolSettingActivity;
import com.garrilix.wifi.v.sample.WiFiMineActivity;
import com.garrilix.wifi.view.BarView;
import com.garrilix.wifi.utils.SpUtils;
import com.orhanobut.hawk.Hawk;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import unnamed.AskPermissionDialogFragment;
import unnamed.HomeMeFragment;

/** The me tab, the settings, the tool-mode mine pages, the setting guide and the update check. */
@RunWith(RobolectricTestRunner.class)
public class MeSettingsTest {

    @BeforeClass
    public static void startBackend() throws Exception {
        // Runs once before any test in the class, so all of them share this backend.
        TestBackend.start();
    }

    @AfterClass
    public static void stopBackend() {
        // Runs once after the last test in the class.
        TestBackend.stop();
    }

    /** Signs a new user in through the app's config request (as a new process: no sid cached) and returns the stored sid. */
    private static String signIn() {
        // Clearing AppApplication's static sid by reflection makes the config request act as on a
        // first launch, so a new user is created instead of an earlier test's user being reused.
        ReflectionHelpers.setStaticField(AppApplication.class, "sid", null);
        TestBackend.requestConfig("");
        // The config request stores the new session id in shared preferences, and reading it back
        // gives the id the screens display.
        return SpUtils.getString("sid", RuntimeEnvironment.getApplication());
    }

    /** TestBackend.await that also lets the main looper's clock run, for the screens' delayed steps. */
    private static void awaitWithClock(BooleanSupplier condition) {
        // Each poll first runs 300 ms of fake main-looper time, which executes posted and delayed
        // UI work, and only then checks the condition. A row that a screen reveals after a delay
        // is therefore seen by a later poll.
        TestBackend.await(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
            return condition.getAsBoolean();
        });
    }

    /**
     * Depth-first search from root that returns the first TextView, or subclass such as a Button,
     * whose text equals the string exactly, or null when none does. contentEquals compares the
     * CharSequence directly, so styled text matches as well. For example, "0.30" matches a view
     * showing 0.30 but not one showing 10.30.
     */
    private static View find(View root, String text) {
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
            return root;
        }
        // Only ViewGroups have children; any other view that did not match ends this branch of the
        // search.
        if (root instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = find(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void meTabShowsTheUserAndItsRowsOpenTheirPages() {
        // The sid is kept so the account label can be checked against the signed-in user.
        String sid = signIn();
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // commitNow attaches the fragment synchronously, so its view exists before the first poll.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, HomeMeFragment.newInstance()).commitNow();
        View content = host.findViewById(android.R.id.content);
        awaitWithClock(() -> {
            // Each poll measures and lays out a fixed 1080 by 4000 area, so rows added after
            // loading get a size and position before the text search runs.
            content.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
            content.layout(0, 0, 1080, 4000);
            return find(content, "关于我们") != null;
        });
        // The account label is the literal prefix followed by the sid read from preferences, which
        // shows the screen displays this user.
        assertTrue(find(content, "账户ID：" + sid) != null);
        assertTrue(find(content, "0.30") != null);
        View row = find(content, "关于我们");
        // The matched text sits inside its row; climbing parents until the view with id R.id.lay
        // is reached clicks the row itself rather than the label.
        while (row.getId() != R.id.lay) {
            row = (View) row.getParent();
        }
        row.performClick();
        // getNextStartedActivity removes and returns the oldest intent the host started, which
        // here is the one from the row click.
        Intent next = shadowOf(host).getNextStartedActivity();
        // The about row goes through DispatchActivity rather than straight to AboutActivity.
        assertEquals(DispatchActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void settingsKeepTheSpeedWindowAndDeletingTheAccountRemovesItOnTheServer() {
        // The sid is kept to query the server after the account has been deleted.
        String sid = signIn();
        // Reports the overlay permission as granted before the settings screen reads it.
        ShadowSettings.setCanDrawOverlays(true);
        UserSettingActivity settings = Robolectric.buildActivity(UserSettingActivity.class).setup().get();
        // A new install starts with the speed window switch unchecked.
        assertFalse(((Switch) settings.findViewById(R.id.flowPopSwitch)).isChecked()); // off on a new install
        settings.findViewById(R.id.flowPopSwitch).performClick();
        // Hawk.get returns the default 3 when the key is absent, so this passes only if the click
        // stored 1.
        assertEquals(1, (int) Hawk.get("KEY_SHOW_NET_FLOW_WINDOW_TYPE", 3));
        // A second instance is built from scratch, so a checked switch proves the value is read
        // back from storage and not kept in memory.
        settings = Robolectric.buildActivity(UserSettingActivity.class).setup().get();
        assertTrue(((Switch) settings.findViewById(R.id.flowPopSwitch)).isChecked());
        assertEquals("版本: 1.0.0", ((TextView) Robolectric.buildActivity(AboutActivity.class).setup().get().findViewById(R.id.soft_versionName)).getText().toString());

        settings.findViewById(R.id.destroyAccountTv).performClick();
        // Runs 7 seconds of fake time after the delete click, letting any delay before the
        // confirmation dialog elapse.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(7));
        // rightBtn on the latest dialog confirms the deletion.
        ShadowDialog.getLatestDialog().findViewById(R.id.rightBtn).performClick();
        // Deletion has finished once the latest dialog carries an exitBtn; the poll waits for the
        // server round trip.
        TestBackend.await(() -> ShadowDialog.getLatestDialog().findViewById(R.id.exitBtn) != null);
        // The local session id is cleared to the empty string.
        assertEquals("", SpUtils.getString("sid", settings));
        // A one-element array lets the anonymous callback hand its result to the test thread; 0
        // marks "no answer yet".
        int[] code = new int[1];
        // Queries the server directly with the deleted sid; either the success status or the error
        // code is recorded.
        new NetClient().getUserInfo(sid, new NetClient.HttpCallback<Object>() {
            @Override
            public void onSuccess(Object data, int status, String msg) {
                code[0] = status;
            }

            @Override
            public void onError(boolean serverError, int errorCode, String msg) {
                code[0] = errorCode;
            }
        });
        TestBackend.await(() -> code[0] != 0);
        // 10001 is the same code NetClientTest expects for an unknown user, so the account no
        // longer exists on the server.
        assertEquals(10001, code[0]);
    }

    /** The row (a BarView) whose left text is the given label. */
    private static View bar(View root, String label) {
        // Same parent walk as the me tab row, but it stops at the first BarView ancestor, which is
        // the view the tests click.
        View row = find(root, label);
        while (!(row instanceof BarView)) {
            row = (View) row.getParent();
        }
        return row;
    }

    @Test
    public void toolModeMinePageShowsTheUserAndItsRowsAndTheSettingsTurnPushOff() {
        // Signs in so the mine page has an id to show.
        String sid = signIn();
        WiFiMineActivity mine = Robolectric.buildActivity(WiFiMineActivity.class).setup().get();
        View content = mine.findViewById(android.R.id.content);
        // Here a plain poll without layout or a running clock is enough: the rows appear once
        // loading completes.
        TestBackend.await(() -> find(content, "悬浮窗设置") != null);
        assertTrue(find(content, "ID:" + sid) != null);
        // Unlike the me tab, the tool-mode mine page has no about row.
        assertEquals(null, find(content, "关于我们"));
        bar(content, "悬浮窗设置").performClick();
        assertEquals(FloatingBallSettingActivity.class.getName(),
                shadowOf(mine).getNextStartedActivity().getComponent().getClassName());

        ToolSettingActivity settings = Robolectric.buildActivity(ToolSettingActivity.class).setup().get();
        Switch push = settings.findViewById(R.id.notificationSwitch);
        // Push is on by default.
        assertTrue(push.isChecked());
        push.performClick();
        // Turning push off writes false under both the Hawk key and push_on in the jpush shared
        // preferences file. Both reads default to true, so only a stored false passes.
        assertFalse(Hawk.get("KEY_SHOW_PUSH_MSG", true));
        assertFalse(settings.getSharedPreferences("jpush", 0).getBoolean("push_on", true));
    }

    @Test
    public void updateCheckSaysUpToDateOrDownloadsChecksAndInstallsTheNewVersion() {
        // The sign-in result is not needed here, but the update check runs with a signed-in user.
        signIn();
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        View upgrade = bar(settings.findViewById(android.R.id.content), "软件升级");
        upgrade.performClick();
        // Before any override the check ends with the toast 没有新版本.
        TestBackend.await(() -> "没有新版本".equals(ShadowToast.getTextOfLatestToast()));

        // Raising the backend's update_version to 999, with name 9.9.9, makes the next check open
        // an UpdateDialog.
        BackendServer.set("update_version", "999");
        BackendServer.set("update_name", "9.9.9");
        // The finally block sets update_version back to 0, so later tests see no update even if an
        // assertion here fails.
        try {
            upgrade.performClick();
            TestBackend.await(() -> ShadowDialog.getLatestDialog() instanceof UpdateDialog);
            // The dialog's update view starts the download.
            ShadowDialog.getLatestDialog().findViewById(R.id.dialog_update).performClick();
            Intent[] install = new Intent[1];
            // The assignment inside the condition captures the started intent while polling.
            // peekNextStartedActivity leaves the intent in place, and the running clock lets the
            // download's posted steps proceed.
            awaitWithClock(() -> (install[0] = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity()) != null);
            // An ACTION_VIEW intent with the APK MIME type is the system install request.
            assertEquals(Intent.ACTION_VIEW, install[0].getAction());
            assertEquals("application/vnd.android.package-archive", install[0].getType());
            // the download is kept: the next update installs it once its MD5 matches, without downloading again
            assertTrue(UpdateApkUtil.checkAndInstallApk());
        } finally {
            BackendServer.set("update_version", "0");
        }
    }

    @Test
    public void permissionExplainerGoesOnAndTheGuideOverlayClosesOnATap() {
        // The controller is kept so the same activity can be recreated later.
        ActivityController<FragmentActivity> shell = Robolectric.buildActivity(FragmentActivity.class).setup();
        FragmentActivity host = shell.get();
        // A one-element array lets the lambda record that the explainer went on.
        boolean[] goOn = new boolean[1];
        AskPermissionDialogFragment.newInstance(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, () -> goOn[0] = true)
                .show(host.getSupportFragmentManager(), "ask");
        // Idling the looper lets the dialog fragment's transaction run, so its dialog is showing.
        shadowOf(Looper.getMainLooper()).idle();
        Dialog ask = ShadowDialog.getLatestDialog();
        // For the overlay action, the explainer's text is the overlay_permission string.
        assertEquals(host.getString(R.string.overlay_permission), ((TextView) ask.findViewById(R.id.tv_content)).getText().toString());
        // tv_action_1 is the button that goes on; clicking it runs the callback.
        ask.findViewById(R.id.tv_action_1).performClick();
        assertTrue(goOn[0]);

        // a rotation while the explainer shows: the restored one still explains the same permission
        AskPermissionDialogFragment.newInstance(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, () -> goOn[0] = true)
                .show(host.getSupportFragmentManager(), "ask");
        // The second explainer must be showing before the activity is recreated.
        shadowOf(Looper.getMainLooper()).idle();
        // recreate destroys and rebuilds the activity as a configuration change does; the fragment
        // manager restores the dialog fragment under its tag "ask".
        FragmentActivity rotated = shell.recreate().get();
        shadowOf(Looper.getMainLooper()).idle();
        // The restored fragment is looked up by its tag in the new activity, and its dialog is
        // read.
        Dialog restored = ((AskPermissionDialogFragment) rotated.getSupportFragmentManager().findFragmentByTag("ask")).getDialog();
        assertEquals(host.getString(R.string.overlay_permission), ((TextView) restored.findViewById(R.id.tv_content)).getText().toString());

        // Resetting the flag first means the final assertion can only pass if the guide set it.
        AppApplication.skipSplash = false;
        ActivityController<SettingGuideActivity> guide = Robolectric.buildActivity(SettingGuideActivity.class).setup();
        // A tap anywhere on the guide's root layout finishes it.
        guide.get().findViewById(R.id.root_lay).performClick();
        assertTrue(guide.get().isFinishing());
        // destroy runs the guide's remaining lifecycle, so the flag is checked after both
        // finishing and destruction.
        guide.destroy();
        assertTrue(AppApplication.skipSplash);
    }
}
