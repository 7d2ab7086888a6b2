/*
 * Shows the result dialog for a guess-the-idiom round and handles the reward-video follow-ups.
 * showDialog stores the question and answer before the dialog is shown, and initViews binds them.
 * The answer's gold is added to the total kept in Hawk under KEY_USER_GOLD, and the dialog shows
 * either the gold won or a wrong-answer message. Both action buttons start a reward video whose
 * parameters depend on the answer type; results come back through onSuccess and onError. EventBus
 * events carrying the guess-idiom position close the dialog or reveal the idiom, and the
 * subscription opened in initViews is closed in onDestroy.
 */
package unnamed;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.text.Html;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garrilix.wifi.R;
import com.garrilix.wifi.bean.CloseFullScreenVideoEvent;
import com.garrilix.wifi.bean.GIAnswerBean;
import com.garrilix.wifi.bean.GIQuestionBean;
import com.garrilix.wifi.bean.GoldEvent;
import com.garrilix.wifi.bean.GoldUpdateEvent;
import com.garrilix.wifi.bean.RewardVideoParam;
import com.garrilix.wifi.bean.TaskContinueEvent;
import com.garrilix.wifi.utils.AnalyticsHelper;
import com.garrilix.wifi.utils.LogUtil;
import com.garrilix.wifi.utils.NumberUtils;
import com.garrilix.wifi.utils.DisplayUtils;
import com.orhanobut.hawk.Hawk;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class GuessIdiomGoldDialog extends BaseRewardDialog implements View.OnClickListener {

    // 金币
    private TextView goldText;
    // 用户的钱数
    private TextView userMoneyText;
    // 用户的金币
    private TextView userGoldText;
    // 两倍金币按钮
    private ImageView doubleButton;
    // 查看答案
    private TextView seeAnswerView;
    // 成语提示布局
    private LinearLayout idiomLayout;

    // 题目
    private GIQuestionBean question;
    // 答案
    private GIAnswerBean answer;
    // 金币
    private String goldValue;

    /**
     * The argument bundle stays empty; question and answer reach the dialog only through
     * showDialog.
     */
    public static GuessIdiomGoldDialog newInstance() {
        GuessIdiomGoldDialog fragment = new GuessIdiomGoldDialog();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_gold_idiom;
    }

    @Override
    protected void initViews(View view) {

        // logTag feeds the log lines in onSuccess and onError. The EventBus registration that
        // follows is matched by the unregister in onDestroy.
        logTag = "GIGoldDialogFragment";

        // 注册EventBus
        EventBus.getDefault().register(this);

        //布局控件
        RelativeLayout dialogLayout =  view.findViewById(R.id.dialogLay);

        // Every view is looked up before bindAnswer runs, because bindAnswer writes to them.
        goldText = view.findViewById(R.id.goldTv);
        userMoneyText = view.findViewById(R.id.userMoneyTv);
        doubleButton = view.findViewById(R.id.doubleBtnIv);
        userGoldText = view.findViewById(R.id.userGoldTv);
        seeAnswerView = view.findViewById(R.id.seeAnswerTv);
        closeImage = view.findViewById(R.id.closeIv);
        idiomLayout = view.findViewById(R.id.idiomLay);

        //事件点击相关
        closeImage.setOnClickListener(this);
        doubleButton.setOnClickListener(this);
        seeAnswerView.setOnClickListener(this);

        //绑定金币数据
        bindAnswer();

        //去预加载激励视频
        RewardVideoPresenter mPresenter = RewardVideoPresenter.getInstance(activity);
        // Asks the shared presenter to reload its reward video if the cached one is not valid,
        // ahead of any button click.
        mPresenter.reloadVideoIfInvalid();
    }

    /**
     * 绑定答案信息
     */
    private void bindAnswer() {
        if (isActivityInvalid()) {
            return;
        }

        // With a null answer nothing is bound and the layout's default texts stay.
        if(answer != null) {
            // The answer's did value becomes adPosId. An empty value hides the double button and
            // stops its animation; any other value shows the button with a looping animation.
            adPosId = answer.getDid();
            if (TextUtils.isEmpty(adPosId)) {
                doubleButton.clearAnimation();
                doubleButton.setVisibility(View.GONE);
            } else {
                doubleButton.setVisibility(View.VISIBLE);
                Animation operatingAnim = AnimationUtils.loadAnimation(activity, R.anim.dialog_double_btn_anim);
                // INFINITE repeat keeps the button animating until clearAnimation is called here
                // or in onError.
                operatingAnim.setRepeatCount(Animation.INFINITE);
                doubleButton.setAnimation(operatingAnim);
            }

            /*累计金币*/
            goldValue = Hawk.get("KEY_USER_GOLD", "0");
            // Adds this answer's gold to the persisted total and stores it back as a string.
            // goldValue keeps the total from before the addition, and onError builds on it.
            // Example: stored "100" and answer gold 20 give 120, which is shown and stored. Each
            // call of bindAnswer adds the gold again.
            int userGold = NumberUtils.toInt(goldValue) + answer.getGold();
            Hawk.put("KEY_USER_GOLD", String.valueOf(userGold));
            userGoldText.setText(String.valueOf(userGold));
            userMoneyText.setText(getString(R.string.dialog_user_money, NumberUtils.formatMoney(userGold)));

            /*答案金币显示*/
            if("1".equals(answer.getType())) {
                // Type "1" is the correct-answer case: the see-answer link is hidden and the gold
                // won is filled into the dialog_gold HTML string.
                seeAnswerView.setVisibility(View.GONE);
                goldText.setText(Html.fromHtml(getString(R.string.dialog_gold, "" + answer.getGold())));
            } else {
                // Any other type shows the see-answer link and the wrong-answer text instead of a
                // gold amount.
                seeAnswerView.setVisibility(View.VISIBLE);
                goldText.setText("很遗憾，回答错误！");
            }
        }

    }

    /**
     * Use this instead of plain show, so that question and answer are set before the views are
     * bound. isLoaded is reset and the tag is kept in shownTag before the base show call.
     */
    public void showDialog(FragmentManager fragmentManager, String tag, GIQuestionBean question, GIAnswerBean answer) {
        this.question = question;
        this.answer = answer;
        isLoaded = false;
        shownTag = tag;

        LogUtil.logDebug(tag,"===上报模块===");

        super.show(fragmentManager, tag);
    }

    @Override
    public void onClick(View v) {
        // closeIv dismisses the dialog. seeAnswerTv and doubleBtnIv fall through to one branch,
        // which picks the video parameters from the answer type.
        switch (v.getId()) {
            case R.id.closeIv:
                dismissAndRelease(true);
                break;
            case R.id.seeAnswerTv:
            case R.id.doubleBtnIv:
                if (answer == null) {
                    return;
                }
                RewardVideoParam param = new RewardVideoParam();
                // A correct answer sends its task id and did value with type 2000 and records the
                // click analytics event. Any other answer sets only type 4000 and the position.
                // Both use POSITION_GUESS_IDIOM, which the event handlers below match on.
                if("1".equals(answer.getType())) {
                    param.setTaskId(answer.getTaskid());
                    param.setDid(answer.getDid());
                    param.setType(2000);
                    param.setPosition(GoldEvent.POSITION_GUESS_IDIOM);
                    showRewardVideo(param);

                    //看视频埋点
                    AnalyticsHelper.getInstance().trackEventWithUserType(activity, "count_click_ccy_double");
                } else {
                    param.setType(4000);
                    param.setPosition(GoldEvent.POSITION_GUESS_IDIOM);
                    showRewardVideo(param);
                }
                break;
        }
    }

    @Override
    public void onSuccess(String errMsg) {
        // Does nothing once the activity check fails. Otherwise it closes the dialog if it is
        // still shown, logs the message and passes it to the base class.
        if (isActivityInvalid()) {
            return;
        }

        if (isDialogShown) {
            dismissAndRelease(true);
        }

        LogUtil.logError(logTag, "onDoubleFail errMsg = " + errMsg);
        super.onSuccess(errMsg);
    }

    @Override
    public void onError(int gold, String errMsg) {
        if (isActivityInvalid()) {
            return;
        }

        // Ignores the call when the dialog is not shown or the fragment is no longer added,
        // because getString and the views need an attached fragment.
        if (!isDialogShown || !isAdded()) {
            return;
        }

        if (doubleButton != null) {
            doubleButton.clearAnimation();
            doubleButton.setVisibility(View.GONE);
        }
        /*答案金币显示*/
        if (goldText != null) {
            goldText.setText(Html.fromHtml(getString(R.string.dialog_gold, "" + gold)));
        }
        // The new total is goldValue, read before bindAnswer added the answer's gold, plus gold.
        // Example: stored "100", answer gold 20, then gold 40 here gives 140, which replaces the
        // 120 stored by bindAnswer.
        int userGold = NumberUtils.toInt(goldValue) + gold;
        Hawk.put("KEY_USER_GOLD", String.valueOf(userGold));
        if (userGoldText != null && userMoneyText != null) {
            userGoldText.setText(String.valueOf(userGold));
            userMoneyText.setText(getString(R.string.dialog_user_money, NumberUtils.formatMoney(userGold)));
        }

        //延迟0.3s通知金币刷新
        MainThreadPoster.postDelayed(new BaseRunnable() {
            @Override
            public void run() {
                // GoldUpdateEvent goes out 300 ms after the new total has been written to Hawk.
                EventBus.getDefault().post(new GoldUpdateEvent());
            }
        }, 300);

        LogUtil.logError(logTag, "onDoubleSuccess gold = " + gold);
    }

    /**
     * 金币事件
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGoldEventEvent(GoldEvent event){
        // Only a shown GoldEvent for the guess-idiom position closes this dialog. All three
        // subscribers run on the main thread, so they can touch views.
        if(event != null && event.isShow()){
            if(event.getPosition() == GoldEvent.POSITION_GUESS_IDIOM){
                if(isActivityInvalid()){
                    return;
                }
                dismissAndRelease(true);
            }
        }
    }

    /**
     * 全屏视频关闭事件
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onContinueEvent(CloseFullScreenVideoEvent event){
        // Any non-null CloseFullScreenVideoEvent closes the dialog, whatever its position.
        if(event != null){
            if(isActivityInvalid()){
                return;
            }
            dismissAndRelease(true);
        }
    }

    /**
     * 任务继续事件
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onContinueEvent(TaskContinueEvent event){
        if(event != null){
            if(event.getPosition() == GoldEvent.POSITION_GUESS_IDIOM){
                if(isActivityInvalid()){
                    return;
                }

                // Type 5000 closes the dialog; type GUESS_IDIOM replaces the gold text with the
                // idiom boxes.
                if(event.getType() == 5000){
                    dismissAndRelease(true);
                } else if(event.getType() == TaskContinueEvent.GUESS_IDIOM){
                    renderIdioms();
                }
            }
        }
    }

    /**
     * 渲染成语提示
     */
    private void renderIdioms() {
        // Needs the question and a live activity with resources; otherwise the dialog stays as
        // bound.
        if (question == null || isActivityInvalid() || activity.getResources() == null) {
            return;
        }

        goldText.setVisibility(View.GONE);
        seeAnswerView.setVisibility(View.GONE);

        // Old boxes are removed first, so repeated events do not append a second row.
        idiomLayout.removeAllViews();
        idiomLayout.setVisibility(View.VISIBLE);

        // One box is built per char of getIdions, each 36 by 36 dp with 18 sp white text on the
        // selector background.
        char[] chars = question.getIdions().toCharArray();

        for (char c : chars) {
            String word = String.valueOf(c);
            TextView textView = new TextView(activity);
            textView.setLayoutParams(new LinearLayout.LayoutParams(
                    DisplayUtils.dpToPx(activity, 36f), DisplayUtils.dpToPx(activity, 36f)));
            textView.setGravity(Gravity.CENTER);
            textView.setBackground(activity.getDrawable(R.drawable.selector_gi_answer_dialog));
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
            textView.setTextColor(activity.getResources().getColor(R.color.white));

            // An ASCII question mark or the full-width one (U+FF1F) marks the missing word. That
            // box gets the answer's rightword and the selected state. Example: "AB?D" yields four
            // boxes, and the third shows the right word.
            boolean isAnswerWord = "?".equals(word) || "\uFF1F".equals(word);
            if (isAnswerWord) {
                textView.setSelected(true);
                textView.setText(answer.getRightword());
            } else {
                textView.setSelected(false);
                textView.setText(word);
            }

            idiomLayout.addView(textView);
        }
    }

    @Override
    public void onDestroy() {
        // Unregisters before the base destroy, so no further events reach this dialog.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
