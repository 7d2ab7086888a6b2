/*
 * Shows a reward dialog that announces gained gold or a money amount, adds that gold to a balance
 * persisted with Hawk, and notifies subscribers. Callers first store the amount through
 * applyGoldInfo, setGoldInfo or showGoldDialog. initViews then reads goldAmount and showRmb when
 * the layout is built. Each run of initViews writes the new sum under KEY_USER_GOLD, posts a
 * GoldUpdateEvent on EventBus 300 ms later and asks the reward video presenter to reload if its
 * video is invalid.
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
import android.widget.TextView;

import com.garrilix.wifi.R;
import com.garrilix.wifi.bean.GoldUpdateEvent;
import com.garrilix.wifi.utils.NumberUtils;
import com.orhanobut.hawk.Hawk;

import org.greenrobot.eventbus.EventBus;

public class GoldDialogFragment3 extends BaseRewardDialog implements View.OnClickListener {

    private String goldAmount;
    private boolean showRmb;

    private void dismissDialog() {
        super.dismissAndRelease(true);
    }

    /**
     * The arguments Bundle is empty, so the amount must be set afterwards through one of the
     * setters or showGoldDialog.
     */
    public static GoldDialogFragment3 newInstance() {
        GoldDialogFragment3 fragment = new GoldDialogFragment3();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.closeIv:
                dismissDialog();
                break;
            default:
                break;
        }
    }

    /**
     * Delegates with needTab false. The amount shown and added later comes from RewardName parsed
     * as a number.
     */
    public void setGoldInfo(String RewardName, int RewardNum, boolean isRmb) {
        applyGoldInfo(RewardName, RewardNum, isRmb, false);
    }

    public void applyGoldInfo(String RewardName, int RewardNum, boolean isRmb, boolean needTab) {
        goldAmount = RewardName;
        showRmb = isRmb;
        isLoaded = false;
    }

    public void showGoldDialog(FragmentManager fm, String tag, int GoldNum, int openType) {
        // The amount is stored as text so that initViews parses it the same way as the string from
        // applyGoldInfo.
        goldAmount = "" + GoldNum;
        showRmb = false;
        isLoaded = false;
        super.show(fm, tag);
    }

    @Override
    protected void initViews(View view) {
        logTag = "ShowGoldDialogFragment";
        TextView goldTextView = view.findViewById(R.id.goldTv);
        ImageView adImageView = view.findViewById(R.id.doubleBtnIv);
        TextView userGoldTv = view.findViewById(R.id.userGoldTv);
        closeImage = view.findViewById(R.id.closeIv);
        TextView userMoneyTv = view.findViewById(R.id.userMoneyTv);
        closeImage.setOnClickListener(this);
        adImageView.setOnClickListener(this);

        // The double-reward image is shown and animated only when an ad position id is set;
        // otherwise its animation is cleared and it is hidden.
        if (TextUtils.isEmpty(adPosId)) {
            adImageView.clearAnimation();
            adImageView.setVisibility(View.GONE);
        } else {
            adImageView.setVisibility(View.VISIBLE);
            Animation animation = AnimationUtils.loadAnimation(activity, R.anim.dialog_double_btn_anim);
            adImageView.setAnimation(animation);
        }
        // An unparseable amount becomes 0 before formatting. The money text is used only when
        // showRmb is set and formatting returns non-empty text.
        String formatGold = NumberUtils.formatMoney(NumberUtils.parseIntOrDefault(goldAmount, 0));
        if (showRmb && !TextUtils.isEmpty(formatGold)) {
            goldTextView.setText(Html.fromHtml(getString(R.string.add_rmb, formatGold)));

        } else {
            goldTextView.setText(Html.fromHtml(getString(R.string.dialog_gold, goldAmount + "")));
        }

        // The balance is stored as a string with a default of "0". For example, a stored "150"
        // plus an amount of "20" stores and shows 170.
        String userGolds = Hawk.get("KEY_USER_GOLD", "0");
        int sumGolds = NumberUtils.parseInt(userGolds) + NumberUtils.parseInt(goldAmount);
        Hawk.put("KEY_USER_GOLD", String.valueOf(sumGolds));
        userGoldTv.setText(String.valueOf(sumGolds));
        userMoneyTv.setText(getString(R.string.dialog_user_money, NumberUtils.formatMoney(sumGolds)));
        // Posted 300 ms later, after the new balance has already been written, so subscribers that
        // read KEY_USER_GOLD see the sum.
        MainThreadPoster.postDelayed(new BaseRunnable() {
            @Override
            public void run() {
                EventBus.getDefault().post(new GoldUpdateEvent());
            }
        }, 300L);
        RewardVideoPresenter.getInstance(activity).reloadVideoIfInvalid();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_gold_base;
    }
}
