/*
 * Shows the gold just awarded, adds it to a stored balance, and offers a button that requests a
 * rewarded video to double it. setGoldData supplies the amount and ad position id that initViews
 * reads through updateUi when the views are built. Both updateUi and onError write the new balance
 * under "KEY_USER_GOLD", refresh the texts, and post a GoldUpdateEvent on the main thread after
 * 300 ms. The double button starts the reward video through the base class, and onSuccess closes
 * the dialog.
 */
package unnamed;

import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.garrilix.wifi.R;
import com.garrilix.wifi.bean.GoldUpdateEvent;
import com.garrilix.wifi.bean.RewardVideoParam;
import com.garrilix.wifi.utils.AnalyticsHelper;
import com.garrilix.wifi.utils.LogUtil;
import com.garrilix.wifi.utils.NumberUtils;
import com.garrilix.wifi.utils.ToastUtils;
import com.orhanobut.hawk.Hawk;

import org.greenrobot.eventbus.EventBus;

public class GoldDialogFragment2 extends BaseRewardDialog implements View.OnClickListener {
    private ImageView doubleBtnIv;//翻倍金币
    private int goldCount;//金币数
    private TextView goldTv;
    /**
     * Holds the balance read in updateUi before goldCount was added. onError adds its amount to
     * this earlier value. For example, with a stored 100 and goldCount 20, updateUi stores 120,
     * and a later onError with 40 stores 100 + 40 = 140.
     */
    private String userGold;
    private TextView userGoldTv;//金币余额
    private TextView userMoneyTv;


    private void closeDialog() {
        super.dismissAndRelease(true);
    }

    public static GoldDialogFragment2 newInstance() {
        Bundle args = new Bundle();
        GoldDialogFragment2 fragment = new GoldDialogFragment2();
        fragment.setArguments(args);
        return fragment;
    }

    private void updateUi() {
        // Without an ad position id the double button is hidden and its animation stopped.
        // Otherwise the button is shown and its animation repeats without end.
        if (TextUtils.isEmpty(adPosId)) {
            doubleBtnIv.clearAnimation();
            doubleBtnIv.setVisibility(View.GONE);
        } else {
            doubleBtnIv.setVisibility(View.VISIBLE);
            Animation operatingAnim = AnimationUtils.loadAnimation(activity, R.anim.dialog_double_btn_anim);
            operatingAnim.setRepeatCount(Animation.INFINITE);
            doubleBtnIv.setAnimation(operatingAnim);

        }

        userGold = Hawk.get("KEY_USER_GOLD", "0");
        // NumberUtils.parseInt turns the stored string into a number. For example, "100" with
        // goldCount 20 is stored and shown as 120, and the money text is formatted from the same
        // 120.
        int tempGold = NumberUtils.parseInt(userGold);//上一次的金币余额
        tempGold = tempGold + goldCount;
        Hawk.put("KEY_USER_GOLD", String.valueOf(tempGold));
        // Subscribers to GoldUpdateEvent are notified on the main thread 300 ms after the new
        // balance has been written to Hawk.
        MainThreadPoster.postDelayed(new BaseRunnable() {
            @Override
            public void run() {
                EventBus.getDefault().post(new GoldUpdateEvent());
            }
        }, 300);
        goldTv.setText(Html.fromHtml(getString(R.string.dialog_gold, "" + goldCount)));
        userGoldTv.setText(String.valueOf(tempGold));
        userMoneyTv.setText(getString(R.string.dialog_user_money, NumberUtils.formatMoney(tempGold)));
    }

    private void requestDoubleReward() {
        RewardVideoParam videoParam = new RewardVideoParam();
        // The reward video request is built from the ad position id and a fixed type value.
        videoParam.setDid(adPosId);
        videoParam.setType(2000);

        showRewardVideo(videoParam);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.closeIv) {
            closeDialog();
        } else if (id == R.id.doubleBtnIv) {
            requestDoubleReward();//翻倍金币
            AnalyticsHelper.getInstance().trackEventWithUserType(activity, "count_click_jb_double");//翻倍金币按钮点击
        }
    }

    public void setGoldData(int gold, String duid, int type) {
        // Both values are read only once, when initViews calls updateUi, so this must happen
        // before the views are created.
        this.adPosId = duid;
        this.goldCount = gold;//设置金币数量
        isLoaded = false;
    }

    @Override
    protected void initViews(View root) {
        logTag = "ShowGameGoldDialogFragment";
        goldTv = root.findViewById(R.id.goldTv);
        doubleBtnIv = root.findViewById(R.id.doubleBtnIv);
        userGoldTv = root.findViewById(R.id.userGoldTv);
        closeImage = root.findViewById(R.id.closeIv);
        userMoneyTv = root.findViewById(R.id.userMoneyTv);
        closeImage.setOnClickListener(this);
        doubleBtnIv.setOnClickListener(this);

        // updateUi needs every view reference found above, so it has to run after the lookups.
        updateUi();//显示金币相关数据

        //加载一次激励视频广告
        RewardVideoPresenter.getInstance(activity).reloadVideoIfInvalid();
    }

    @Override
    public void onError(int gold, String msg) {
        // Returns early when the activity is invalid, the dialog is not shown, or the fragment is
        // not added. In those cases no balance is stored and no event is posted.
        if (isActivityInvalid()) return;
        if (!isDialogShown || !isAdded()) return;
        // Each view is null-checked, because this can run when views were never bound.
        if (doubleBtnIv != null) {
            doubleBtnIv.clearAnimation();
            doubleBtnIv.setVisibility(View.GONE);
        }
        if (goldTv != null) {
            goldTv.setText(Html.fromHtml(getString(R.string.dialog_gold, "" + gold)));
        }
        int tempGold = NumberUtils.parseInt(userGold);//上一次的金币余额
        tempGold = tempGold + gold;
        Hawk.put("KEY_USER_GOLD", String.valueOf(tempGold));
        if (userGoldTv != null && userMoneyTv != null) {
            userGoldTv.setText(String.valueOf(tempGold));
            userMoneyTv.setText(getString(R.string.dialog_user_money, NumberUtils.formatMoney(tempGold)));
        }
        MainThreadPoster.postDelayed(new BaseRunnable() {
            @Override
            public void run() {
                EventBus.getDefault().post(new GoldUpdateEvent());
            }
        }, 300);
    }

    @Override
    public void onSuccess(String msg) {
        if (isActivityInvalid()) return;
        // The message "done" shows a toast saying that all of today's tasks are finished, before
        // the dialog closes.
        if ("done".equals(msg)) {
            ToastUtils.show("今日任务已全部完成，请明天再来");
        }
        if (isDialogShown) {
            closeDialog();
        }
        LogUtil.logError(logTag, "onFetchGoldFail errMsg = " + msg);

        // The base class handling runs after the dialog has been closed.
        super.onSuccess(msg);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_gold_base;
    }

}
