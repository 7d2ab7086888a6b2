/*
 * Shows the gold won from a lucky flop, adds it to the balance stored in Hawk under KEY_USER_GOLD,
 * and offers a reward video to double it. show2 must run first so that luckyFlopInfo is set.
 * initViews then registers on EventBus and calls updateGoldView, which credits the base gold and
 * posts GoldUpdateEvent 300 ms later. Pressing the double button starts the reward video. onError
 * then writes the doubled amount, while onSuccess and matching TaskContinueEvent or GoldEvent
 * posts close the dialog. onDestroy unregisters from EventBus.
 */
package unnamed;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garrilix.wifi.R;
import com.garrilix.wifi.bean.GoldEvent;
import com.garrilix.wifi.bean.GoldUpdateEvent;
import com.garrilix.wifi.bean.LuckyFlopInfoData;
import com.garrilix.wifi.bean.RewardVideoParam;
import com.garrilix.wifi.bean.TaskContinueEvent;
import com.garrilix.wifi.utils.AnalyticsHelper;
import com.garrilix.wifi.utils.LogUtil;
import com.garrilix.wifi.utils.NumberUtils;
import com.orhanobut.hawk.Hawk;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class LuckyFlopGoldDialog extends BaseRewardDialog implements View.OnClickListener {

    /**
     * Set only by show2. While it is null, updateGoldView credits nothing and the double button
     * does nothing.
     */
    private LuckyFlopInfoData luckyFlopInfo;
    private ImageView doubleBtn;
    private TextView goldText, userGoldText, userMoneyText;
    /**
     * The balance string as it was before updateGoldView added the base gold. onError adds its own
     * amount to this earlier value, not to the balance after the base credit.
     */
    private String userGold;

    private void updateGoldView() {
        if (isActivityInvalid()) return;

        if (luckyFlopInfo != null) {
            // The did decides whether doubling is offered. An empty one hides the button, so
            // onClick's doubling branch cannot be reached.
            adPosId = luckyFlopInfo.getDid();
            if (TextUtils.isEmpty(adPosId)) {
                doubleBtn.clearAnimation();
                doubleBtn.setVisibility(View.GONE);
            } else {
                doubleBtn.setVisibility(View.VISIBLE);
                Animation animation = AnimationUtils.loadAnimation(activity, R.anim.dialog_double_btn_anim);
                // The pulse repeats without end for as long as the button is visible. It stops
                // only through clearAnimation.
                animation.setRepeatCount(Animation.INFINITE);
                doubleBtn.setAnimation(animation);
            }

            // The stored value is a string and defaults to "0". For example, a stored "100" and a
            // base gold of 20 give 120, which is written back as "120".
            userGold = Hawk.get("KEY_USER_GOLD", "0");
            int userGoldCount = NumberUtils.toInt(userGold) + luckyFlopInfo.getGold();

            Hawk.put("KEY_USER_GOLD", String.valueOf(userGoldCount));

            // The post is delayed until after the Hawk write above, so any listener that reads
            // KEY_USER_GOLD when it gets the event sees the new total.
            MainThreadPoster.postDelayed(new BaseRunnable() {

                @Override
                public void run() {
                    EventBus.getDefault().post(new GoldUpdateEvent());
                }
            }, 300);
            // The dialog_gold string is formatted with the gold count and then parsed as HTML, so
            // the resource can carry markup.
            goldText.setText(Html.fromHtml(getString(R.string.dialog_gold, "" + luckyFlopInfo.getGold())));

            userGoldText.setText(String.valueOf(userGoldCount));
            userMoneyText.setText(getString(R.string.dialog_user_money, NumberUtils.formatMoney(userGoldCount)));
        }

    }

    /**
     * The arguments bundle stays empty, and the flop data comes only through show2. Showing this
     * dialog with plain show leaves it without content.
     */
    public static LuckyFlopGoldDialog newInstance() {
        LuckyFlopGoldDialog fragment = new LuckyFlopGoldDialog();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.closeIv:
                dismissAndRelease(true);
                break;
            case R.id.doubleBtnIv:
                if (luckyFlopInfo != null) {
                    RewardVideoParam param = new RewardVideoParam();
                    param.setTaskId(luckyFlopInfo.getTaskid());
                    param.setDid(luckyFlopInfo.getDid());
                    // This position is what onContinueEvent and onGoldEventEvent compare against,
                    // so their events match this dialog.
                    param.setPosition(GoldEvent.POSITION_LUCKY_FLOP);
                    param.setType(2000);
                    showRewardVideo(param);
                    AnalyticsHelper.getInstance().trackEventWithUserType(activity, "count_click_fp_double");
                }
                break;
            default:
                break;
        }
    }

    /**
     * Continue events for other positions are ignored. This dialog closes only for the lucky-flop
     * position.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onContinueEvent(TaskContinueEvent event) {
        if (event != null && event.getPosition() == GoldEvent.POSITION_LUCKY_FLOP) {
            if (isActivityInvalid()) return;
            dismissAndRelease(true);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Balances the register call in initViews. Without it, the bus would keep delivering
        // events to a destroyed dialog.
        EventBus.getDefault().unregister(this);
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGoldEventEvent(GoldEvent event) {
        // Unlike onContinueEvent, this also requires isShow to be true before it closes the
        // dialog.
        if (event != null && event.isShow() && event.getPosition() == GoldEvent.POSITION_LUCKY_FLOP) {
            if (isActivityInvalid()) return;
            dismissAndRelease(true);
        }
    }

    public void show2(FragmentManager manager, String tag, LuckyFlopInfoData luckyFlopInfoData) {
        this.luckyFlopInfo = luckyFlopInfoData;
        this.isLoaded = false;
        shownTag = tag;
        LogUtil.logDebug(tag, "===上报模块===");
        super.show(manager, tag);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_gold_base;
    }

    @Override
    protected void initViews(View view) {
        logTag = "LuckyFlopGoldDialogFragment";
        // Registered here and unregistered in onDestroy, so the subscriptions last as long as the
        // view.
        EventBus.getDefault().register(this);

        RelativeLayout rewardLay = (RelativeLayout) view.findViewById(R.id.dialogLay);
        goldText = (TextView) view.findViewById(R.id.goldTv);
        doubleBtn = (ImageView) view.findViewById(R.id.doubleBtnIv);
        userGoldText = (TextView) view.findViewById(R.id.userGoldTv);
        closeImage = (ImageView) view.findViewById(R.id.closeIv);
        userMoneyText = (TextView) view.findViewById(R.id.userMoneyTv);
        closeImage.setOnClickListener(this);
        doubleBtn.setOnClickListener(this);
        updateGoldView();
        // Gets a reward video ready so that it can be shown when the double button is pressed.
        RewardVideoPresenter.getInstance(activity).reloadVideoIfInvalid();
    }

    @Override
    public void onSuccess(String errMsg) {
        // Closes the dialog only if it is shown, then hands the message to the base handler.
        if (isActivityInvalid()) return;
        if (isDialogShown) {
            dismissAndRelease(true);
        }
        LogUtil.logError(logTag, "onDoubleFail errMsg = " + errMsg);
        super.onSuccess(errMsg);
    }

    @Override
    public void onError(final int gold, String errMsg) {
        // Returns early unless the activity is valid, the dialog is shown and the fragment is
        // added. getString on a fragment that is not attached throws.
        if (isActivityInvalid() || !isDialogShown || !isAdded()) return;
        if (doubleBtn != null) {
            doubleBtn.clearAnimation();
            // Hiding the button means doubling cannot be started again from this dialog.
            doubleBtn.setVisibility(View.GONE);
        }

        if (goldText != null) {
            goldText.setText(Html.fromHtml(getString(R.string.dialog_gold, "" + gold)));
        }

        // With a stored "100" and a base gold of 20, updateGoldView wrote 120. Then onError(40)
        // writes 100 + 40 = 140, so the amount passed here takes the place of the base credit.
        int userGoldCount = NumberUtils.toInt(userGold) + gold;
        Hawk.put("KEY_USER_GOLD", String.valueOf(userGoldCount));

        if (userGoldText != null && userMoneyText != null) {
            userGoldText.setText(String.valueOf(userGoldCount));
            userMoneyText.setText(getString(R.string.dialog_user_money, NumberUtils.formatMoney(userGoldCount)));
        }

        MainThreadPoster.postDelayed(new BaseRunnable() {
            @Override
            public void run() {
                EventBus.getDefault().post(new GoldUpdateEvent());
            }
        }, 300);

        LogUtil.logError(logTag, "onDoubleSuccess gold = " + gold);
    }
}
