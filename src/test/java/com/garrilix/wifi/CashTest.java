/*
 * Covers withdrawing gold to cash, the withdrawal records and the daily ATM screen. Each test
 * creates a new user with a chosen gold balance through newUser, then opens the screen with
 * Robolectric and drives it with clicks. Server answers arrive asynchronously, so every step waits
 * with TestBackend.await, reading dialogs through ShadowDialog and toasts through ShadowToast. The
 * backend is started once per class, so records such as same-day withdrawals stay on the server
 * for the later steps of a test.
 */
package com.garrilix.wifi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.garrilix.AppApplication;
import com.garrilix.stub.BackendServer;
import com.garrilix.stub.WeChatSignIn;
import com.garrilix.wifi.auth.activity.MessageAuthActivity;
import com.garrilix.wifi.bean.WithdrawNoteRulesBean;
import com.garrilix.wifi.main.activity.AtmWithDrawActivity;
import com.garrilix.wifi.main.activity.DayAtmActivity;
import com.garrilix.wifi.main.activity.InnerSplashActivity;
import com.garrilix.wifi.main.activity.WithDrawDataActivity;
import com.garrilix.wifi.utils.SpUtils;
import com.garrilix.wifi.view.LoadingDialog;
import com.garrilix.wifi.wxapi.WXEntryActivity;
import com.orhanobut.hawk.Hawk;
import com.robinhood.ticker.TickerView;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import unnamed.AtmDialog;
import unnamed.RequestCallback;

/** Withdrawing gold to cash, the withdrawal records and the daily ATM, against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class CashTest {

    @BeforeClass
    public static void startBackend() throws Exception {
        TestBackend.start();
    }

    @AfterClass
    public static void stopBackend() {
        TestBackend.stop();
    }

    /** A new user with this much gold, from the app's own config request (it stores the sid). */
    private static String newUser(String gold) {
        BackendServer.set("new_user_gold", gold);
        TestBackend.requestConfig("");
        // Restoring 3000 right after the request keeps the default for any user created later; the
        // sid is read only afterwards, so the request must already have stored it.
        BackendServer.set("new_user_gold", "3000");
        return SpUtils.getString("sid", AppApplication.getContext());
    }

    private static String text(Activity a, int id) {
        // Takes the text shown by the TextView with this id on the activity.
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static String toast() {
        // String.valueOf gives callers a string even when no toast has been shown yet, so the
        // equals checks inside the waits work before the first toast.
        return String.valueOf(ShadowToast.getTextOfLatestToast());
    }

    /** Taps a tier and returns the dialog it leads to (none: null), once the page has answered. */
    private static Dialog clickTier(GridView tiers, int position, boolean dialog) {
        // The current dialog is remembered so that the wait can recognise a new one by identity; a
        // LoadingDialog shown while the request runs is skipped, so the dialog returned is the
        // page's actual answer.
        Dialog before = ShadowDialog.getLatestDialog();
        tiers.performItemClick(null, position, position);
        // Runs the click handling posted to the main looper before the wait starts.
        shadowOf(Looper.getMainLooper()).idle();
        if (!dialog) {
            return null;
        }
        TestBackend.await(() -> ShadowDialog.getLatestDialog() != before && !(ShadowDialog.getLatestDialog() instanceof LoadingDialog));
        return ShadowDialog.getLatestDialog();
    }

    private static int rows(ListView list) {
        // getCount includes header and footer views, so they are subtracted to count data rows;
        // for example, a count of 2 with one header and no footer gives 1 row.
        return list.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    private static String message(Dialog dialog) {
        return ((TextView) dialog.findViewById(R.id.tv_msg)).getText().toString();
    }

    private static GridView openWithdraw(AtmWithDrawActivity atm) {
        GridView tiers = atm.findViewById(R.id.withdrawGv);
        // The four tiers come from the server, so the grid is read only once all of them have
        // loaded.
        TestBackend.await(() -> tiers.getCount() == 4);
        return tiers;
    }

    @Test
    public void withdrawsATierAfterBindingWechatAndVerifyingThePhoneBySms() {
        // A balance of 100000 gold is enough for the first tier.
        String sid = newUser("100000");
        AtmWithDrawActivity atm = Robolectric.buildActivity(AtmWithDrawActivity.class).setup().get();
        GridView tiers = openWithdraw(atm);
        assertEquals("100000", text(atm, R.id.goldCountTv));

        // not bound: the dialog's button asks WeChat, whose sign-in stand-in answers with a code
        Dialog bind = clickTier(tiers, 0, true);
        assertEquals("绑定微信", message(bind));
        bind.findViewById(R.id.three_bei_btn).performClick();
        // WeChatSignIn.answer turns the intent the page started into the answer intent, which
        // WXEntryActivity then receives the way it would after a real sign-in.
        Intent answer = WeChatSignIn.answer(atm, shadowOf(atm).getNextStartedActivity());
        Robolectric.buildActivity(WXEntryActivity.class, answer).setup();
        TestBackend.await(() -> "绑定成功！".equals(toast()));

        // one-tap verification fails here: the SMS page refuses a wrong code and takes the sent one
        clickTier(tiers, 0, false);
        Intent smsPage = shadowOf(atm).getNextStartedActivity();
        assertEquals(MessageAuthActivity.class.getName(), smsPage.getComponent().getClassName());
        MessageAuthActivity auth = Robolectric.buildActivity(MessageAuthActivity.class, smsPage).setup().get();
        ((EditText) auth.findViewById(R.id.phoneEt)).setText("13800000000");
        auth.findViewById(R.id.sendCodeTv).performClick();
        // Waits until the backend has recorded a code for this sid, so the send request has
        // reached the server before any code is typed.
        TestBackend.await(() -> BackendServer.lastSmsCode(sid) != null);
        ((EditText) auth.findViewById(R.id.codeEt)).setText("0000");
        auth.findViewById(R.id.submitTv).performClick();
        TestBackend.await(() -> "验证码错误".equals(toast()));
        ((EditText) auth.findViewById(R.id.codeEt)).setText(BackendServer.lastSmsCode(sid));
        auth.findViewById(R.id.submitTv).performClick();
        // A correct code finishes the auth page; the grid then reloads, and tier 0 must report the
        // phone as verified (0) before it is tapped again.
        TestBackend.await(auth::isFinishing);
        TestBackend.await(() -> ((WithdrawNoteRulesBean) tiers.getAdapter().getItem(0)).getIsVerifyPhone() == 0);

        // verified: the 0.3 yuan tier is withdrawn and the success dialog shows it
        Dialog success = clickTier(tiers, 0, true);
        // Tier 0 is the 0.30 yuan tier, and its success dialog shows that amount.
        assertTrue(((TextView) success.findViewById(R.id.moneyTv)).getText().toString().contains("0.30"));

        // closing it (enabled after 5 s) offers the invite share, the invite text on the clipboard
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        success.findViewById(R.id.closeTv).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Fragment page = atm.getSupportFragmentManager().findFragmentById(R.id.content);
        // The share dialog is added to the child manager of the fragment in R.id.content, not to
        // the activity's own manager.
        assertTrue(page.getChildFragmentManager().findFragmentByTag("ShareDialog").isAdded());
        ClipboardManager clipboard = (ClipboardManager) atm.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("邀请好友一起赚金币", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        // a second withdrawal the same day is refused
        assertTrue(message(clickTier(tiers, 2, true)).contains("每天只能提现一次"));

        // the records page lists it with its cost in gold
        atm.findViewById(R.id.withdrawRecordTv1).performClick();
        WithDrawDataActivity records = Robolectric.buildActivity(WithDrawDataActivity.class,
                shadowOf(atm).getNextStartedActivity()).setup().get();
        ListView list = records.findViewById(R.id.tx_result_lv);
        TestBackend.await(() -> list.getAdapter() != null && rows(list) == 1);
        // A ListView with headers wraps its adapter, so the first data row sits at
        // getHeaderViewsCount().
        TextView row = list.getAdapter().getView(list.getHeaderViewsCount(), null, list).findViewById(R.id.gold);
        // 0.30 yuan costs 3000 gold, which is 10000 gold per yuan.
        assertEquals("扣除金币：3000", row.getText().toString());

        // leaving the invite share by back closes the withdraw page
        DialogFragment share = (DialogFragment) page.getChildFragmentManager().findFragmentByTag("ShareDialog");
        // The back key goes to the share dialog itself, and the test expects this to finish the
        // whole withdraw activity.
        share.getDialog().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(atm.isFinishing());
    }

    @Test
    public void unlocksATierByAVideoAndRefusesItBeyondTheBalance() {
        // 3000 gold at 10000 gold per yuan is 0.30 yuan, below the 1 yuan tier.
        newUser("3000");
        AtmWithDrawActivity atm = Robolectric.buildActivity(AtmWithDrawActivity.class).setup().get();
        GridView tiers = openWithdraw(atm);
        // Tier 1 starts out locked for a new user.
        assertFalse(((WithdrawNoteRulesBean) tiers.getAdapter().getItem(1)).isUnlock());

        // the locked 1 yuan tier plays a reward video, after which the server unlocks it
        Dialog before = clickTier(tiers, 1, true);
        before.findViewById(R.id.lockTv).performClick();
        // Three seconds of virtual time let the reward video run to its close.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        // Waits for the dialog with unLockTv, which appears after the video.
        TestBackend.await(() -> ShadowDialog.getLatestDialog().findViewById(R.id.unLockTv) != null);
        TestBackend.await(() -> ((WithdrawNoteRulesBean) tiers.getAdapter().getItem(1)).isUnlock());

        // 1 yuan is more than the 0.30 yuan balance
        assertEquals("提交失败，余额不足", message(clickTier(tiers, 1, true)));
    }

    @Test
    public void aTaskRewardOnTheWithdrawPageAddsItsGoldToTheCachedBalanceOnce() {
        newUser("3000");
        AtmWithDrawActivity atm = Robolectric.buildActivity(AtmWithDrawActivity.class).setup().get();
        openWithdraw(atm);
        // The cached balance is set directly so that the expected sum is known: 1000 + 50 = 1050.
        Hawk.put("KEY_USER_GOLD", "1000");
        // HomeMainPresenter reports a granted task reward as onError(gold, msg)
        ((RequestCallback) atm.getSupportFragmentManager().findFragmentById(R.id.content)).onError(50, "");
        // Idling for 1 s runs any posted follow-up; if the reward were added twice, the value
        // would read 1100.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("1050", Hawk.get("KEY_USER_GOLD", "0"));
    }

    @Test
    public void recordsPageSaysWhenThereAreNone() {
        newUser("3000");
        WithDrawDataActivity records = Robolectric.buildActivity(WithDrawDataActivity.class).setup().get();
        // An empty record list is reported by a toast, and the list shows no data rows.
        TestBackend.await(() -> "没有提现记录".equals(toast()));
        assertEquals(0, rows(records.findViewById(R.id.tx_result_lv)));
    }

    @Test
    public void dayAtmShowsItsTotalAndItsTasksOpenTheirScreens() {
        // At 10000 gold per yuan, 30000 gold is the 3.0000 shown as the total below.
        newUser("30000");
        ActivityController<DayAtmActivity> controller = Robolectric.buildActivity(DayAtmActivity.class).setup();
        DayAtmActivity page = controller.get();
        RecyclerView tasks = page.findViewById(R.id.taskRv);
        // The page is read once the adapter holds its four task rows.
        TestBackend.await(() -> tasks.getAdapter() != null && tasks.getAdapter().getItemCount() == 4);
        assertTrue(text(page, R.id.topMarqueeTv).startsWith("今日已送出"));
        Fragment atm = page.getSupportFragmentManager().findFragmentById(R.id.content);
        // The ATM dialog is found by tag in the child manager of the content fragment.
        assertTrue(atm.getChildFragmentManager().findFragmentByTag("DayAtmFragment") instanceof AtmDialog);
        // The clock is advanced before the total is read from the TickerView.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        String total = ((TickerView) page.findViewById(R.id.userMoneyTv)).getText();
        // Passing total as the message shows the actual text if the check fails.
        assertTrue(total, total.startsWith("3.0000"));

        // the wheel task opens the lottery through the inner splash
        tasks.measure(0, 0);
        tasks.layout(0, 0, 1000, 4000);
        tasks.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.button).performClick();
        Intent next = shadowOf(page).getNextStartedActivity();
        assertEquals(InnerSplashActivity.class.getName(), next.getComponent().getClassName());
        // Row 1 passes 2 under positionKey; the default of 0 makes a missing extra fail the check.
        assertEquals(2, next.getIntExtra(InnerSplashActivity.positionKey, 0));

        // the back arrow leaves the page
        page.findViewById(R.id.backIv).performClick();
        assertTrue(page.isFinishing());
        // The page is torn down through its lifecycle so it stops reacting to later events.
        controller.pause().stop().destroy();
    }
}
