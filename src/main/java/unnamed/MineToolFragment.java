/*
 * Shows the "Mine" tools page, with version and build labels and a list of feature rows loaded by
 * MeFeaturesLoader. onCreateView reads the hideBack argument and calls initViews, which starts the
 * loader with this fragment as its ResultListener. onSuccess filters the returned list, appends an
 * account-management row and builds one BarView per item, tagging each view with its bean. onClick
 * reads that tag and routes by the item's url. Virtual task names lead to update checks or local
 * screens; other items open account settings or a web page.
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
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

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

import java.util.ArrayList;
import java.util.List;

/**
 * 首页“我的”的工具
 */

public class MineToolFragment extends BaseFragment implements View.OnClickListener, ResultListener {

    private Activity activity;
    private TextView versionText;
    private TextView buildText;
    private LinearLayout featureContainer;  // 相应功能列表， 如 版本更新
    private UpdatePresenter updater;
    /**
     * Set from the hideBack argument in onCreateView before initViews reads it, so that order
     * matters.
     */
    private boolean hideBack;   // 是否隐藏返回键

    private void initViews(View view) {
        versionText = view.findViewById(R.id.text1);
        buildText = view.findViewById(com.bun.miitmdid.R.id.text2);
        featureContainer = view.findViewById(R.id.taskLay);
        LinearLayout backLay = view.findViewById(R.id.back_lay);
        backLay.setOnClickListener(this);
        // With hideBack set, the back row is hidden and the header shows its own title instead.
        if(hideBack){
            TextView titleTv = view.findViewById(R.id.headTitleTv);
            titleTv.setText("我的");
            backLay.setVisibility(View.GONE);
        }
        buildText.setText("Build:" + AppApplication.getSid());
        versionText.setText(getString(org.litepal.R.string.app_name) + " V" + SpUtils.getVersionName(activity));
        // This fragment is passed as the loader's listener. Results arrive through onSuccess or
        // onError.
        new MeFeaturesLoader(this).loadFeatures(SpUtils.getString("sid", activity), "2");
    }

    /**
     * Stores the flag under hideBack in the arguments Bundle, which the fragment keeps across
     * re-creation; onCreateView reads it back.
     */
    public static MineToolFragment newInstance(boolean isHideBack){
        Bundle bundle = new Bundle();
        bundle.putBoolean("hideBack", isHideBack);
        MineToolFragment fragment = new MineToolFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * 检查更新
     */
    private void checkAppUpdate() {
        LogUtil.logInfo("AppUpdatePresenter", "initUpdateApp ------ ");
        // The presenter is created on the first update check and reused for later checks.
        if (updater == null) {
            updater = new UpdatePresenter(activity);
        }
        updater.checkUpdate("3");
    }

    /**
     * 过滤掉不需要展示的项目:
     * 1、悬浮球设置
     * 2、关于我们
     */
    private List<HomeMeFeatures.DataBean.ListBean> filterFeatures(List<HomeMeFeatures.DataBean.ListBean> list) {
        List<HomeMeFeatures.DataBean.ListBean> features = new ArrayList<>();
        for (HomeMeFeatures.DataBean.ListBean b : list) {
            // Items whose text matches either excluded label are dropped; every item, kept or not,
            // has its divider turned on.
            if (!"悬浮球设置".equals(b.getText())
                    && !"关于我们".equals(b.getText())) {
                features.add(b);
            }
            b.setHideDivider(false);
        }
        // 添加账号管理
        HomeMeFeatures.DataBean.ListBean mSetItem = new HomeMeFeatures.DataBean.ListBean();
        mSetItem.setText("账号管理");
        mSetItem.setHideDivider(true);
        features.add(mSetItem);
        return features;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (activity == null) return;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.back_lay){
            if(activity != null){
                activity.finish();
                return ;
            }
        }
        // Feature rows carry their bean as tag, set in onSuccess. Views without a tag stop
        // here.
        HomeMeFeatures.DataBean.ListBean featureBean = (HomeMeFeatures.DataBean.ListBean) v.getTag();
        if (featureBean == null) return;

        String url = featureBean.getUrl();
        if (TaskDispatchUtil.isVirtualTask(url)) {
            // 虚拟任务
            String taskName = TaskDispatchUtil.getTaskName(url);
            if ("appUpgrade".equals(taskName)) {
                // A non-empty notice starts the update check; an empty one only shows a toast
                // saying there is no new version.
                if (!TextUtils.isEmpty(featureBean.getNotice())) {
                    checkAppUpdate();
                } else {
                    ToastUtils.showToast("没有新版本");
                }
            } else if ("xfqSet".equals(taskName)) {
                startActivity(new Intent(activity, FloatingBallSettingActivity.class));
            }else if("setMeal".equals(taskName)){
                    Intent intent = new Intent(activity,SetMobileFlowActivity.class);
                    activity.startActivity(intent);
                    // Fade animations replace the default activity transition for this screen.
                    activity.overridePendingTransition(R.anim.anim_fade_in, R.anim.anim_fade_out);

            } else {
                // 分发指令
                DispatchActivity.startDispatch(activity, taskName, "" + featureBean.getNotice());
            }
        } else {
            // 账号管理
            if("账号管理".equals(featureBean.getText())){
                Intent intent = new Intent(activity, UserSettingActivity.class);
                intent.putExtra("isTool",true);
                startActivity(intent);
            }else {
                AppApplication.skipSplash = true;
                // H5 任务
                Intent intent = new Intent(activity, WebViewActivity.class);
                Bundle bundle = new Bundle();
                // The item's url takes priority; the separate H5 url is used only when url is
                // empty.
                bundle.putString("Url", TextUtils.isEmpty(url) ? featureBean.getH5Url() : url);
                bundle.putString("Task", "Login");
                bundle.putString("Title", featureBean.getText());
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
        activity = getActivity();
        RelativeLayout rootView = (RelativeLayout) inflater.inflate(R.layout.fragment_mine_tool, container, false);
        Bundle bundle = getArguments();
        if(bundle != null){
            hideBack = bundle.getBoolean("hideBack",false);
        }
        initViews(rootView);
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void initStatusBar() {
        // Configures the status and navigation bars through ImmersionBar; init applies the chained
        // settings, so it comes last.
        ImmersionBar b = ImmersionBar.with(this);
        b.statusBarDarkFont(true);
        b.navigationBarDarkIcon(false);
        b.fitsSystemWindows(true);
        b.statusBarColor("#ffffff");
        b.navigationBarColor("#3d3d3d");
        b.navigationBarEnable(true);
        b.statusBarColorTransform("#ffffff");
        b.keyboardEnable(true);
        b.init();
    }

    @Override
    public void onError(String cause, int errcode) {
        // A load failure only shows the cause as a toast and leaves the existing feature rows in
        // place.
        ToastUtils.showToast(cause);
    }

    @Override
    public void onSuccess(Object result, int from) {
        // result is cast without a check, so the loader must deliver this list type.
        // filterFeatures always appends one row, so the list that reaches the loop is never empty.
        List<HomeMeFeatures.DataBean.ListBean> taskList = filterFeatures((List<HomeMeFeatures.DataBean.ListBean>) result);
        if (taskList != null) {
            // Old rows are removed first, so a repeated result replaces the list instead of adding
            // to it.
            featureContainer.removeAllViews();
            featureContainer.setVisibility(taskList.isEmpty() ? View.GONE : View.VISIBLE);
            // Every row shares one LayoutParams: full width (-1 is MATCH_PARENT) and 50dp tall.
            int itemHeight = SpUtils.dp2px(activity, 50f);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(-1, itemHeight);
            if (taskList != null && !taskList.isEmpty()) {
                BarView barView;
                for (HomeMeFeatures.DataBean.ListBean t : taskList) {
                    barView = new BarView(activity);
                    barView.setLayoutParams(params);
                    barView.setLeftText(t.getText());
                    TextView rightTv = barView.getRightTextView();
                    if (!TextUtils.isEmpty(t.getNotice())) {
                        // A notice is shown on the right followed by the app's version name, with
                        // a dot drawable at its end; otherwise the right text loses its drawables
                        // and is hidden.
                        rightTv.setText(t.getNotice() + AppUtils.getVersionName(AppApplication.getContext()));
                        rightTv.setCompoundDrawablesWithIntrinsicBounds(null, null,
                                getResources().getDrawable(R.drawable.home_me_icon_dot), null);
                        rightTv.setVisibility(View.VISIBLE);
                    } else {
                        rightTv.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                        rightTv.setVisibility(View.GONE);
                    }
                    // The divider line shows unless the bean hides it, which only the account row
                    // does.
                    barView.setLine(!t.isHideDivider());
                    barView.setTag(t);
                    barView.setOnClickListener(this);
                    featureContainer.addView(barView);
                }
            }
        }
    }
}
