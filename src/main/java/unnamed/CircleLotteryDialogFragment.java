/*
 * Shows the gold won from a lottery spin, adds that gold to the balance stored in Hawk, and offers
 * a double-reward button that starts a reward video through the base class. showWithData stores
 * the result before showing, and initViews reads it when the view is built. The reward callbacks
 * either recompute the balance from the value saved before the spin (onError) or close the dialog
 * and defer to the base class (onSuccess). Every balance change posts a GoldUpdateEvent 300 ms
 * later.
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
import com.garrilix.wifi.bean.CircleLotteryResultData;
import com.garrilix.wifi.bean.GoldUpdateEvent;
import com.garrilix.wifi.bean.RewardVideoParam;
import com.garrilix.wifi.utils.AnalyticsHelper;
import com.garrilix.wifi.utils.LogUtil;
import com.garrilix.wifi.utils.NumberUtils;
import com.orhanobut.hawk.Hawk;

import org.greenrobot.eventbus.EventBus;

public class CircleLotteryDialogFragment extends BaseRewardDialog implements View.OnClickListener {

    private TextView goldText;
    private ImageView doubleBtn;
    private TextView userGoldText;
    private TextView userMoneyText;
    private CircleLotteryResultData resultData;
    /**
     * Balance string as it was before this spin's gold was added; onError recomputes from it.
     */
    private String savedGold;
    /**
     * Only logged in initViews.
     */
    private boolean fromHome;

    public static CircleLotteryDialogFragment newInstance() {
        CircleLotteryDialogFragment fragment = new CircleLotteryDialogFragment();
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
                requestDoubleReward();
                break;
        }
    }

    /**
     * Stores the result and flag before super.show so initViews, which runs when the view is
     * created, can read them. Also clears isLoaded and records the tag.
     */
    public void showWithData(FragmentManager manager, String tag, CircleLotteryResultData resultData, boolean fromHome) {
        this.resultData = resultData;
        this.fromHome = fromHome;
        isLoaded = false;
        shownTag = tag;
        LogUtil.logDebug(tag, "===上报模块===");
        super.show(manager, tag);
    }

    /**
     * Builds the reward request from the result's did and task id. resultData is non-null here
     * because initViews replaces a missing result.
     */
    private void requestDoubleReward() {
        RewardVideoParam param = new RewardVideoParam();
        param.setType(2000);
        param.setDid(resultData.getDid());
        param.setTaskId(resultData.getTaskid());

        super.showRewardVideo(param);

        AnalyticsHelper.getInstance().trackEventWithUserType(activity, "count_click_dzp_double");
    }

    @Override
    public void dismissAndRelease(boolean needDismiss) {
        if (!isDialogShown) {
            return;
        }
        super.dismissAndRelease(needDismiss);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_gold_base;
    }

    @Override
    protected void initViews(View mRootView) {
        logTag = "CircleLotteryDialogFragment";
        LogUtil.logError("CircleLotteryDialogFragment", "isFromHome = " + fromHome);
        LogUtil.logError(logTag, "mResultData 2 = " + resultData);
        // A missing result is replaced with an empty one so the getters below do not hit null.
        if (resultData == null) {
            resultData = new CircleLotteryResultData();
            LogUtil.logError(logTag, "mResultData 3 = null");
        }
        adPosId = resultData.getDid();
        RelativeLayout dialogLay = mRootView.findViewById(R.id.dialogLay);
        goldText = mRootView.findViewById(R.id.goldTv);
        doubleBtn = mRootView.findViewById(R.id.doubleBtnIv);
        userGoldText = mRootView.findViewById(R.id.userGoldTv);
        closeImage = mRootView.findViewById(R.id.closeIv);
        userMoneyText = mRootView.findViewById(R.id.userMoneyTv);

        closeImage.setOnClickListener(this);
        doubleBtn.setOnClickListener(this);
        // Without an ad position id the double button is hidden. Otherwise it is shown with a
        // looping animation.
        if (TextUtils.isEmpty(adPosId)) {
            doubleBtn.clearAnimation();
            doubleBtn.setVisibility(View.GONE);
        } else {
            doubleBtn.setVisibility(View.VISIBLE);
            Animation btnAnim = AnimationUtils.loadAnimation(activity, R.anim.dialog_double_btn_anim);
            btnAnim.setRepeatCount(Animation.INFINITE);
            doubleBtn.setAnimation(btnAnim);
        }
        // Adds this spin's gold to the stored balance, defaulting to "0" when nothing is stored.
        // For example, stored "100" plus gold 20 stores "120".
        savedGold = Hawk.get("KEY_USER_GOLD", "0");
        int curGold = NumberUtils.toInt(savedGold) + resultData.getGold();
        Hawk.put("KEY_USER_GOLD", String.valueOf(curGold));

        // The balance update event is posted 300 ms later on the main thread.
        MainThreadPoster.postDelayed(new BaseRunnable() {
            @Override
            public void run() {
                EventBus.getDefault().post(new GoldUpdateEvent());
            }
        }, 300L);

        goldText.setText(Html.fromHtml(getString(R.string.dialog_gold, "" + resultData.getGold())));
        userGoldText.setText(String.valueOf(curGold));
        userMoneyText.setText(getString(R.string.dialog_user_money, NumberUtils.formatMoney(curGold)));
        RewardVideoPresenter.getInstance(activity).reloadVideoIfInvalid();
    }

    @Override
    public void onError(int addGold, String msg) {
        if (isActivityInvalid()) {
            return;
        }
        // 暂停播放动画，隐藏双倍领取按钮
        if (doubleBtn != null) {
            doubleBtn.clearAnimation();
            doubleBtn.setVisibility(View.GONE);
        }
        if (goldText != null) {
            goldText.setText(Html.fromHtml(getString(R.string.dialog_gold, "" + addGold)));
        }
        int curGold = NumberUtils.toInt(savedGold) + addGold;
        Hawk.put("KEY_USER_GOLD", String.valueOf(curGold));
        if (userGoldText != null && userMoneyText != null) {
            userGoldText.setText(String.valueOf(curGold));
            userMoneyText.setText(getString(R.string.dialog_user_money, NumberUtils.formatMoney(curGold)));
        }
        MainThreadPoster.postDelayed(new BaseRunnable() {
            @Override
            public void run() {
                EventBus.getDefault().post(new GoldUpdateEvent());
            }
        }, 300L);

        LogUtil.logError(logTag, "onDoubleSuccess gold = " + addGold);
    }

    @Override
    public void onSuccess(String gold) {
        LogUtil.logError(logTag, "onDoubleFail errMsg = " + gold);
        if (isActivityInvalid()) {
            return;
        }
        if (isDialogShown) {
            dismissAndRelease(true);
        }
        super.onSuccess(gold);
    }

}
