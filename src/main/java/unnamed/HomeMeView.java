/*
 * Builds the scrolling list for the home "me" page and keeps it in step with load results and app
 * events. initView inflates the layout, registers a binder for each row type, subscribes to
 * EventBus and schedules the first onRefresh, which asks the presenter for page 1. showData and
 * onLoadError take the results: showData replaces the shared items list, and filterFeatures moves
 * extra feature rows from it into features for the settings screen. A gold update rewrites the
 * user-info row in place, and a WeChat sync event only sets needRefresh until refreshIfNeeded
 * runs. initView must come before every other call, and unregisterEvents ends the EventBus
 * subscription.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garrilix.AppApplication;
import com.garrilix.base.PullRefreshLayout;
import com.garrilix.base.XLinearLayoutManager;
import com.garrilix.wifi.R;
import com.garrilix.wifi.bean.GoldEvent;
import com.garrilix.wifi.bean.GoldUpdateEvent;
import com.garrilix.wifi.bean.HomeBannerInfo;
import com.garrilix.wifi.bean.HomeImageAdTask;
import com.garrilix.wifi.bean.HomeImageTask;
import com.garrilix.wifi.bean.HomeMeCompany;
import com.garrilix.wifi.bean.HomeMeDivider;
import com.garrilix.wifi.bean.HomeMeFeatures;
import com.garrilix.wifi.bean.HomeMeUserInfo;
import com.garrilix.wifi.bean.HomeTask;
import com.garrilix.wifi.bean.HomeWifi;
import com.garrilix.wifi.bean.SynWeChatEvent;
import com.garrilix.wifi.bean.TabConfigEvent;
import com.garrilix.wifi.main.activity.UserSettingActivity;
import com.garrilix.wifi.main.view.binder.DividerViewBinder;
import com.garrilix.wifi.main.view.binder.HomeBannerViewBinder;
import com.garrilix.wifi.main.view.binder.HomeMeCompanyBinder;
import com.garrilix.wifi.main.view.binder.HomeMeFeatureBinder;
import com.garrilix.wifi.main.view.binder.HomeMeUserInfoBinder;
import com.garrilix.wifi.main.view.binder.HomeTaskItemViewBinder;
import com.garrilix.wifi.main.view.binder.HorizontalImageViewBinder;
import com.garrilix.wifi.main.view.binder.ImageAdBinder;
import com.garrilix.wifi.main.view.binder.WifiViewBinder;
import com.garrilix.wifi.utils.LogUtil;
import com.garrilix.wifi.utils.NumberUtils;
import com.garrilix.wifi.utils.UserUtils;
import com.orhanobut.hawk.Hawk;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import me.drakeet.multitype.MultiTypeAdapter;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class HomeMeView implements PullRefreshLayout.OnRefreshListener {

    /**
     * Tag passed to LogUtil for this view's debug and info messages.
     */
    private static final String LOG_TAG = "\u1668";

    private RecyclerView recyclerView;
    private Context context;
    private MultiTypeAdapter adapter;
    private View rootView;
    /**
     * Backing list given to the adapter; showData replaces its contents, filterFeatures removes
     * rows from it, and onGoldUpdateEvent expects the user info at index 0.
     */
    private List<Object> items = new ArrayList<>();
    private XLinearLayoutManager layoutManager;
    private TextView emptyView;
    private ProgressBar loadingBar;
    private PullRefreshLayout refreshLayout;
    /**
     * Starts at 1, is reset to 1 by onRefresh and grows by one after each non-empty showData; only
     * onRefresh passes it to the presenter.
     */
    private int page = 1;
    private HomeMePresenter presenter;
    /**
     * Set by a WeChat sync event and cleared by refreshIfNeeded, so the reload happens when that
     * method is called rather than inside the event.
     */
    private boolean needRefresh;
    /**
     * Feature rows taken out of items by filterFeatures; openUserSettings hands them to the
     * settings screen.
     */
    private List<HomeMeFeatures.DataBean.ListBean> features;
    private RelativeLayout gamesCenterView;
    private LoadCallback actionHandler;

    /**
     * Only stores collaborators; no view exists until initView runs.
     */
    public HomeMeView(final Context context, HomeMePresenter presenter, LoadCallback actionHandler) {
        this.context = context;
        this.presenter = presenter;
        this.actionHandler = actionHandler;
    }

    /**
     * With a null context nothing is built and every view field stays null, which is why showData,
     * onLoadError and the helpers check for null.
     */
    public void initView(Bundle bundle) {
        if (context == null) {
            return;
        }
        rootView = LayoutInflater.from(context).inflate(R.layout.home_me_view, null);
        features = new ArrayList<>();
        // Each object type placed in items needs a binder registered here, or the adapter has
        // nothing to draw it with.
        adapter = new MultiTypeAdapter();
        adapter.register(HomeMeUserInfo.class, new HomeMeUserInfoBinder(actionHandler));
        adapter.register(HomeBannerInfo.class, new HomeBannerViewBinder());
        adapter.register(HomeTask.DataBean.ListBean.class, new HomeTaskItemViewBinder(actionHandler, GoldEvent.POSITION_HOME_ME));
        adapter.register(HomeMeFeatures.DataBean.ListBean.class, new HomeMeFeatureBinder());
        adapter.register(HomeMeDivider.class, new DividerViewBinder());
        adapter.register(HomeMeCompany.class, new HomeMeCompanyBinder());
        adapter.register(HomeImageTask.class, new HorizontalImageViewBinder());
        adapter.register(HomeWifi.class, new WifiViewBinder());
        adapter.register(HomeImageAdTask.class, new ImageAdBinder());

        gamesCenterView = rootView.findViewById(R.id.games_center_view);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.recycler_view);
        emptyView = (TextView) rootView.findViewById(R.id.empty_view);
        loadingBar = (ProgressBar) rootView.findViewById(R.id.loading_bar);
        loadingBar.setVisibility(View.GONE);
        refreshLayout = (PullRefreshLayout) rootView.findViewById(R.id.pull_refresh_layout);
        layoutManager = new XLinearLayoutManager(context);
        layoutManager.setOrientation(RecyclerView.VERTICAL);

        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        // With no item animator, notifyItemChanged(0) after a gold update redraws the row without
        // the default change animation.
        recyclerView.setItemAnimator(null);
        refreshLayout.setOnRefreshListener(this);
        // The first load runs 200 ms after inflation, through the same onRefresh used by
        // pull-to-refresh.
        rootView.postDelayed(new Runnable() {
            @Override
            public void run() {
                onRefresh();
            }
        }, 200);
        emptyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap on the empty view retries only for a logged-in user; otherwise it does
                // nothing.
                boolean isLogin = UserUtils.isLogin();
                if (isLogin) {
                    onRefresh();
                }

            }
        });
        // Must be paired with unregisterEvents; the @Subscribe methods receive events only between
        // the two calls.
        EventBus.getDefault().register(this);
    }

    public void unregisterEvents() {
        EventBus.getDefault().unregister(this);
    }

    /**
     * A non-empty list replaces the rows and advances page; a null or empty list keeps the current
     * rows and shows the empty view only when the adapter holds none.
     */
    public void showData(List<Object> items) {
        hideLoading();
        if (null != refreshLayout) {
            refreshLayout.setRefreshing(false);
        }
        if (adapter != null) {
            if (items != null && !items.isEmpty()) {
                this.items.clear();
                this.items.addAll(items);
                filterFeatures();
                boolean gamesSwitch = AppApplication.isFlagEnabled;
                hideEmpty();
                adapter.setItems(this.items);
                adapter.notifyDataSetChanged();
                // After the first successful load that follows onRefresh, page is 2.
                ++page;
            } else {
                if (null != adapter.getItems()) {
                    if (adapter.getItems().isEmpty()) {
                        showEmpty();
                    }
                }
            }
        }
    }

    public View getGamesCenterView() {
        return gamesCenterView;
    }

    /**
     * Stops the spinners and keeps any existing rows; the empty view shows when the adapter's list
     * is null or empty.
     */
    public void onLoadError(String message) {
        hideLoading();
        if (null != refreshLayout) {
            refreshLayout.setRefreshing(false);
        }
        if (null != adapter) {
            if (null != adapter.getItems()) {
                if (adapter.getItems().isEmpty()) {
                    showEmpty();
                } else {
                    hideEmpty();
                }
            } else {
                showEmpty();
            }
        }
        LogUtil.logDebug(LOG_TAG, message);
    }

    private void hideEmpty() {
        if (null != emptyView) {
            emptyView.setVisibility(View.GONE);
        }
    }

    private void showEmpty() {
        if (null != emptyView) {
            emptyView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Moves every feature entry except the fixed ones out of the list into the settings features.
     */
    private void filterFeatures() {
        if (items == null || items.isEmpty()) {
            return;
        }
        // Rebuilt on every load so features from earlier loads do not accumulate.
        features.clear();
        // Loops over a snapshot copy because items.remove runs inside the loop; a direct for-each
        // over the ArrayList would throw ConcurrentModificationException.
        for (Object item : new CopyOnWriteArrayList<>(items)) {
            if (item instanceof HomeMeFeatures.DataBean.ListBean) {
                HomeMeFeatures.DataBean.ListBean feature = (HomeMeFeatures.DataBean.ListBean) item;
                // Five fixed texts stay in the list, and the first of them is also marked with
                // setFirst(true); for example, features A, B and one fixed entry leave A and B in
                // features and only the fixed entry in items.
                if ("\u7528\u6237\u534f\u8bae".equals(feature.getText())
                        || "\u9690\u79c1\u653f\u7b56".equals(feature.getText())
                        || "\u5173\u4e8e\u6211\u4eec".equals(feature.getText())
                        || "\u7248\u672c\u66f4\u65b0".equals(feature.getText())
                        || "\u8054\u7cfb\u5ba2\u670d".equals(feature.getText())) {
                    if ("\u7528\u6237\u534f\u8bae".equals(feature.getText())) {
                        feature.setFirst(true);
                    }
                } else {
                    features.add(feature);
                    items.remove(item);
                }
            }
        }
    }

    private void hideLoading() {
        if (null != loadingBar) {
            loadingBar.setVisibility(View.GONE);
        }
    }

    /**
     * The event's contents are not read: it only triggers a reread of gold from Hawk key
     * KEY_USER_GOLD (default "0", via NumberUtils.toInt), and only when row 0 is a HomeMeUserInfo
     * with data; only that row is redrawn.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGoldUpdateEvent(GoldUpdateEvent goldUpdateEvent) {
        if (null != goldUpdateEvent) {
            if (null != items) {
                if (!items.isEmpty()) {
                    Object item = items.get(0);
                    if (item instanceof HomeMeUserInfo) {
                        HomeMeUserInfo.DataBean dateBean = ((HomeMeUserInfo) item).getData();
                        if (null != dateBean) {
                            dateBean.setGold(NumberUtils.toInt(Hawk.get("KEY_USER_GOLD", "0")));
                            RecyclerView.Adapter adapter = this.adapter;
                            if (null != adapter) {
                                adapter.notifyItemChanged(0);
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Only an event whose isSynWeChat is true marks a pending reload; nothing is fetched here.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSynWeChatEvent(SynWeChatEvent synWeChatEvent) {
        if (null != synWeChatEvent) {
            if (synWeChatEvent.isSynWeChat()) {
                needRefresh = true;
                LogUtil.logInfo(LOG_TAG, "onSynWeChatEvent");
            }
        }
    }

    /**
     * Resets page to 1 so every refresh asks for the first page, calls presenter.onDestroyView
     * before presenter.onRefresh, then posts a TabConfigEvent; with no presenter only the loading
     * and empty views are hidden.
     */
    @Override
    public void onRefresh() {
        page = 1;
        hideLoading();
        hideEmpty();
        if (null == presenter) {
            return;
        }
        presenter.onDestroyView();
        presenter.onRefresh(page);
        EventBus.getDefault().post(new TabConfigEvent());
    }

    /**
     * The flag is cleared before reloading, so one sync event leads to one refresh.
     */
    public void refreshIfNeeded() {
        if (needRefresh) {
            needRefresh = false;
            onRefresh();
        }
    }

    public void onAttach() {
    }

    /**
     * Sends the features collected by the last non-empty showData, which is empty before any load;
     * the Serializable cast holds because initView creates features as an ArrayList.
     */
    public void openUserSettings() {
        Intent intent = new Intent(context, UserSettingActivity.class);
        intent.putExtra("HomeMeFeaturesList", (Serializable) features);
        context.startActivity(intent);
    }
}
