/*
 * Lists three permission "repair" items (floating overlay, usage access, notifications) and a
 * headline counting how many still need repair. Each item is flagged when its permission is
 * missing. onCreate builds the items, counts them and then binds the list. A tap on a row or its
 * button uses the row position stored in the view tag to open the matching settings screen under
 * its own request code. onActivityResult rechecks that permission, clears the matching item's flag
 * by type, recounts and refreshes the list, so repairItems is the state shared by the adapter, the
 * counter and the result handler. Analytics events are sent on entry, on each tap and on each
 * confirmed grant.
 */
package com.garrilix.wifi.v.sample;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.gyf.immersionbar.ImmersionBar;
import com.garrilix.AppApplication;
import com.garrilix.base.BaseActivity;
import com.garrilix.base.XLinearLayoutManager;
import com.garrilix.wifi.R;
import com.garrilix.wifi.bean.WiFiSafeRepairBean;
import com.garrilix.wifi.main.activity.FloatingBallSettingActivity;
import com.garrilix.wifi.main.activity.SettingGuideActivity;
import com.garrilix.wifi.utils.FlowUtils;
import com.garrilix.wifi.utils.PermissionUtil;
import com.garrilix.wifi.utils.AnalyticsHelper;
import com.garrilix.wifi.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import unnamed.BaseRecyclerAdapter;
import unnamed.ViewHolder;
import unnamed.BaseRunnable;
import unnamed.MainThreadPoster;

/**
 * <pre>
 *     desc   :  wifi安全
 * </pre>
 */
public class WiFiSafeActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Each request code pairs one settings launch with its permission recheck in onActivityResult,
     * so the three values must stay distinct.
     */
    private static final int REQUEST_CODE_XFC = 0x1009;
    private static final int REQUEST_CODE_CKSY = 0x1008;
    private static final int REQUEST_CODE_TZL = 0x1010;

    private TextView safeTextView;

    private RecyclerView recyclerView;

    /**
     * The order of the entries matters: onClick maps positions 0, 1 and 2 to overlay, usage access
     * and notifications. The enabled flag means the item still needs repair.
     */
    private List<WiFiSafeRepairBean> repairItems;

    private BaseRecyclerAdapter<WiFiSafeRepairBean> repairAdapter;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setupViews looks views up by id, so it has to run after the layout has been set.
        setContentView(R.layout.activity_wifi_safe);

        initStatusBar();

        setupViews();

        AnalyticsHelper.getInstance().trackEventWithUserType(AppApplication.appContext, "count_into_wf_safe");
    }

    private void setupViews() {
        findViewById(R.id.back_iv).setOnClickListener(this);

        safeTextView = findViewById(R.id.safeTextTv);
        recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new XLinearLayoutManager(this));
        recyclerView.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));

        // initRepairItems must run first because updateSafeText and initRepairList both read
        // repairItems.
        initRepairItems();
        updateSafeText();
        initRepairList();
    }

    /**
     * 设置状态栏
     */
    private void initStatusBar() {
        // Sets a white status bar and a white navigation bar. fitsSystemWindows keeps the layout
        // from being drawn under the status bar.
        ImmersionBar immersionBar = ImmersionBar.with(this);
        immersionBar.statusBarDarkFont(false);
        immersionBar.navigationBarDarkIcon(false);
        immersionBar.fitsSystemWindows(true);
        immersionBar.statusBarColor("#ffffff");
        immersionBar.navigationBarColor("#ffffff");
        immersionBar.init();
    }


    private void initRepairList() {
        // Only the first call creates and attaches the adapter; later calls just hand the current
        // list to the existing adapter.
        if (null == repairAdapter) {
            repairAdapter = new BaseRecyclerAdapter<WiFiSafeRepairBean>(this, R.layout.item_wifi_safe, repairItems) {
                @Override
                public void convert(ViewHolder holder, WiFiSafeRepairBean bean, int pos) {
                    View itemView = holder.findView(R.id.itemView);


                    ImageView icon1 = holder.findView(R.id.icon1);
                    icon1.setImageResource(bean.getIcon());
                    holder.setText2(R.id.contentTv, bean.getContent());
                    holder.setText2(R.id.desTv, bean.getDes());


                    Button repairBtn = holder.findView(R.id.repairBtn);
                    // Since enabled means the permission is missing, the button is clickable only
                    // while a repair is pending. The row itself keeps its click listener after the
                    // item is repaired.
                    repairBtn.setText(bean.isEnabled() ? "待修复" : "已修复");
                    repairBtn.setEnabled(bean.isEnabled());
                    // The adapter position goes into the tag, and onClick casts it back to int to
                    // choose the settings screen.
                    repairBtn.setTag(pos);
                    repairBtn.setOnClickListener(WiFiSafeActivity.this);

                    itemView.setTag(pos);
                    itemView.setOnClickListener(WiFiSafeActivity.this);
                }
            };
            recyclerView.setAdapter(repairAdapter);
        } else {
            repairAdapter.setData(repairItems);
        }
    }

    private void initRepairItems() {
        repairItems = new ArrayList<>();
        // The last argument is the needs-repair flag, the negation of whether the permission is
        // already held.
        repairItems.add(new WiFiSafeRepairBean("xfc", R.mipmap.wifi_safe_icon_flow, "实时流量显示，自己的流量自己知道", "需开启悬浮窗权限", !PermissionUtil.hasOverlayPermission(this)));
        repairItems.add(new WiFiSafeRepairBean("cksy", R.mipmap.wifi_safe_icon_monitor, "流量监控，100%杜绝软件偷跑流量", "需开启查看使用权限", !FlowUtils.hasUsageAccess(this)));
        repairItems.add(new WiFiSafeRepairBean("tzl", R.mipmap.wifi_safe_icon_clean, "清理缓存功能和流量消耗统计", "需开启通知栏权限", !PermissionUtil.isNotificationEnabled()));
    }


    private void updateSafeText() {
        // Counts the items still needing repair. For example, with overlay granted and the other
        // two missing, num is 2, which is formatted into the string resource and rendered as HTML.
        int num = 0;
        for (WiFiSafeRepairBean item : repairItems) {
            if (item.isEnabled()) {
                num++;
            }
        }
        safeTextView.setText(Html.fromHtml(getString(R.string.wifi_safe_text, num)));
    }

    /**
     * 打开通知设置
     */
    private void openNotificationSettings() {
        // First tries the app's notification settings screen, passing the package and uid under
        // both the system extra keys and the plain "app_package"/"app_uid" keys. If launching
        // throws, it falls back to the app details screen. Both paths use REQUEST_CODE_TZL, so the
        // notification recheck runs either way.
        try {
            Context context = AppApplication.getContext();
            // Returns without launching anything if the application context or its ApplicationInfo
            // is null.
            if (null == context) {
                return;
            }
            ApplicationInfo applicationInfo = context.getApplicationInfo();
            if (null == applicationInfo) {
                return;
            }
            Intent intent = new Intent();
            intent.setAction(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
            intent.putExtra(Settings.EXTRA_APP_PACKAGE, context.getPackageName());
            intent.putExtra(Settings.EXTRA_CHANNEL_ID, applicationInfo.uid);
            intent.putExtra("app_package", context.getPackageName());
            intent.putExtra("app_uid", applicationInfo.uid);
            startActivityForResult(intent, REQUEST_CODE_TZL);
        } catch (Exception e) {
            e.printStackTrace();
            Context context = AppApplication.getContext();
            if (null == context) {
                return;
            }
            // 打开应用详情页
            Intent intent = new Intent();
            intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            Uri uri = Uri.fromParts("package", context.getPackageName(), null);
            intent.setData(uri);
            startActivityForResult(intent, REQUEST_CODE_TZL);
        }
    }


    private void openUsageAccessSettings() {
        // 查看使用情况的授权界面
        Intent intent = new Intent(android.provider.Settings.ACTION_USAGE_ACCESS_SETTINGS);
        startActivityForResult(intent, REQUEST_CODE_CKSY);

        // Sets the application-wide skipSplash flag before the system settings screen takes over.
        AppApplication.skipSplash = true;
        // After 1000 ms, opens SettingGuideActivity over the settings screen. The
        // isFinishing/isDestroyed check stops it starting from an activity that has gone away in
        // the meantime.
        MainThreadPoster.postDelayed(new BaseRunnable() {
            @Override
            public void run() {
                if (!isFinishing() && !isDestroyed()) {
                    startActivity(new Intent(WiFiSafeActivity.this, SettingGuideActivity.class));
                }
            }
        }, 1000L);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Each branch queries the real permission state instead of relying on resultCode, since
        // settings screens do not report a grant through the result.
        if (requestCode == REQUEST_CODE_CKSY) {
            boolean hasGrand = FlowUtils.hasUsageAccess(this);

            //有权限
            if (hasGrand) {
                if (null != repairItems && !repairItems.isEmpty()) {
                    for (WiFiSafeRepairBean item : repairItems) {
                        // Items are matched by type string rather than by position. The loop
                        // breaks at the first match because each type is added once.
                        if (TextUtils.equals(item.getType(), "cksy")) {
                            item.setEnabled(false);
                            break;
                        }
                    }

                    updateSafeText();

                    if (null != repairAdapter) {
                        repairAdapter.notifyDataSetChanged();
                    }
                }

                //埋点
                AnalyticsHelper.getInstance().trackEventWithUserType(AppApplication.appContext, "count_click_wf_cksy_success");

            } else {
                // Only the usage-access branch tells the user when the permission is still
                // missing; the other two branches do nothing on denial.
                ToastUtils.showToast("读取应用信息权限拒绝，无法查询流量使用情况！");
            }
        } else if (requestCode == REQUEST_CODE_XFC) {
            boolean hasGrand = PermissionUtil.hasOverlayPermission(this);
            //有权限
            if (hasGrand) {
                if (null != repairItems && !repairItems.isEmpty()) {
                    for (WiFiSafeRepairBean item : repairItems) {
                        if (TextUtils.equals(item.getType(), "xfc")) {
                            item.setEnabled(false);
                            break;
                        }
                    }
                    updateSafeText();

                    if (null != repairAdapter) {
                        repairAdapter.notifyDataSetChanged();
                    }
                }

                //埋点
                AnalyticsHelper.getInstance().trackEventWithUserType(AppApplication.appContext, "count_click_wf_xfc_success");
            }
        } else if (requestCode == REQUEST_CODE_TZL) {
            boolean isGranted = PermissionUtil.isNotificationEnabled();
            if (isGranted) {
                if (null != repairItems && !repairItems.isEmpty()) {
                    for (WiFiSafeRepairBean item : repairItems) {
                        if (TextUtils.equals(item.getType(), "tzl")) {
                            item.setEnabled(false);
                            break;
                        }
                    }
                    updateSafeText();

                    if (null != repairAdapter) {
                        repairAdapter.notifyDataSetChanged();
                    }
                }

                //埋点
                AnalyticsHelper.getInstance().trackEventWithUserType(AppApplication.appContext, "count_click_wf_tzl_success");
            }
        }
    }


    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.back_iv) {
            onBackPressed();
        } else if (id == R.id.repairBtn || id == R.id.itemView) {
            // The tag was set to the row position in convert, so this cast relies on it being an
            // Integer.
            int pos = (int) v.getTag();
            if (pos == 0) {
                //悬浮窗
                Intent intent = new Intent(WiFiSafeActivity.this, FloatingBallSettingActivity.class);
                // The overlay item opens an in-app screen rather than a system settings page, but
                // its result still returns under REQUEST_CODE_XFC.
                startActivityForResult(intent, REQUEST_CODE_XFC);

                AnalyticsHelper.getInstance().trackEventWithUserType(AppApplication.appContext, "count_click_wf_xfc");
            } else if (pos == 1) {
                //查看使用情况
                openUsageAccessSettings();

                AnalyticsHelper.getInstance().trackEventWithUserType(AppApplication.appContext, "count_click_wf_cksy");
            } else if (pos == 2) {
                //通知栏权限
                openNotificationSettings();

                AnalyticsHelper.getInstance().trackEventWithUserType(AppApplication.appContext, "count_click_wf_tzl");
            }
        }
    }
}
