/*
 * Main screen with a bottom EasyNavigationBar whose tabs come from a TabConfigList. initViews
 * first builds the bar from AppConfigManager.config. Later a TabConfigEvent on the EventBus calls
 * loadTabConfig, whose reply reaches onSuccess and goes through setupNavigation again.
 * setupNavigation rebuilds only on first load or when MainTabProvider reports a changed list, and
 * it records where the video (id 3) and news (id 4) tabs sit. Those positions drive the video
 * tab's hint dot in selectTab and which tab a MainViewPageEvent opens.
 */
package com.garrilix.wifi.v.sample;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.StrictMode;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.garrilix.AppApplication;
import com.garrilix.wifi.R;
import com.garrilix.wifi.bean.TabBean;
import com.garrilix.wifi.bean.TabConfigEvent;
import com.garrilix.wifi.bean.TabConfigList;
import com.garrilix.wifi.utils.ActivityStack;
import com.garrilix.wifi.utils.LogUtil;
import com.garrilix.wifi.utils.PageTracker;
import com.garrilix.wifi.utils.SpUtils;
import com.garrilix.wifi.utils.UserUtils;
import com.garrilix.wifi.v.sample.bean.MainViewPageEvent;
import com.next.easynavigation.view.EasyNavigationBar;
import com.orhanobut.hawk.Hawk;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import unnamed.AppConfigManager;
import unnamed.MainTabProvider;
import unnamed.ResultListener;
import unnamed.TabConfigModel;

public class MainActivity extends FragmentActivity implements ResultListener<TabConfigList>,
        EasyNavigationBar.OnTabClickListener {

    private EasyNavigationBar navigationBar;
    private MainTabProvider tabHelper;
    /**
     * A value of -1 means the current tab list has no such tab; updateTabPositions resets both
     * positions to -1 on every rebuild.
     */
    private int newsPosition = -1;//资讯位置
    private int videoPosition = -1;//小视频标签的位置
    /**
     * Forces the first setupNavigation call to build the bar even if isChangeTab reports no
     * change. It is cleared as soon as a build starts.
     */
    private boolean firstLoad = true;//首次渲染
    private TabConfigModel tabLoader;
    private String TAG = "JLMainActivity";

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result for this request code sets the Hawk flag, whatever the resultCode is and
        // whether or not data came back.
        if (requestCode == 10034) {
            Hawk.put("KEY_WIFI_TO_SPEEDUP", true);
        }
    }

    /**
     * super.onBackPressed is never called, so a back press goes to ActivityStack.exitApp instead
     * of just closing this screen.
     */
    @Override
    public void onBackPressed() {
        // 点击返回键监听
        registerEvents();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The activity is registered here and unregistered in onDestroy, so the @Subscribe methods
        // only receive events during that span.
        EventBus.getDefault().register(this);
        // Replaces this thread's StrictMode policy with one that detects nothing and permits
        // network access, so network calls made on the UI thread are not rejected.
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitNetwork().build();
        StrictMode.setThreadPolicy(policy);
        PageTracker.initTracker(getApplication(), this);
        setContentView(R.layout.activity_market);
        AppApplication.isFlagEnabled = true;
        initViews();
    }

    /**
     * 切换 Tab
     *
     * @param position
     */
    private void selectTab(int position) {
        // Only the video tab's hint dot is managed here. It is hidden while that tab is selected
        // and shown when any other tab is. For example, with videoPosition 2, selecting 2 clears
        // the dot and selecting 0 shows it. With no video tab, nothing happens.
        if (navigationBar != null) {
            if (videoPosition != -1) {
                if (position == videoPosition) {
                    navigationBar.setHintPoint(videoPosition, false);
                } else {
                    navigationBar.setHintPoint(videoPosition, true);
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    private void registerEvents() {
        ActivityStack.getInstance().exitApp(this);
    }

    @Override
    public boolean onTabSelectEvent(View view, int position) {
        selectTab(position);
        return false;
    }

    @Override
    public boolean onTabReSelectEvent(View view, int position) {
        return false;
    }

    private void applyTabConfig(TabConfigList data) {
        setupNavigation(data);
    }

    private void initViews() {
        tabHelper = new MainTabProvider();
        navigationBar = findViewById(R.id.navigationBar);
        TabConfigList data = new TabConfigList();
        // The bar is built from the locally held config first, so tabs exist before any remote tab
        // request is made.
        data.setList(AppConfigManager.config.getTabList());
        setupNavigation(data);
    }

    /**
     * 更新 当前程序中所有的 Tab 标签
     */
    private void setupNavigation(TabConfigList data) {
        if (navigationBar != null && tabHelper != null) {
            // The full rebuild is skipped when isChangeTab reports the incoming list matches the
            // current one, so the existing fragments stay in place.
            if (firstLoad || tabHelper.isChangeTab(data)) {
                firstLoad = false;
                // Positions are computed from the same data the bar is built from, so the indices
                // used by selectTab and onMainViewPageEvent match the built tabs.
                updateTabPositions(data);
                tabHelper.setTabConfig(data);
                navigationBar.defaultSetting();
                navigationBar.titleItems(tabHelper.getTitles());
                navigationBar.normalIconItems(tabHelper.getNormalIcons());
                navigationBar.selectIconItems(tabHelper.getSelectedIcons());
                navigationBar.fragmentList(tabHelper.getFragments());
                navigationBar.fragmentManager(getSupportFragmentManager());
                navigationBar.iconSize(30);//icon大小 dp
                navigationBar.tabTextSize(13);//字体大小 sp
                navigationBar.tabTextTop(2);//间隔
                navigationBar.normalTextColor(Color.parseColor("#666666"));//字体颜色  未选中
                navigationBar.selectTextColor(Color.parseColor("#2AC858"));// 选中的颜色
                navigationBar.scaleType(ImageView.ScaleType.CENTER_INSIDE);// 图片缩放类型
                navigationBar.navigationBackground(Color.parseColor("#00000000"));//背景颜色
                navigationBar.setOnTabClickListener(this);//tab监听
                navigationBar.smoothScroll(false);//点击tab切换页面是否有动画
                navigationBar.canScroll(true);//页面能否左右滑动
                navigationBar.mode(0);//普通模式 无中间按钮
                navigationBar.navigationHeight(60);//设置底部高度  dp
                navigationBar.lineHeight(2);//分割线高度
                navigationBar.lineColor(Color.parseColor("#F7F7F7"));//分割线颜色

                navigationBar.hasPadding(true);//页面是否在导航栏之上
                navigationBar.hintPointLeft(-3);//提示红点 横坐标
                navigationBar.hintPointTop(-3);//提示红点 纵坐标

                navigationBar.hintPointSize(6);//提示红点大小
                navigationBar.msgPointLeft(-10);//消息红点 横坐标
                navigationBar.msgPointTop(-10);//消息红点 纵坐标
                navigationBar.msgPointTextSize(9);//消息红点字体大小
                navigationBar.msgPointSize(18);//消息红点大小
                navigationBar.setMsgPointColor(Color.parseColor("#F75758"));//小红点底色
                navigationBar.setMsgPointMoreRadius(5);//消息99+圆角半径
                navigationBar.setMsgPointMoreWidth(50f);//消息99+宽度
                navigationBar.setMsgPointMoreHeight(40f);//消息99+高度
                navigationBar.textSizeType(1);//字体单位 1 dp，2 sp
                // Once the bar has loaded its tabs, the margins are adjusted and selectTab(0) sets
                // the video hint dot as if the first tab is active.
                navigationBar.setOnTabLoadListener(new EasyNavigationBar.OnTabLoadListener() {
                    @Override
                    public void onTabLoadCompleteEvent() {
                        if (tabHelper != null) {
                            tabHelper.adjustTopMargin();
                        }
                        selectTab(0);
                    }
                });
                // build applies every setting configured above, so it has to come after them.
                navigationBar.build();

            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMainViewPageEvent(MainViewPageEvent event) {
        // Events can arrive after the activity started finishing; the bar is then left untouched.
        if (isFinishing() || isDestroyed()) {
            return;
        }

        if (event == null) {
            return;
        }
        if (navigationBar != null) {
            // The news tab is tried first, then the video tab, then the event's own position.
            // Because the tests are > 0, a news or video tab at index 0 is passed over. For
            // example, news at 0 and video at 2 opens tab 2, and with neither tab it opens
            // event.getPosition().
            if (newsPosition > 0) {
                navigationBar.selectTab(newsPosition, false);
            } else if (videoPosition > 0) {
                navigationBar.selectTab(videoPosition, false);
            } else {
                navigationBar.selectTab(event.getPosition(), false);
            }
        }
    }

    /**
     * 更新各个 Tab 的标志
     *
     * @param data
     */
    private void updateTabPositions(TabConfigList data) {

        // Both positions are reset before any early return, so a null or empty list leaves them at
        // -1.
        videoPosition = -1;
        newsPosition = -1;

        if (data == null) {
            return;
        }
        if (data.getList() == null) {
            return;
        }
        if (data.getList().isEmpty()) {
            return;
        }

        for (int i = 0; i < data.getList().size(); i++) {
            // Every entry is checked, so if several tabs share an id, the last index wins.
            TabBean resource = (TabBean) data.getList().get(i);
            if (resource != null) {
                // 视频类的 Tab 是 id = 3
                if (resource.getId() == 3) {
                    videoPosition = i;
                } else if (resource.getId() == 4) {
                    newsPosition = i;
                }
            }
        }

        LogUtil.logError(TAG, "VideoPosition = " + videoPosition + " NewsPosition = " + newsPosition);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTabConfigEvent(TabConfigEvent data) {
        if (isFinishing() || isDestroyed() || data == null) {
            return;
        }
        // 获取tab 的数据
        loadTabConfig();
    }

    // 拉取 Tab 数据接口
    public void loadTabConfig() {
        // Only logged-in users send the request. The reply comes back to this activity through
        // onSuccess or onError. tabLoader is created once and then reused.
        if (UserUtils.isLogin()) {
            String sid = SpUtils.get("sid", this);
            if (tabLoader == null) {
                tabLoader = new TabConfigModel(this);
            }
            tabLoader.requestTabConfig(sid);
        }
    }

    // 获取 tab 的操作：若获取到的列表一样，则不改变 Tab 的问题；否则 更新 Tab 标签和各个 Tab 显示的页面内容
    @Override
    public void onSuccess(TabConfigList data, int func) {
        // The reply can arrive after the activity has closed, in which case it is dropped.
        if (isFinishing() || isDestroyed()) {
            return;
        }
        if (data == null) {
            return;
        }
        Log.d("TabHelp", "onLoadDataSuccess changeNavigationBar ");
        applyTabConfig(data);
    }

    @Override
    public void onError(String errMsg, int func) {
        // Failures are only logged, and the tabs already on screen stay as they are.
        Log.e(TAG, "errMsg = " + errMsg + " status = " + func);
    }

}
