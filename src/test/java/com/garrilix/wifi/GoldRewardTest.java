/*
 * Checks gold rewards from the WiFi home tab, the reward dialogs, HomeActivity and the records
 * pages. Before each test, the server switches and the static red-packet state are reset, user
 * data is cleared and the config request creates a user with 3000 gold. Screens are opened through
 * start(), which records their controllers so that closeScreens can destroy them after the test.
 * The home tab is hosted in a plain FragmentActivity, and its rows are laid out on demand by rowAt
 * or found by text with row. A reward is checked through the dialog text, the gold cached in Hawk
 * or the server's records fetched with NetClient.
 */
package com.garrilix.wifi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.garrilix.AppApplication;
import com.garrilix.net.NetClient;
import com.garrilix.stub.BackendServer;
import com.garrilix.wifi.bean.GoldEvent;
import com.garrilix.wifi.main.activity.DayAtmActivity;
import com.garrilix.wifi.main.activity.HomeActivity;
import com.garrilix.wifi.main.activity.ProfitListActivity;
import com.garrilix.wifi.v.sample.SpeedUpActivity;
import com.garrilix.wifi.utils.SpUtils;
import com.garrilix.wifi.utils.UserUtils;
import com.garrilix.wifi.web.WebViewActivity;
import com.orhanobut.hawk.Hawk;

import org.greenrobot.eventbus.EventBus;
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

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import unnamed.GoldDialogFragment;
import unnamed.HomeWifiFragment;
import unnamed.RewardTipsDialog;
import unnamed.SignInDialog;

/** Gold rewards through the WiFi home tab, the reward dialogs and HomeActivity, against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class GoldRewardTest {

    /** The tag under which the WiFi home shows its queued reward dialogs. */
    private static final String REWARD_DIALOG = "HomeNetSpeedFragment";

    @BeforeClass
    public static void startBackend() throws Exception {
        TestBackend.start();
    }

    @AfterClass
    public static void stopBackend() {
        TestBackend.stop();
    }

    /** A new user (3000 gold) from the app's own config request, with ads on and no dialog holding the home. */
    @Before
    public void newUser() {
        BackendServer.set("ad_switch", "1");
        BackendServer.set("tool_switch", "0");
        // This field is static, so without the reset one test's red-packet state would carry into
        // the next.
        HomeActivity.sRedPacketState = 0;
        // Clearing the stored user first makes the config request below create a new one.
        UserUtils.clearUserData();
        TestBackend.requestConfig("");
    }

    /** Screens started by a test; closed after it so that they stop answering the app's events. */
    private final List<ActivityController<?>> screens = new ArrayList<>();

    @After
    public void closeScreens() {
        for (ActivityController<?> screen : screens) {
            // Destroying the screens stops old activities from reacting to events posted in later
            // tests.
            screen.pause().stop().destroy();
        }
    }

    private <T extends Activity> T start(Class<T> type, Intent intent) {
        ActivityController<T> screen = Robolectric.buildActivity(type, intent).setup();
        screens.add(screen);
        return screen.get();
    }

    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /** The WiFi home tab as HomeActivity hosts it, once its list has loaded. */
    private HomeWifiFragment startHome() {
        TestBackend.hostServices();
        FragmentActivity activity = start(FragmentActivity.class, null);
        HomeWifiFragment home = new HomeWifiFragment();
        // commitNow creates the fragment's view at once, so the list can be read on the next line.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, home).commitNow();
        RecyclerView list = home.getView().findViewById(R.id.recycler_view);
        // More than three rows are needed because rowAt(home, 3) is used later.
        TestBackend.await(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 3);
        return home;
    }

    /** Waits (advancing the clock for videos and delays) until the fragment shows a dialog under this tag. */
    private static Fragment awaitDialog(android.support.v4.app.FragmentManager manager, String tag) {
        TestBackend.await(() -> {
            // Each poll advances 500 ms, which lets videos and delayed dialogs move on.
            idle(500);
            return manager.findFragmentByTag(tag) != null;
        });
        return manager.findFragmentByTag(tag);
    }

    /** The list row at this position, laid out on screen. */
    private static View rowAt(HomeWifiFragment home, int position) {
        RecyclerView list = home.getView().findViewById(R.id.recycler_view);
        // Without measure and layout the RecyclerView has no holder for the position, and
        // findViewHolderForAdapterPosition would return null.
        list.scrollToPosition(position);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** The first list row that shows this text. */
    private static View row(HomeWifiFragment home, String text) {
        RecyclerView list = home.getView().findViewById(R.id.recycler_view);
        // Each row is laid out and searched in turn; if no row shows the text, an AssertionError
        // names it.
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            ArrayList<View> found = new ArrayList<>();
            View row = rowAt(home, i);
            // findViewsWithText matches views whose text contains the given text, ignoring case.
            row.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
            if (!found.isEmpty()) return row;
        }
        throw new AssertionError("no row shows " + text);
    }

    @Test
    public void signInDialogSignsTodayOnceAfterTheVideo() {
        HomeWifiFragment home = startHome();
        // Gives the home 1.5 s of virtual time before the sign-in dialog is awaited.
        idle(1500);
        SignInDialog sign = (SignInDialog) awaitDialog(home.getChildFragmentManager(), "UserSignInDialogFragment");
        TextView button = sign.getView().findViewById(R.id.signInTv);
        button.performClick();

        Fragment reward = awaitDialog(home.getChildFragmentManager(), REWARD_DIALOG);
        // 3000 plus the 100 for signing in is 3100.
        assertEquals("3100", text(reward.getView(), R.id.userGoldTv));
        assertEquals("明日再来", button.getText().toString());
        // After signing, the button stays disabled for the rest of the day.
        assertFalse(button.isEnabled());
    }

    @Test
    public void rewardDialogShowsTheGrantAndDoublesItAfterTheVideo() {
        FragmentActivity activity = start(FragmentActivity.class, null);
        GoldDialogFragment dialog = GoldDialogFragment.newInstance();
        dialog.showWithParams(activity.getSupportFragmentManager(), "gold", "task", "清理垃圾",
                GoldEvent.POSITION_HOME, "2", "", 0);
        TestBackend.await(() -> dialog.getView() != null && dialog.getView().getVisibility() == View.VISIBLE);
        // The task grants 50 gold, so the balance shows 3000 + 50 = 3050.
        assertEquals("恭喜获得50金币", text(dialog.getView(), R.id.goldTv));
        assertEquals("3050", text(dialog.getView(), R.id.userGoldTv));

        View doubleButton = dialog.getView().findViewById(R.id.doubleBtnIv);
        doubleButton.performClick();
        TestBackend.await(() -> {
            idle(500);
            return doubleButton.getVisibility() != View.VISIBLE;
        });
        // Doubling makes the grant 100, so both the dialog and the Hawk cache show 3000 + 100 =
        // 3100.
        assertEquals("恭喜获得100金币", text(dialog.getView(), R.id.goldTv));
        assertEquals("3100", text(dialog.getView(), R.id.userGoldTv));
        assertEquals("3100", Hawk.get("KEY_USER_GOLD", "0"));
    }

    @Test
    public void rewardDialogsOnTheHomeShowOneAtATime() {
        HomeWifiFragment home = startHome();
        // Two reward events are posted back to back; the home should queue the second rather than
        // show both.
        EventBus.getDefault().post(new GoldEvent(true, "task", GoldEvent.POSITION_HOME, "2"));
        EventBus.getDefault().post(new GoldEvent(true, "task", GoldEvent.POSITION_HOME, "3"));
        GoldDialogFragment first = (GoldDialogFragment) awaitDialog(home.getChildFragmentManager(), REWARD_DIALOG);
        TestBackend.await(() -> first.getView().getVisibility() == View.VISIBLE);
        // Only one reward dialog may be present at a time.
        assertEquals(1, home.getChildFragmentManager().getFragments().stream().filter(f -> f instanceof GoldDialogFragment).count());

        first.getView().findViewById(R.id.closeIv).performClick();
        TestBackend.await(() -> {
            idle(100);
            Fragment next = home.getChildFragmentManager().findFragmentByTag(REWARD_DIALOG);
            // After the first dialog closes, a different fragment must appear under the same tag.
            return next != null && next != first;
        });
    }

    @Test
    public void rewardTipsCloseByThemselvesAndHandOnToTheVideo() {
        FragmentActivity activity = start(FragmentActivity.class, null);
        RewardTipsDialog tips = RewardTipsDialog.newInstance();
        final boolean[] handedOn = new boolean[1];
        tips.setCallback(() -> handedOn[0] = true);
        // Type 7 selects the title checked below.
        tips.showWithType(activity.getSupportFragmentManager(), "tips", 7);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("垃圾扫描中...", text(tips.getView(), R.id.title));

        // After 1.6 s the tips dialog has closed itself and called the callback.
        idle(1600);
        assertTrue(handedOn[0]);
        assertFalse(tips.isShowing());
    }

    @Test
    public void aTaskClaimedAgainTooSoonClosesTheDialogWithoutGold() {
        FragmentActivity activity = start(FragmentActivity.class, null);
        GoldDialogFragment first = GoldDialogFragment.newInstance();
        first.showWithParams(activity.getSupportFragmentManager(), "first", "task", "网络测速", GoldEvent.POSITION_HOME, "3", "", 0);
        TestBackend.await(() -> first.getView() != null && first.getView().getVisibility() == View.VISIBLE);

        GoldDialogFragment again = GoldDialogFragment.newInstance();
        // The same task ("3") is claimed again at once.
        again.showWithParams(activity.getSupportFragmentManager(), "again", "task", "网络测速", GoldEvent.POSITION_HOME, "3", "", 0);
        TestBackend.await(() -> {
            idle(100);
            return !again.isShowing();
        });
        // Only the first claim paid: 3000 + 50 = 3050.
        assertEquals("3050", Hawk.get("KEY_USER_GOLD", "0"));
    }

    @Test
    public void h5TaskRowGrantsItsGoldAfterTheViewTime() {
        HomeWifiFragment home = startHome();
        // the daily-ATM card comes after the user row, the WiFi list and the game entries
        rowAt(home, 3).performClick();
        assertEquals(DayAtmActivity.class.getName(), shadowOf(home.getActivity()).getNextStartedActivity().getComponent().getClassName());
        row(home, "安全检测").performClick();
        Intent page = shadowOf(home.getActivity()).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());

        start(WebViewActivity.class, page);
        // Ten seconds of virtual time cover the page's view time before the 80 gold reward.
        idle(10000);
        Fragment reward = awaitDialog(home.getChildFragmentManager(), REWARD_DIALOG);
        assertEquals("恭喜获得80金币", text(reward.getView(), R.id.goldTv));
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void rewardVideoCardGrantsItsReward() {
        HomeWifiFragment home = startHome();
        // on a 360x640 dp screen the header shows the user's gold within the list, with height
        idle(100);
        RecyclerView list = home.getView().findViewById(R.id.recycler_view);
        View gold = list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.userGoldTv);
        int[] goldAt = new int[2];
        int[] listAt = new int[2];
        gold.getLocationInWindow(goldAt);
        list.getLocationInWindow(listAt);
        // The gold view must have a height, and its bottom edge must lie within the list's bottom
        // edge.
        assertTrue(gold.getHeight() > 0 && goldAt[1] + gold.getHeight() <= listAt[1] + list.getHeight());
        // The video card's counter starts at 0/10; one watched video turns it into 1/10 and adds
        // 100 gold.
        row(home, "0/10").performClick();
        TestBackend.await(() -> {
            idle(500);
            return text(row(home, "去观看"), R.id.desTv).equals("1/10");
        });
        assertEquals("3100", text(rowAt(home, 0), R.id.userGoldTv));
    }

    @Test
    public void trafficGoldBallGrantsWhatItShows() {
        HomeWifiFragment home = startHome();
        View ball = rowAt(home, 0);
        String shown = text(ball, R.id.ll_count);
        // parseInt also fails the test if the ball shows something other than a number.
        assertTrue(Integer.parseInt(shown) > 0);
        ball.findViewById(R.id.count_down_lay).performClick();

        Fragment reward = awaitDialog(home.getChildFragmentManager(), REWARD_DIALOG);
        assertEquals("恭喜获得" + shown + "金币", text(reward.getView(), R.id.goldTv));
        // After the grant the ball's count is back to 0.
        assertEquals("0", text(rowAt(home, 0), R.id.ll_count));
    }

    @Test
    public void newUserSeesTheRedPacketAndGetsTheConfiguredGold() {
        TestBackend.hostServices();
        // tabs is set before newUser so that the new user's config carries it, then changed for
        // the requests that follow.
        BackendServer.set("tabs", "16");
        // newUser runs again here, after @Before, so that the config is requested with this tabs
        // value.
        newUser();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        HomeActivity home = start(HomeActivity.class, null);
        BackendServer.set("tabs", "2,5,7,11");
        // The config's guide switch starts the speed-up guide; its return leads through the free-WiFi
        // tab's bells guide to the red packet.
        Intent guide = shadowOf(home).getNextStartedActivityForResult().intent;
        assertEquals(SpeedUpActivity.class.getName(), guide.getComponent().getClassName());
        // Returning RESULT_OK from the guide continues the flow toward the red packet.
        shadowOf(home).receiveResult(guide, Activity.RESULT_OK, null);

        // The packet (NewUserRedPacketDialog) starts its video by itself, as the config's switch asks; the
        // reward then offers the double red packet.
        awaitDialog(home.getSupportFragmentManager(), "DoubleRedPacket");
        final Object[] records = new Object[1];
        new NetClient().requestRecords(SpUtils.getString("sid", AppApplication.getContext()), "1", new NetClient.HttpCallback<Object>() {
            @Override
            public void onSuccess(Object data, int status, String msg) {
                records[0] = data;
            }

            @Override
            public void onError(boolean serverError, int code, String msg) {
                // On error the message is stored too, so the wait ends and the assert below shows
                // what went wrong.
                records[0] = msg;
            }
        });
        TestBackend.await(() -> records[0] != null);
        // The records must hold the new-user red packet entry worth 3000.
        assertTrue(String.valueOf(records[0]).contains("{\"countName\":\"新人红包\",\"money\":\"3000\""));
    }

    @Test
    public void earningsRecordsListTheGoldJustEarned() {
        // Uses the sid of the user created in @Before.
        String sid = SpUtils.getString("sid", AppApplication.getContext());
        final boolean[] signed = new boolean[1];
        new NetClient().requestSign(sid, "1", new NetClient.HttpCallback<Object>() {
            @Override
            public void onSuccess(Object data, int status, String msg) {
                signed[0] = true;
            }

            @Override
            public void onError(boolean serverError, int code, String msg) {
            }
        });
        TestBackend.await(() -> signed[0]);

        ProfitListActivity records = start(ProfitListActivity.class, null);
        ListView list = records.findViewById(R.id.tx_result_lv);
        TestBackend.await(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
        StringBuilder rows = new StringBuilder();
        // Header and footer views are skipped so that only record rows are read.
        for (int i = list.getHeaderViewsCount(); i < list.getAdapter().getCount() - list.getFooterViewsCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            rows.append(text(row, R.id.coin_type)).append(text(row, R.id.coin_num)).append(' ');
        }
        // The trailing space marks the end of a row, so a value such as +1000 does not match +100.
        assertTrue(rows.toString(), rows.toString().contains("签到奖励+100 "));
    }
}
