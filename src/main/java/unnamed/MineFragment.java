/*
 * Builds the "me" screen: on view creation it fills in the user's ID, name and avatar and asks
 * MeFeaturesLoader for the menu, whose result comes back through onSuccess or onError. onSuccess
 * filters the list, then turns each remaining bean into a BarView row tagged with its bean and
 * wired to onClick. onClick reads that tag and routes by virtual-task name, by row label, or else
 * opens the row's URL in WebViewActivity. The activity field is captured in onCreateView and used
 * as the context for every launch, so rows work only once the view has been created.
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.gyf.immersionbar.ImmersionBar;
import com.garrilix.AppApplication;
import com.garrilix.base.BaseFragment;
import com.garrilix.wifi.R;
import com.garrilix.wifi.bean.HomeMeFeatures;
import com.garrilix.wifi.main.activity.DispatchActivity;
import com.garrilix.wifi.main.activity.FloatingBallSettingActivity;
import com.garrilix.wifi.main.activity.UserSettingActivity;
import com.garrilix.wifi.update.UpdatePresenter;
import com.garrilix.wifi.utils.DisplayUtils;
import com.garrilix.wifi.utils.SpUtils;
import com.garrilix.wifi.utils.LogUtil;
import com.garrilix.wifi.utils.AppUtils;
import com.garrilix.wifi.utils.TaskDispatchUtil;
import com.garrilix.wifi.utils.ToastUtils;
import com.garrilix.wifi.v.sample.SetMobileFlowActivity;
import com.garrilix.wifi.v.sample.ToolSettingActivity;
import com.garrilix.wifi.view.BarView;
import com.garrilix.wifi.web.WebViewActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * The "me" page: the user's ID, name and avatar, plus a menu that arrives through onSuccess.
 * Taps on menu rows are routed by URL or label.
 */
public class MineFragment extends BaseFragment implements View.OnClickListener, ResultListener {
    /**
     * Host activity captured in onCreateView; used as context for every intent, the SpUtils read
     * and the update presenter.
     */
    private Activity activity;
    private ImageView avatarIv;
    private TextView userNameTv, userIdTv;
    private ImageView settingIv;
    /**
     * Container that onSuccess clears and refills with one BarView per menu row; null until
     * initViews runs, which makes onSuccess do nothing.
     */
    private LinearLayout taskLayout;
    /**
     * Divider made visible only once at least one menu row is added.
     */
    private View topLine;
    /**
     * Created lazily on the first upgrade tap and reused after that.
     */
    private UpdatePresenter updatePresenter;
    /**
     * Read from the arguments set by newInstance; when true the back row is hidden.
     */
    private boolean hideBack;

    /**
     * Looks up the views, fills in the user header, then starts the menu load; must run after
     * activity and hideBack are set in onCreateView.
     */
    private void initViews(View view) {
        TextView titleTv = view.findViewById(R.id.text1);
        TextView titleTv2 = view.findViewById(com.bun.miitmdid.R.id.text2);
        taskLayout = view.findViewById(R.id.taskLay);
        settingIv = view.findViewById(R.id.homeMeSetIv);
        avatarIv = view.findViewById(R.id.user_avatar);
        userNameTv = view.findViewById(R.id.user_name);
        userIdTv = view.findViewById(R.id.user_id);
        topLine = view.findViewById(R.id.top_line);
        LinearLayout backLay = view.findViewById(R.id.back_lay);
        backLay.setOnClickListener(this);
        if (hideBack) {
            backLay.setVisibility(View.GONE);
        }

        userIdTv.setText("ID:" + AppApplication.getSid());
        // Name and avatar are filled in only when user data exists with a non-empty name;
        // otherwise the layout's own defaults stay.
        if (AppConfigManager.config.getUserData() != null && !TextUtils.isEmpty(AppConfigManager.config.getUserData().getUname())) {
            userNameTv.setText(AppConfigManager.config.getUserData().getUname());
            Glide.with(avatarIv).load(AppConfigManager.config.getUserData().getPic()).into(avatarIv);
        }
        // Results come back through this fragment's ResultListener methods, onSuccess and
        // onError.
        MeFeaturesLoader meFeaturesLoader = new MeFeaturesLoader(this);
        // The id sent with the menu request is read through SpUtils, not from AppApplication as
        // the ID label is.
        String sid = SpUtils.get("sid", activity);
        meFeaturesLoader.loadFeatures(sid, "2");
        settingIv.setOnClickListener(this);
    }

    /**
     * Factory that passes hideBack through the arguments bundle, which Android keeps when the
     * fragment is re-created.
     */
    public static MineFragment newInstance(boolean hideBack) {
        MineFragment fragment = new MineFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean("hideBack", hideBack);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Runs the update check for the upgrade menu row; the presenter is kept so repeated taps reuse
     * one instance.
     */
    private void initUpdateApp() {
        LogUtil.logInfo("AppUpdatePresenter", "initUpdateApp ------ ");
        if (updatePresenter == null) {
            updatePresenter = new UpdatePresenter(activity);
        }
        updatePresenter.checkUpdate("3");
    }

    /**
     * Drops rows whose text matches any of six fixed labels and marks only the last kept row to
     * hide its divider. Every input bean first gets hideDivider false, so a flag left from an
     * earlier load is cleared. Example: five beans with two excluded gives three rows, where only
     * index 2 hides its divider; an empty input gives an empty list.
     */
    private List<HomeMeFeatures.DataBean.ListBean> filterMenuItems(List<HomeMeFeatures.DataBean.ListBean> data) {
        List<HomeMeFeatures.DataBean.ListBean> list = new ArrayList<>();
        for (HomeMeFeatures.DataBean.ListBean bean : data) {
            if (!"悬浮球设置".equals(bean.getText())  && !"关于我们".equals(bean.getText())
                    && !"联系客服".equals(bean.getText()) && !"应用权限说明".equals(bean.getText()) && !"第三方SDK列表".equals(bean.getText()) && !"消息推送".equals(bean.getText())) {
                list.add(bean);
            }
            bean.setHideDivider(false);
        }

        for (int i = 0; i < list.size(); i++) {
            if (i == list.size() - 1) {
                list.get(i).setHideDivider(true);
            }
        }

        return list;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (activity == null) {
            return;
        }
    }

    @Override
    public void onClick(View v) {
        // Back finishes the host activity; if the activity is gone the click falls through to the
        // tag check below.
        if (v.getId() == R.id.back_lay) {
            if (activity != null) {
                activity.finish();
                return;
            }
        } else if (v.getId() == R.id.homeMeSetIv) {
            startActivity(new Intent(activity, ToolSettingActivity.class));
            return;
        }
        // Rows built in onSuccess carry their menu bean as the view tag. A tapped view without
        // one is ignored.
        HomeMeFeatures.DataBean.ListBean meFeatureInfo = (HomeMeFeatures.DataBean.ListBean) v.getTag();
        if (meFeatureInfo == null) {
            return;
        }
        String url = meFeatureInfo.getUrl();
        // Virtual-task URLs are routed by task name. Unknown names go to DispatchActivity with the
        // notice text, or an empty string when the notice is null.
        if (TaskDispatchUtil.isVirtualTask(url)) {
            String taskName = TaskDispatchUtil.getTaskName(url);
            // The upgrade row checks for updates only when it carries a notice, which onSuccess
            // also marks with a dot; without one a toast is shown instead.
            if ("appUpgrade".equals(taskName)) {
                if (!TextUtils.isEmpty(meFeatureInfo.getNotice())) {
                    initUpdateApp();
                } else {
                    ToastUtils.show("没有新版本");
                }
            } else if ("version".equals(taskName)) {
                // Shows the row's own version field, not the installed app version.
                ToastUtils.show("当前版本" + meFeatureInfo.getVersion());
            } else if ("xfqSet".equals(taskName)) {
                startActivity(new Intent(activity, FloatingBallSettingActivity.class));
            } else if ("setMeal".equals(taskName)) {
                // Started through the activity so the fade transition applied next belongs to this
                // launch.
                Intent intentShare = new Intent(activity, SetMobileFlowActivity.class);
                activity.startActivity(intentShare);
                activity.overridePendingTransition(R.anim.anim_fade_in, R.anim.anim_fade_out);
            } else {
                DispatchActivity.startDispatch(activity, taskName, meFeatureInfo.getNotice() == null ? "" : meFeatureInfo.getNotice());
            }
        } else if ("账号管理".equals(meFeatureInfo.getText())){
            Intent intent = new Intent(activity, UserSettingActivity.class);
            intent.putExtra("isTool", true);
            startActivity(intent);
        } else {
            // Sets the application-wide skipSplash flag before opening the web page.
            AppApplication.skipSplash = true;
            Intent intent = new Intent(activity, WebViewActivity.class);
            Bundle bundle = new Bundle();
            // The row's url wins; the H5 url is used only when url is empty or null.
            String originUrl = !TextUtils.isEmpty(url) ? url : meFeatureInfo.getH5Url();
            bundle.putString("Url", originUrl);
            bundle.putString("Task", "Login");
            bundle.putString("Title", meFeatureInfo.getText());
            intent.putExtras(bundle);
            startActivity(intent);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Captured before initViews, which needs it for the loader and later intents.
        activity = getActivity();
        RelativeLayout rootLayout = (RelativeLayout) inflater.inflate(R.layout.fragment_mine, container, false);
        // hideBack must be read before initViews, which hides the back row based on it.
        Bundle bundle = getArguments();
        if (bundle != null) {
            hideBack = bundle.getBoolean("hideBack", false);
        }
        initViews(rootLayout);
        return rootLayout;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void initImmersionBar() {
        // Configures a white status bar with dark text and a dark navigation bar with light icons,
        // then applies it with init.
        ImmersionBar bar = ImmersionBar.with(this);
        bar.statusBarDarkFont(true);
        bar.navigationBarDarkIcon(false);
        bar.fitsSystemWindows(true);
        bar.statusBarColor("#ffffff");
        bar.navigationBarColor("#3d3d3d");
        bar.navigationBarEnable(true);
        bar.statusBarColorTransform("#ffffff");
        bar.keyboardEnable(true);
        bar.init();
    }

    @Override
    public void onError(String msg, int type) {
        // Errors are shown as a toast only while isSupportVisible() reports the fragment as
        // visible.
        if (isSupportVisible()) {
            ToastUtils.show(msg);
        }
    }

    /**
     * Rebuilds the whole menu from the loaded list on each call, so a repeated load replaces rows
     * instead of adding to them.
     */
    @Override
    public void onSuccess(Object data, int type) {
        // Ignores results that arrive before the views exist.
        if (data == null || taskLayout == null || topLine == null) {
            return;
        }
        // Unchecked cast: the loader's data must be a list of menu beans.
        List<HomeMeFeatures.DataBean.ListBean> array = (List<HomeMeFeatures.DataBean.ListBean>) data;
        array = filterMenuItems(array);
        if (array == null) {
            return;
        }
        taskLayout.removeAllViews();
        // The container is hidden when filtering leaves nothing.
        taskLayout.setVisibility(array.isEmpty() ? View.GONE : View.VISIBLE);
        // Every row is 50dp tall, converted to pixels for this device; one params object is shared
        // by all rows.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                DisplayUtils.dpToPx(activity, 50));
        if (!array.isEmpty()) {
            for (HomeMeFeatures.DataBean.ListBean item : array) {
                BarView mainStyle = new BarView(activity);
                mainStyle.setLayoutParams(layoutParams);
                mainStyle.setLeftText(item.getText());
                TextView rightTv = mainStyle.getRightTextView();
                // Right-side text: a notice is shown followed by the app's version name with a dot
                // icon; failing that, a row version is shown as "v" plus the version with the
                // right image hidden; otherwise the text is hidden and its icons cleared. Example:
                // version "2.1" with no notice shows "v2.1".
                if (!TextUtils.isEmpty(item.getNotice())) {
                    rightTv.setText(item.getNotice() + AppUtils.getVersionName(AppApplication.getContext()));
                    rightTv.setCompoundDrawablesWithIntrinsicBounds(null, null,
                            getResources().getDrawable(R.drawable.home_me_icon_dot), null);
                    rightTv.setVisibility(View.VISIBLE);
                } else if (!TextUtils.isEmpty(item.getVersion())) {
                    rightTv.setText("v" + item.getVersion());
                    rightTv.setVisibility(View.VISIBLE);
                    mainStyle.setRightImageView(false);
                } else {
                    rightTv.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                    rightTv.setVisibility(View.GONE);
                }
                // Divider follows the flag set in filterMenuItems, so the last row has none.
                mainStyle.setLine(!item.isHideDivider());
                // The tag is what onClick reads to route the tap.
                mainStyle.setTag(item);
                mainStyle.setOnClickListener(this);
                topLine.setVisibility(View.VISIBLE);
                taskLayout.addView(mainStyle);
            }
        }

    }
}
