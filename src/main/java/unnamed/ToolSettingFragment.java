/*
 * onCreateView reads hideBack, then initViews binds the views, starts the feature load with the
 * stored sid, and sets the push switch from Hawk. When the list arrives, filterFeatures drops rows
 * with fixed texts and may reveal the notification row. onSuccess then turns each remaining bean
 * into a tagged BarView. onClick sends virtual-task urls to an update check, a screen or
 * DispatchActivity, and sends every other row to the account screen or a web view.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import cn.jpush.android.ups.JPushUPSManager;
import cn.jpush.android.ups.TokenResult;
import cn.jpush.android.ups.UPSTurnCallBack;

import com.gyf.immersionbar.ImmersionBar;
import com.garrilix.AppApplication;
import com.garrilix.base.BaseFragment;
import com.garrilix.wifi.R;
import com.garrilix.wifi.bean.HomeMeFeatures;
import com.garrilix.wifi.main.activity.DispatchActivity;
import com.garrilix.wifi.main.activity.FloatingBallSettingActivity;
import com.garrilix.wifi.main.activity.UserSettingActivity;
import com.garrilix.wifi.update.UpdatePresenter;
import com.garrilix.wifi.utils.AppUtils;
import com.garrilix.wifi.utils.LogUtil;
import com.garrilix.wifi.utils.SpUtils;
import com.garrilix.wifi.utils.TaskDispatchUtil;
import com.garrilix.wifi.utils.ToastUtils;
import com.garrilix.wifi.v.sample.SetMobileFlowActivity;
import com.garrilix.wifi.view.BarView;
import com.garrilix.wifi.web.WebViewActivity;
import com.orhanobut.hawk.Hawk;

import java.util.ArrayList;
import java.util.List;

/**
 * Settings screen whose rows come from a server feature list. MeFeaturesLoader requests the list
 * and delivers it to onSuccess through ResultListener. A local push switch and an account row
 * are added to it.
 */
public class ToolSettingFragment extends BaseFragment implements
        View.OnClickListener,
        ResultListener {
    /**
     * Captured in onCreateView before initViews runs, because initViews and the click handlers use
     * it for preferences and intents.
     */
    private Activity activity;
    /**
     * Created on the first call to initAppUpdate and reused for later update checks.
     */
    private UpdatePresenter appUpdatePresenter;

    /**
     * Read from the "hideBack" argument. When true, the back row is hidden.
     */
    private boolean hideBack;
    private LinearLayout taskLay;
    /**
     * Only filterFeatures changes its visibility, and only to VISIBLE, when the server list
     * contains the push row.
     */
    private FrameLayout notificationLay;

    private void initViews(View view) {
        taskLay = view.findViewById(R.id.taskLay);
        View backLay = view.findViewById(R.id.back_lay);
        backLay.setOnClickListener(this);
        notificationLay = view.findViewById(R.id.notificationLay);
        if (hideBack) {
            backLay.setVisibility(View.GONE);
        }

        // The result arrives later in onSuccess. notificationLay must already be found by then,
        // because filterFeatures uses it.
        MeFeaturesLoader meFeaturesLoader = new MeFeaturesLoader(this);
        // The sid comes from SpUtils preferences and is sent with the type "2".
        String sid = SpUtils.getString("sid", activity);
        meFeaturesLoader.loadFeatures(sid, "2");

        // Push counts as on until the user switches it off, because the default is true.
        boolean isOpenPush = Hawk.get("KEY_SHOW_PUSH_MSG", true);

        Switch notificationSwitch = view.findViewById(R.id.notificationSwitch);
        notificationSwitch.setChecked(isOpenPush);
        // The listener is attached after setChecked, so restoring the saved state does not fire it
        // or call JPush again.
        notificationSwitch.setOnCheckedChangeListener(mCheckedChangeListener);
    }

    public static ToolSettingFragment newInstance(boolean hideBack) {
        Bundle args = new Bundle();
        args.putBoolean("hideBack", hideBack);
        ToolSettingFragment settingFragment = new ToolSettingFragment();
        settingFragment.setArguments(args);
        return settingFragment;
    }

    /**
     * The choice is stored in Hawk before JPush is asked to act. The stored value therefore
     * follows the switch whatever the push result is. A null result is ignored, and only return
     * code 0 is logged.
     */
    CompoundButton.OnCheckedChangeListener mCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton compoundButton, boolean isOpenNotice) {
            if (isOpenNotice) {
                // 个人中心推送开关 true
                Hawk.put("KEY_SHOW_PUSH_MSG", true);
                JPushUPSManager.turnOnPush(AppApplication.getContext(), new UPSTurnCallBack() {

                    @Override
                    public void onResult(TokenResult tokenResult) {
                        if (tokenResult == null) {
                            return;
                        }
                        if (tokenResult.getReturnCode() == 0) {
                            LogUtil.logError("ToolSettingFragment", "开启推送");
                        }
                    }
                });
            } else {
                // 同上 false
                Hawk.put("KEY_SHOW_PUSH_MSG", false);
                JPushUPSManager.turnOffPush(AppApplication.getContext(), new UPSTurnCallBack() {

                    @Override
                    public void onResult(TokenResult tokenResult) {
                        if (tokenResult == null) {
                            return;
                        }
                        if (tokenResult.getReturnCode() == 0) {
                            LogUtil.logError("ToolSettingFragment", "关闭推送");
                        }
                    }
                });
            }
        }
    };

    /**
     * Each call asks the shared presenter to check for an update with the argument "3".
     */
    private void initAppUpdate() {
        LogUtil.logInfo("AppUpdatePresenter", "initUpdateApp ------ ");
        if (appUpdatePresenter == null) {
            appUpdatePresenter = new UpdatePresenter(activity);
        }
        appUpdatePresenter.checkUpdate("3");
    }

    /**
     * Exact text matches drop five fixed rows. For example, a list of three rows, one of them the
     * push row and one a version row, gives the one other row plus the account row, and the
     * notification layout is made visible. The list must not be null, because it is iterated
     * directly.
     */
    private List<HomeMeFeatures.DataBean.ListBean> filterFeatures(List<HomeMeFeatures.DataBean.ListBean> list) {
        List<HomeMeFeatures.DataBean.ListBean> resList = new ArrayList<>();
        for (HomeMeFeatures.DataBean.ListBean bean : list) {
            if ("隐私政策".equals(bean.getText())
                    || "用户协议".equals(bean.getText())
                    || "当前版本".equals(bean.getText())
                    || "版本更新".equals(bean.getText())
                    || "消息推送".equals(bean.getText())) {

            } else {
                resList.add(bean);
            }

            if ("消息推送".equals(bean.getText())) {
                notificationLay.setVisibility(View.VISIBLE);
            }

            // Every input bean, including the dropped ones, has its divider turned on, so each
            // built row draws its line.
            bean.setHideDivider(false);
        }

        // The account row has no url, so onClick takes the non-virtual branch and matches it by
        // this text.
        HomeMeFeatures.DataBean.ListBean bean = new HomeMeFeatures.DataBean.ListBean();
        bean.setText("账号管理");
        bean.setHideDivider(false);
        resList.add(bean);

        return resList;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The only check made here is for a null activity. Nothing else is done with the result.
        if (activity == null) {
            return;
        }
    }

    /**
     * The back button finishes the host activity. Any other click is a row whose bean onSuccess
     * stored as the view tag.
     */
    @Override
    public void onClick(View view) {
        // If activity is null, a back click falls through to the tag lookup below.
        if (view.getId() == R.id.back_lay) {
            if (activity != null) {
                activity.finish();
                return;
            }
        }

        // Views without a bean tag are ignored.
        Object tagObj = view.getTag();
        if (tagObj == null) return;
        HomeMeFeatures.DataBean.ListBean tag = (HomeMeFeatures.DataBean.ListBean) tagObj;
        String url = tag.getUrl();
        // The url decides the branch. For virtual tasks, the task name taken from the url picks
        // the action.
        if (TaskDispatchUtil.isVirtualTask(url)) {
            String taskName = TaskDispatchUtil.getTaskName(url);
            if ("appUpgrade".equals(taskName)) {
                // A non-empty notice is the same condition under which onSuccess shows the dot, so
                // the check runs only for a row that shows a notice.
                if (!TextUtils.isEmpty(tag.getNotice())) {
                    initAppUpdate();
                } else {
                    ToastUtils.show("没有新版本");
                }
            } else if ("xfqSet".equals(taskName)) {
                // Started through the fragment, while setMeal below starts through the activity so
                // that it can apply the fade transition.
                startActivity(new Intent(activity, FloatingBallSettingActivity.class));
            } else if ("setMeal".equals(taskName)) {
                Intent intent = new Intent(activity, SetMobileFlowActivity.class);
                activity.startActivity(intent);
                activity.overridePendingTransition(R.anim.anim_fade_in, R.anim.anim_fade_out);
            } else {
                // A null notice is passed as an empty string.
                DispatchActivity.startDispatch(activity, taskName, tag.getNotice() == null ? "" : tag.getNotice());
            }
        } else {
            if ("账号管理".equals(tag.getText())) {
                Intent intent = new Intent(activity, UserSettingActivity.class);
                intent.putExtra("isTool", true);
                startActivity(intent);
            } else {
                AppApplication.skipSplash = true;
                Intent intent = new Intent(activity, WebViewActivity.class);
                Bundle bundle = new Bundle();
                // An empty url falls back to the row's H5 url. The web page title is the row text.
                bundle.putString("Url", TextUtils.isEmpty(url) ? tag.getH5Url() : url);
                bundle.putString("Task", "Login");
                bundle.putString("Title", tag.getText());
                intent.putExtras(bundle);
                startActivity(intent);
            }
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Set before initViews, which reads it for SpUtils and MeFeaturesLoader.
        activity = getActivity();
        View view = inflater.inflate(R.layout.fragment_tool_setting, container, false);
        Bundle bundle = getArguments();
        if (bundle != null) {
            hideBack = bundle.getBoolean("hideBack", false);
        }
        initViews(view);
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void initStatusBar() {
        ImmersionBar.with(this)
                .statusBarDarkFont(true)
                .navigationBarDarkIcon(false)
                .fitsSystemWindows(true)
                .statusBarColor("#ffffff")
                .navigationBarColor("#3d3d3d")
                .navigationBarEnable(true)
                .statusBarColorTransform("#ffffff")
                .keyboardEnable(true)
                .init();
    }

    // 结果的监听
    @Override
    public void onError(String msg, int what) {
        // On failure, the message is shown as a toast, and the rows already built stay as they
        // are.
        ToastUtils.show(msg);
    }

    @Override
    public void onSuccess(Object data, int type) {
        // The data is cast to a list of ListBean, and type is not read. filterFeatures also adds
        // the account row here.
        List<HomeMeFeatures.DataBean.ListBean> meList = filterFeatures((List<HomeMeFeatures.DataBean.ListBean>) data);
        if (meList == null) return;

        // Removing the old rows makes a repeated result replace them rather than add to them.
        taskLay.removeAllViews();
        taskLay.setVisibility(meList.isEmpty() ? View.GONE : View.VISIBLE);
        // All rows share one LayoutParams that fills the width and is 50 dp tall.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, SpUtils.dp2px(activity, 50));
        if (!meList.isEmpty()) {
            for (HomeMeFeatures.DataBean.ListBean bean : meList) {
                BarView barView = new BarView(activity);
                barView.setLayoutParams(params);
                barView.setLeftText(bean.getText());

                TextView rightTextView = barView.getRightTextView();
                if (!TextUtils.isEmpty(bean.getNotice())) {
                    // The right text is the notice followed by the app's version name, with a dot
                    // icon at its end.
                    rightTextView.setText(bean.getNotice() + AppUtils.getVersionName(AppApplication.getContext()));
                    rightTextView.setCompoundDrawablesWithIntrinsicBounds(null, null,
                            getResources().getDrawable(R.drawable.home_me_icon_dot), null);
                    rightTextView.setVisibility(View.VISIBLE);
                } else {
                    rightTextView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                    rightTextView.setVisibility(View.GONE);
                }
                // false是true  true是false
                barView.setLine(!bean.isHideDivider());
                // The bean stored as the tag is what onClick reads back to decide where the row
                // leads.
                barView.setTag(bean);
                barView.setOnClickListener(this);
                taskLay.addView(barView);
            }
        }
    }
}
