/*
 * Binds the home screen's WiFi card and picks one of three states from the item's openPreStatus.
 * Status 1 means WiFi is off, and 2 or 3 means location permission is missing. Any other value
 * shows the scanned access point list, or an empty-scan message when there is none.
 * WifiListViewHolder owns a nested RecyclerView with an AccessPointAdapter and handles the
 * refresh, expand/collapse and enable taps. It forwards access point actions and permission
 * requests to the AccessPointListener given to the binder. A highlight guide may be shown over the
 * card; the item's showGuide flag plus guideShownCount on the binder limit it to one showing per
 * binder instance.
 */
package com.garrilix.wifi.main.view.binder;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.binioter.guideview.GuideBuilder;
import com.garrilix.AppApplication;
import com.garrilix.base.XLinearLayoutManager;
import com.garrilix.wifi.R;
import com.garrilix.wifi.bean.GuideFinishEvent;
import com.garrilix.wifi.bean.MainWiFiListItem;
import com.garrilix.wifi.utils.AnalyticsHelper;
import com.garrilix.wifi.utils.LogUtil;
import com.garrilix.wifi.utils.ScreenUtil;
import com.garrilix.wifi.utils.ToastUtils;
import com.garrilix.wifi.utils.UserUtils;
import com.garrilix.wifi.v.sample.bean.AccessPoint;

import java.util.List;

import me.drakeet.multitype.ItemViewBinder;

import org.greenrobot.eventbus.EventBus;

import unnamed.AccessPointAdapter;
import unnamed.AccessPointListener;
import unnamed.BaseRunnable;
import unnamed.HighlightShape;
import unnamed.MainThreadPoster;

public class MainWiFiListItemViewBinder extends ItemViewBinder<MainWiFiListItem, MainWiFiListItemViewBinder.WifiListViewHolder> {

    private String TAG = "MainWiFiListItemViewBinder";
    /**
     * Handed to the holder on every bind; the holder reports access point taps and permission
     * requests through it.
     */
    private AccessPointListener listener;
    /**
     * Counts the guides started by this binder. Every state branch requires it to be zero, so at
     * most one guide is started per binder instance, however many items or rebinds occur.
     */
    private int guideShownCount;

    public MainWiFiListItemViewBinder(AccessPointListener listener) {
        this.listener = listener;
    }

    /**
     * 展示引导
     *
     * @param view 展示在哪个view上
     */
    private void showGuide(View view, final WifiListViewHolder holder, int guideTYpe) {
        // With a null target the guide is skipped, so no GuideFinishEvent is posted either.
        if (view == null) {
            return;
        }
        //引导层
        GuideBuilder builder1 = new GuideBuilder();
        builder1.setTargetView(view);
        builder1.setAlpha(220);
        builder1.setHighTargetCorner(30);
        builder1.setOutsideTouchable(false);
        builder1.setOverlayTarget(false);
        // Type 1 targets the title layout, padding it 10 on the left and bottom and 20 on the top
        // and right. Any other type, used for the free-connection overlay, pads 10 on every side.
        if (guideTYpe == 1) {
            builder1.setHighTargetPaddingLeft(10);
            builder1.setHighTargetPaddingTop(20);
            builder1.setHighTargetPaddingRight(20);
            builder1.setHighTargetPaddingBottom(10);
        } else {
            builder1.setHighTargetPadding(10);
        }
        // Only dismissal has an effect: it posts GuideFinishEvent on the default EventBus once the
        // guide closes.
        builder1.setOnVisibilityChangedListener(new GuideBuilder.OnVisibilityChangedListener() {
            @Override
            public void onDismiss() {
                EventBus.getDefault().post(new GuideFinishEvent());
            }

            @Override
            public void onShown() {
            }

            @Override
            public void onOutsideClick() {
            }

            @Override
            public void onHighClick() {
            }
        });
        builder1.addComponent(new HighlightShape());
        com.binioter.guideview.Guide controller1 = builder1.createGuide();
        controller1.setShouldCheckLocInWindow(true);
        // Showing is delayed by 300 ms on the main thread, and the analytics event is sent at that
        // moment rather than at bind time. The holder's context is cast to Activity, so a
        // non-Activity context would throw a ClassCastException here.
        MainThreadPoster.postDelayed(new BaseRunnable() {
            @Override
            public void run() {
                AnalyticsHelper.getInstance().trackEventWithUserType(AppApplication.getContext(), "count_wifi_tab_yd");
                controller1.show((Activity) holder.itemView.getContext());
            }
        }, 300);

    }

    @Override
    @NonNull
    protected WifiListViewHolder onCreateViewHolder(@NonNull LayoutInflater layoutInflater, @NonNull ViewGroup viewGroup) {
        LogUtil.logError(TAG, "onCreateViewHolder  ");
        return new WifiListViewHolder(
                layoutInflater.inflate(R.layout.home_main_wifi_list_layout, viewGroup, false));
    }

    @Override
    protected void onBindViewHolder(@NonNull WifiListViewHolder holder, @NonNull MainWiFiListItem wifiListItem) {
        LogUtil.logError(TAG, "onBindViewHolder  ");
        holder.listener = listener;
        // Cached on the holder because the open-button click handler branches on this value.
        holder.openPreStatus = wifiListItem.getOpenPreStatus();
        if (wifiListItem.getOpenPreStatus() == 1) {//wifi未打开
            holder.wifiListLay.setVisibility(View.GONE);
            holder.openPerLay.setVisibility(View.VISIBLE);
            holder.openPerTv.setVisibility(View.VISIBLE);
            holder.refreshIv.setVisibility(View.INVISIBLE);
            holder.openPerTv.setText("立即开启");
            holder.openPerDesTv.setTextColor(holder.context.getColor(R.color.textColor33));
            holder.openPerDesTv.setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap.home_wifi_openwifi, 0, 0);
            holder.openPerDesTv.setText("WiFi开关未开启\n打开才能查看附近WiFi哦");
            // The flag is cleared and the counter bumped before the delayed show, so a rebind
            // within the 300 ms cannot start a second guide.
            if (wifiListItem.isShowGuide() && guideShownCount == 0) {
                wifiListItem.setShowGuide(false);
                guideShownCount += 1;
                //展示引导
                showGuide(holder.titleLay, holder, 1);
            }
        } else if (wifiListItem.getOpenPreStatus() == 2
                || wifiListItem.getOpenPreStatus() == 3) {//定位权限未打开
            holder.refreshIv.setVisibility(View.INVISIBLE);
            holder.wifiListLay.setVisibility(View.GONE);
            holder.openPerLay.setVisibility(View.VISIBLE);
            holder.openPerTv.setVisibility(View.VISIBLE);
            holder.openPerTv.setText("开启权限");
            holder.openPerDesTv.setTextColor(holder.context.getColor(R.color.textColor33));
            holder.openPerDesTv.setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap.home_wifi_dingwei, 0, 0);
            holder.openPerDesTv.setText("请开启位置权限\n扫描免费WiFi网络");
            if (wifiListItem.isShowGuide() && guideShownCount == 0) {
                wifiListItem.setShowGuide(false);
                guideShownCount += 1;
                //展示引导
                showGuide(holder.titleLay, holder, 1);
            }
        } else {
            List<AccessPoint> wifiList = wifiListItem.getWifiList();
            // A null or empty list falls through to the no-WiFi message below.
            if (wifiList != null && !wifiList.isEmpty()) {//展示某引导
                if (wifiListItem.isShowGuide() && guideShownCount == 0) {//仅仅展示一次
                    wifiListItem.setShowGuide(false);
                    guideShownCount += 1;
                    //展示引导
                    int guideWifiCount = 0;//可免费连接的wifi数量
                    for (AccessPoint accessPoint : wifiList) {
                        if (accessPoint.freeConn) {
                            guideWifiCount++;
                        }
                    }
                    if (guideWifiCount > 0) {
                        int height = ScreenUtil.dpToPx(holder.context, 45.0F) * guideWifiCount;
                        // This cast holds only while guideView's parent is a RelativeLayout.
                        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) holder.guideView.getLayoutParams();
                        layoutParams.height = height;
                        showGuide(holder.guideView, holder, 2);
                    }
                }
                holder.openPerLay.setVisibility(View.GONE);
                holder.refreshIv.setVisibility(View.VISIBLE);
                holder.wifiListLay.setVisibility(View.VISIBLE);
                // Must be set before refreshList, which reads it. A bind keeps the expanded state
                // the holder already has.
                holder.accessPoints = wifiList;
                holder.refreshList(holder.expanded);
            } else {//未扫描到WiFi
                holder.wifiListLay.setVisibility(View.GONE);
                holder.openPerLay.setVisibility(View.VISIBLE);
                holder.refreshIv.setVisibility(View.VISIBLE);
                holder.openPerTv.setVisibility(View.GONE);
                holder.openPerDesTv.setTextColor(holder.context.getColor(R.color.textColor99));
                holder.openPerDesTv.setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap.home_wifi_wuwangluo, 0, 0);
                holder.openPerDesTv.setText("您的附近没有WiFi网络");
                if (wifiListItem.isShowGuide() && guideShownCount == 0) {
                    wifiListItem.setShowGuide(false);
                    guideShownCount += 1;
                    //展示引导
                    showGuide(holder.titleLay, holder, 1);
                }
            }
        }
    }

    static class WifiListViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private final Context context;
        private ImageView refreshIv;
        private RecyclerView wifiRecyclerView;
        private RelativeLayout wifiListLay;
        private TextView openUpTv;
        private LinearLayout openPerLay;
        private TextView openPerDesTv;
        private TextView openPerTv;
        private AccessPointAdapter adapter;
        /**
         * When collapsed, refreshList hands the adapter at most this many rows.
         */
        private int maxShownCount = 7;//收起时最多展示的条数
        /**
         * Kept across rebinds and flipped only by the expand/collapse button.
         */
        private boolean expanded = false;//收起=false
        public List<AccessPoint> accessPoints;
        /**
         * Read by onClick to choose between enabling WiFi and asking the listener for permission.
         */
        public int openPreStatus;
        public AccessPointListener listener;
        private View guideView;
        private View titleLay;
        private final WifiManager wifiManager;

        public WifiListViewHolder(@NonNull View itemView) {
            super(itemView);
            context = itemView.getContext();
            refreshIv = itemView.findViewById(R.id.refreshIv);
            wifiRecyclerView = itemView.findViewById(R.id.wifiRecyclerView);
            wifiListLay = itemView.findViewById(R.id.wifiListLay);
            openUpTv = itemView.findViewById(R.id.openUpTv);
            openPerLay = itemView.findViewById(R.id.openPerLay);
            openPerDesTv = itemView.findViewById(R.id.openPerDesTv);
            openPerTv = itemView.findViewById(R.id.openPerTv);
            guideView = itemView.findViewById(R.id.guideView);
            titleLay = itemView.findViewById(R.id.titleLay);

            openPerTv.setOnClickListener(this);
            refreshIv.setOnClickListener(this);
            openUpTv.setOnClickListener(this);

            //初始化wifi列表
            XLinearLayoutManager layoutManager = new XLinearLayoutManager(context);
            layoutManager.setSmoothScrollbarEnabled(true);
            layoutManager.setAutoMeasureEnabled(true);
            wifiRecyclerView.setLayoutManager(layoutManager);
            // With no item animator and nested scrolling off, the inner list grows with its
            // content instead of scrolling on its own inside the outer list.
            wifiRecyclerView.setItemAnimator(null);
            wifiRecyclerView.setHasFixedSize(true);
            wifiRecyclerView.setNestedScrollingEnabled(false);
            adapter = new AccessPointAdapter(1);
            adapter.setHasStableIds(true);
            // The three adapter callbacks are routed to handlers that tag each access point action
            // with type 0, 1 or 2 before it reaches the listener.
            adapter.setItemClickListener(this::onItemClick);
            adapter.setStatusListener(this::onItemConnect);
            adapter.setArrowClickListener(this::onItemShare);
            wifiRecyclerView.setAdapter(adapter);
            //初始化wifi管理
            wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        }

        /**
         * 查看更多列表
         *
         * @param expanded true：展开,false:收起
         */
        private void refreshList(boolean expanded) {
            // Expanded passes the full list. Collapsed passes a subList view of the first
            // maxShownCount entries when the list is longer. For example, 10 access points show 7
            // collapsed and 10 expanded, while 5 show 5 either way.
            if (expanded) {
                adapter.setAccessPoints(accessPoints);
            } else {
                if (accessPoints.size() > maxShownCount) {
                    List<AccessPoint> accessPoints = this.accessPoints.subList(0, maxShownCount);
                    adapter.setAccessPoints(accessPoints);
                } else {
                    adapter.setAccessPoints(accessPoints);
                }
            }
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.refreshIv:
                    // A scan starts only when UserUtils allows it, and this class never reads the
                    // results. Otherwise a toast tells the user a scan is already under way.
                    if (UserUtils.canScanWifi()) {
                        if (wifiManager != null) {
                            wifiManager.startScan();
                        }
                    } else {
                        ToastUtils.showToast("正在扫描附近WiFi，请稍后");
                    }
                    break;
                case R.id.openUpTv:
                    // The label switches between the collapse and show-more texts, and then the
                    // list is rebuilt from the current accessPoints.
                    expanded = !expanded;
                    if (expanded) {
                        openUpTv.setText("收起WiFi列表");
                    } else {
                        openUpTv.setText("查看更多WiFi");
                    }
                    refreshList(expanded);
                    break;
                case R.id.openPerTv:
                    // Status 1 tries to switch WiFi on directly and falls back to the settings
                    // screens if that throws. Any other status is passed unchanged to the
                    // listener's onSelectionChanged.
                    if (openPreStatus == 1) {
                        try {
                            if (wifiManager != null) {
                                wifiManager.setWifiEnabled(true);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            openWifiSettings();
                        }
                    } else {
                        if (listener != null) {
                            listener.onSelectionChanged(openPreStatus);
                        }
                    }
                    break;
            }
        }

        /**
         * Tries the WiFi settings screen, then the network picker, then general settings, stopping
         * at the first that starts. If all three throw, a toast asks the user to connect through
         * system settings.
         */
        private void openWifiSettings() {
            try {
                Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
                context.startActivity(intent);
            } catch (Exception e) {
                try {
                    Intent intent = new Intent(WifiManager.ACTION_PICK_WIFI_NETWORK);
                    context.startActivity(intent);
                } catch (Exception e1) {
                    try {
                        Intent intent = new Intent(Settings.ACTION_SETTINGS);
                        context.startActivity(intent);
                    } catch (Exception e2) {
                        ToastUtils.showToast("请通过系统设置连接WiFi");
                    }
                }
            }
        }

        private void onItemClick(AccessPoint accessPoint) {
            notifyListener(accessPoint, 0);
        }

        private void onItemConnect(AccessPoint accessPoint) {
            notifyListener(accessPoint, 1);
        }

        private void onItemShare(AccessPoint accessPoint) {
            notifyListener(accessPoint, 2);
        }

        /**
         * The action is dropped silently when no listener has been bound.
         */
        private void notifyListener(AccessPoint ap, int type) {
            if (listener != null) {
                listener.onAccessPointClicked(ap, type);
            }
        }
    }
}
