/*
 * Settings screen that builds its rows at runtime. buildSettingItems fills the taskLay container
 * with one BarView per HomeMeFeatures ListBean (service agreement, privacy policy and software
 * upgrade) and tags each view with its bean. onClick reads that tag back: the upgrade row starts
 * an update check through UpdatePresenter, and the other rows open WebViewActivity with the row's
 * link and title. The back button shares the same listener and just finishes the activity.
 */
package com.garrilix.wifi.v.sample;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gyf.immersionbar.ImmersionBar;
import com.garrilix.AppApplication;
import com.garrilix.base.BaseActivity;
import com.garrilix.wifi.R;
import com.garrilix.wifi.bean.HomeMeFeatures;
import com.garrilix.wifi.update.UpdatePresenter;
import com.garrilix.wifi.utils.AppUtils;
import com.garrilix.wifi.utils.SpUtils;
import com.garrilix.wifi.view.BarView;
import com.garrilix.wifi.web.WebViewActivity;

import java.util.ArrayList;
import java.util.List;

import unnamed.AppConfigManager;

/**
 * 设置界面。
 *
 */
public class SettingActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Created on the first upgrade click and reused for later checks.
     */
    private UpdatePresenter upgradeChecker;   // 用于升级检测

    // 版本升级检测
    private void checkUpgrade() {
        if (upgradeChecker == null) {
            upgradeChecker = new UpdatePresenter(this);
        }
        // 检测是否需要升级
        upgradeChecker.checkUpdate("3");
    }

    // 生成设置项的内容
    private void buildSettingItems() {
        findViewById(R.id.back).setOnClickListener(this);
        // 动态添加设置项
        LinearLayout container = (LinearLayout) findViewById(R.id.taskLay);
        // Earlier rows are cleared first, so calling this again does not duplicate them.
        container.removeAllViews();
        // Each row is full width and 50 dp tall, converted to pixels by SpUtils.dp2px.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                SpUtils.dp2px(this, 50.0F));
        List<HomeMeFeatures.DataBean.ListBean> list = new ArrayList<>();

        //服务条款
        HomeMeFeatures.DataBean.ListBean userService = new HomeMeFeatures.DataBean.ListBean();
        // An empty url makes onClick fall back to the H5 url set below.
        userService.setUrl("");
        userService.setText("服务协议");
        String serviceUrl = AppConfigManager.config.getProtocolUrl();
        // If the configured address is empty or null, a built-in default address is used instead.
        if (TextUtils.isEmpty(serviceUrl)) {
            serviceUrl = "https://docs.example/yonghu/index.html";
        }

        userService.setH5Url(serviceUrl);
        list.add(userService);

        //隐私协议
        HomeMeFeatures.DataBean.ListBean privacyService = new HomeMeFeatures.DataBean.ListBean();
        privacyService.setUrl("");
        privacyService.setText("隐私协议");
        String privacyUrl = AppConfigManager.config.getPrivacyUrl();
        if (TextUtils.isEmpty(privacyUrl)) {
            privacyUrl = "https://docs.example/yinsi/index.html";
        }
        privacyService.setH5Url(privacyUrl);
        list.add(privacyService);

        //软件升级
        HomeMeFeatures.DataBean.ListBean copyBean1 = new HomeMeFeatures.DataBean.ListBean();
        // This marker makes onClick run the update check instead of opening a web page.
        copyBean1.setUrl("appUpgrade");
        copyBean1.setText("软件升级");
        copyBean1.setH5Url("");
        // A non-empty notice makes the row's right text show the notice followed directly by the
        // app's version name, with no separator.
        copyBean1.setNotice("V");
        list.add(copyBean1);

        for (HomeMeFeatures.DataBean.ListBean item : list) {
            BarView bar = new BarView(this);
            bar.setLayoutParams(params);
            bar.setLeftText(item.getText());
            TextView tvInfo = bar.getRightTextView();
            // Rows without a notice have their right text hidden and its drawables removed.
            if (!TextUtils.isEmpty(item.getNotice())) {
                tvInfo.setText(item.getNotice() + AppUtils.getVersionName(AppApplication.getContext()));
                tvInfo.setVisibility(View.VISIBLE);
            } else {
                tvInfo.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                tvInfo.setVisibility(View.GONE);
            }
            // The divider is shown unless the bean asks to hide it.
            bar.setLine(!item.isHideDivider()); //控制分割线是否需要显示
            bar.setTag(item);
            bar.setOnClickListener(this);
            container.addView(bar);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        initImmersionBar();
        buildSettingItems();
    }

    private void initImmersionBar() {
        ImmersionBar immersionBar = ImmersionBar.with(this);
        immersionBar.statusBarColorTransform("#ffffff");
        immersionBar.keyboardEnable(true);
        immersionBar.fitsSystemWindows(true);
        immersionBar.statusBarColor("#ffffff");
        immersionBar.navigationBarColor("#ffffff");
        immersionBar.statusBarDarkFont(true, 0.2f);
        immersionBar.init();
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.back) {
            finish();
        } else {
            // The bean comes from the tag set in buildSettingItems; a view without one is ignored.
            HomeMeFeatures.DataBean.ListBean item = (HomeMeFeatures.DataBean.ListBean) view.getTag();
            if (item == null) return;
            String linkTag = item.getUrl();
            if ("appUpgrade".equals(linkTag)) {
                checkUpgrade();
                return;
            }
            Intent intent = new Intent(this, WebViewActivity.class);
            Bundle bundle = new Bundle();
            // A non-empty url takes precedence over the H5 url. The upgrade row returns above, so
            // the two agreement rows, whose url is empty, open their H5 address.
            if (!TextUtils.isEmpty(linkTag)) {
                bundle.putString("Url", linkTag);
            } else {
                bundle.putString("Url", item.getH5Url());
            }
            bundle.putString("Task", "Login");
            bundle.putString("Title", item.getText());
            intent.putExtras(bundle);
            startActivity(intent);
        }
    }
}
