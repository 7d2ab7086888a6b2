/*
 * Plays the lottery wheel, the card flop, the red packets and the idiom quiz for a newly signed-in
 * user. System properties fix the server's prize kind and daily draws for each test and are
 * cleared after it. Each test opens a game activity, taps its views and waits for the result
 * dialog. awaitDialog advances the clock in 500 ms steps and finds the dialog among the child
 * fragments of each top-level fragment. Video prizes are counted through close events on the
 * default EventBus.
 */
package com.garrilix.wifi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garrilix.net.NetClient;
import com.garrilix.wifi.bean.CloseFullScreenVideoEvent;
import com.garrilix.wifi.bean.UserInfo;
import com.garrilix.wifi.luckly.activity.CircleLotteryActivity;
import com.garrilix.wifi.luckly.activity.GuessIdiomActivity;
import com.garrilix.wifi.luckly.activity.LuckyFlopActivity;
import com.garrilix.wifi.luckly.activity.LuckyRedActivity;
import com.garrilix.wifi.utils.PrefsHelper;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import unnamed.CircleLotteryDialogFragment;
import unnamed.GoldDialogFragment;
import unnamed.GoldDialogFragment2;
import unnamed.GuessIdiomGoldDialog;
import unnamed.LuckyFlopGoldDialog;
import unnamed.RandomRedPackDialog;

/** The games against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class GamesTest {

    @BeforeClass
    public static void startBackend() throws Exception {
        TestBackend.start();
    }

    @AfterClass
    public static void stopBackend() {
        TestBackend.stop();
    }

    @After
    public void defaultSettings() {
        // Clearing after every test, including failed ones, keeps one test's prize and draw
        // settings from reaching the next.
        System.clearProperty("garrilix.stub.prizes");
        System.clearProperty("garrilix.stub.draws_per_day");
    }

    /** Signs a new user in: the config call creates one, its uid becomes the sid. */
    private static void login() {
        // The config request creates a new user each time, so every test starts with fresh draw
        // counts.
        TestBackend.requestConfig("");
    }

    @Test
    public void wheelSpinsAndGrantsTheDraw() {
        login();
        System.setProperty("garrilix.stub.prizes", "1");
        CircleLotteryActivity a = Robolectric.buildActivity(CircleLotteryActivity.class).setup().get();
        TextView left = a.findViewById(R.id.residue_times);
        // A new user starts with 20 draws; one spin should leave 19.
        TestBackend.await(() -> "20".equals(left.getText().toString()));
        ((ViewGroup) a.findViewById(R.id.wheelSurfView)).getChildAt(1).performClick();
        awaitDialog(a, CircleLotteryDialogFragment.class);
        assertEquals("19", left.getText().toString());
    }

    @Test
    public void lotteryRedPackOpensAfterItsVideo() {
        login();
        System.setProperty("garrilix.stub.prizes", "3");
        CircleLotteryActivity a = Robolectric.buildActivity(CircleLotteryActivity.class).setup().get();
        TextView left = a.findViewById(R.id.residue_times);
        TestBackend.await(() -> "20".equals(left.getText().toString()));
        ((ViewGroup) a.findViewById(R.id.wheelSurfView)).getChildAt(1).performClick();
        RandomRedPackDialog redPack = awaitDialog(a, RandomRedPackDialog.class);
        redPack.getView().findViewById(R.id.openIv).performClick();
        GoldDialogFragment gold = awaitDialog(a, GoldDialogFragment.class);
        TextView goldText = gold.getView().findViewById(R.id.goldTv);
        TestBackend.await(() -> goldText.getText().toString().startsWith("恭喜获得"));
        // Once the gold dialog shows its text, the red-pack dialog is no longer shown.
        assertFalse(redPack.isShown());
        // the pack grants the gold it drew, once: the new user's 3000 plus what the dialog shows
        Object[] info = new Object[1];
        // Reads the user's gold straight from the server, using the sid the config request stored.
        new NetClient().getUserInfo(PrefsHelper.getInstance(RuntimeEnvironment.getApplication()).getString("sid"), new NetClient.HttpCallback<Object>() {
            @Override
            public void onSuccess(Object data, int status, String msg) {
                info[0] = data;
            }

            @Override
            public void onError(boolean serverError, int code, String msg) {
            }
        });
        TestBackend.await(() -> info[0] != null);
        // Non-digits are stripped from the dialog text, so "恭喜获得50金币" gives 50 and an expected
        // balance of "3050", compared as a string with getGold.
        assertEquals(String.valueOf(3000 + Integer.parseInt(goldText.getText().toString().replaceAll("[^0-9]", ""))),
                ((UserInfo) info[0]).getGold());
    }

    @Test
    public void flopRevealsTheDrawnCardUntilTheDrawsAreUsedUp() {
        login();
        // One draw per day, so the second card tap should be refused.
        System.setProperty("garrilix.stub.draws_per_day", "1");
        System.setProperty("garrilix.stub.prizes", "1");
        LuckyFlopActivity a = Robolectric.buildActivity(LuckyFlopActivity.class).setup().get();
        TextView left = a.findViewById(R.id.todayNumTv);
        RecyclerView cards = a.findViewById(R.id.LFRecyclerView);
        TestBackend.await(() -> left.getText().toString().contains("1"));
        cards.getChildAt(0).performClick();
        LuckyFlopGoldDialog prize = awaitDialog(a, LuckyFlopGoldDialog.class);
        // The count falls to 0 after the one draw is used.
        TestBackend.await(() -> left.getText().toString().contains("0"));
        // the next card is refused on the phone, without asking the server
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        cards.getChildAt(1).performClick();
        assertEquals("今日翻牌次数已用完，请明天再来！", ShadowToast.getTextOfLatestToast());

        // the refused tap does not lock the cards: once a draw is granted again, the next card flips
        System.setProperty("garrilix.stub.draws_per_day", "2");
        prize.getView().findViewById(R.id.closeIv).performClick(); // closing the prize reloads the count
        TestBackend.await(() -> left.getText().toString().contains("1"));
        // A card not flipped before is tapped, and the count falls again to 0.
        cards.getChildAt(2).performClick();
        TestBackend.await(() -> left.getText().toString().contains("0"));
    }

    @Test
    public void redPacketOpensToItsPrize() {
        login();
        System.setProperty("garrilix.stub.prizes", "1");
        LuckyRedActivity a = Robolectric.buildActivity(LuckyRedActivity.class).setup().get();
        TextView left = a.findViewById(R.id.todayNumTv);
        TestBackend.await(() -> left.getText().toString().contains("20"));
        ((RecyclerView) a.findViewById(R.id.recyclerView)).getChildAt(0).performClick();
        awaitDialog(a, GoldDialogFragment2.class);
        TestBackend.await(() -> left.getText().toString().contains("19"));
    }

    /** Counts the closed full-screen videos of the red-packet screen. */
    public static class Videos {
        /**
         * Counts only events for position 1042 and ignores the others.
         */
        int closed;

        @Subscribe
        public void onClosed(CloseFullScreenVideoEvent event) {
            if (event.getPosition() == 1042) closed++;
        }
    }

    @Test
    public void redPacketShowsOneVideoPerVideoPrize() {
        login();
        System.setProperty("garrilix.stub.prizes", "2");
        LuckyRedActivity a = Robolectric.buildActivity(LuckyRedActivity.class).setup().get();
        TextView left = a.findViewById(R.id.todayNumTv);
        RecyclerView cards = a.findViewById(R.id.recyclerView);
        TestBackend.await(() -> left.getText().toString().contains("20"));
        Videos videos = new Videos();
        EventBus.getDefault().register(videos);
        try {
            cards.getChildAt(0).performClick();
            // The drop from 20 to 19 shows the server has granted the first draw; the following 5
            // s run its video to the close.
            TestBackend.await(() -> left.getText().toString().contains("19"));
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
            assertEquals(1, videos.closed);
            // the first draw's hold is let go on the app's timer thread: tap until the next draw starts
            TestBackend.await(() -> {
                cards.getChildAt(1).performClick();
                shadowOf(Looper.getMainLooper()).idle();
                return left.getText().toString().contains("18");
            });
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
            assertEquals("one video for each of the two draws", 2, videos.closed);
        } finally {
            // Unregistering in finally removes the counter even when an assert fails.
            EventBus.getDefault().unregister(videos);
        }
    }

    @Test
    public void idiomRewardsARightAnswerAndTellsAWrongOne() throws Exception {
        login();
        GuessIdiomActivity a = Robolectric.buildActivity(GuessIdiomActivity.class).setup().get();
        ViewGroup question = a.findViewById(R.id.questionLLy);
        ViewGroup options = a.findViewById(R.id.answerLLy);
        // a new user's first question is 一心一意 with its last word blank
        TestBackend.await(() -> options.getChildCount() == 4 && "一".equals(text(question, 0)));
        // The blank position is an empty TextView.
        assertEquals("", text(question, 3));
        answer(options, "意", true);
        // the blanks are full: another option tapped before the next question sends no second answer
        answer(options, "意", false);
        GuessIdiomGoldDialog right = awaitDialog(a, GuessIdiomGoldDialog.class);
        String rightGold = ((TextView) right.getView().findViewById(R.id.goldTv)).getText().toString();
        // The matches check only requires some digit in the gold text; the message shows the text
        // if it has none.
        assertTrue(rightGold, rightGold.matches(".*\\d+.*"));
        right.getView().findViewById(R.id.closeIv).performClick();

        // closing the dialog brings the next question, 画蛇添足
        TestBackend.await(() -> "画".equals(text(question, 0)));
        // right = false taps the first option that is not 足, so the answer is wrong.
        answer(options, "足", false);
        GuessIdiomGoldDialog wrong = awaitDialog(a, GuessIdiomGoldDialog.class);
        assertEquals("很遗憾，回答错误！", ((TextView) wrong.getView().findViewById(R.id.goldTv)).getText().toString());
        // the server took the first answer only; a second one for the same question would come back refused
        assertFalse("a second answer was sent", ShadowToast.showedToast("获取数据失败，请再试！"));
    }

    private static String text(ViewGroup row, int i) {
        // Returns null when the index is past the last child; the callers compare with
        // "x".equals(...), which accepts null.
        return i < row.getChildCount() ? ((TextView) row.getChildAt(i)).getText().toString() : null;
    }

    /** Taps the option that is (or is not) the missing word. */
    private static void answer(ViewGroup options, String missing, boolean right) throws InterruptedException {
        // Thread.sleep is used because advancing the looper does not move the wall clock.
        Thread.sleep(600); // the options ignore taps closer than 500 ms (wall clock) to the last one
        for (int i = 0; i < options.getChildCount(); i++) {
            // When right is true this picks the option equal to missing, otherwise the first
            // option that differs; if none fits, nothing is tapped.
            if (missing.equals(text(options, i)) == right) {
                options.getChildAt(i).performClick();
                return;
            }
        }
    }

    private static <T extends Fragment> T awaitDialog(FragmentActivity a, Class<T> type) {
        TestBackend.await(() -> {
            // Each poll advances 500 ms of virtual time; requiring a view too avoids returning a
            // dialog that has not been created yet.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            return dialog(a, type) != null && dialog(a, type).getView() != null;
        });
        return dialog(a, type);
    }

    private static <T extends Fragment> T dialog(FragmentActivity a, Class<T> type) {
        // Only one level is searched: the child fragments of each fragment the activity holds.
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            for (Fragment d : f.getChildFragmentManager().getFragments()) {
                if (type.isInstance(d)) return type.cast(d);
            }
        }
        return null;
    }
}
