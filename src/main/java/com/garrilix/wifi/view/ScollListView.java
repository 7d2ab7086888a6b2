/*
 * A ListView that pulls a hidden header down to request a refresh and fires a load-more callback
 * when its footer is scrolled into view. The header starts pushed above the list by a negative top
 * padding equal to its measured height. onTouchEvent moves an integer refreshState between pull
 * states, and updateHeaderView redraws the header to match. Scroll callbacks record the first
 * visible item, which gates the drag, and check the footer when scrolling stops. The refresh
 * gesture is ignored until setonRefreshListener is called, while load-more starts enabled.
 */
package com.garrilix.wifi.view;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.garrilix.wifi.R;

import java.util.Date;

/**
 * 支持下拉刷新和上拉加载更多的ListView
 */
public class ScollListView extends ListView implements AbsListView.OnScrollListener{

    // 下拉刷新
    public LinearLayout headerView;
    private TextView lastUpdatedTextView;
    private TextView tipsTextView;
    private ImageView arrowImageView;
    private ProgressBar progressBar;

    private RotateAnimation flipDownAnimation;
    private RotateAnimation reverseAnimation;

    /**
     * Header state read by updateHeaderView: 0 means pulled far enough to refresh on release, 1 is
     * pulled but short of that, 2 is refreshing, 3 is hidden, and 100 shows finishText before a
     * delayed reset to 3; onTouchEvent also skips moves while it is 4.
     */
    public int refreshState;

    /**
     * Y coordinate where the current drag began; pull distance is (y - startY) / 3, so the header
     * moves a third as far as the finger.
     */
    private int startY;

    /**
     * Measured once in init; it is both the hidden offset and the pull distance needed to reach
     * state 0.
     */
    private int headerHeight;

    /**
     * True from the first DOWN or MOVE seen while item 0 is visible, until the next UP.
     */
    private boolean dragging;

    private boolean arrowFlipped; // 箭头是否已翻转

    /**
     * Shown in the header during state 2; public so callers can replace it.
     */
    public String refreshingText = "正在刷新...";

    /**
     * Stays false until a refresh listener is set, and while false onTouchEvent passes every event
     * straight to ListView.
     */
    public boolean refreshEnabled;

    private OnLoadMoreListener loadMoreListener;
    public LoadMoreFooterView footerView;

    private OnRefreshListener refreshListener;

    private boolean loadEnabled = true;

    /**
     * Set when a load starts so later idle scrolls do not fire again; only setLoadMoreResult(true)
     * clears it.
     */
    private boolean loadingMore;

    /**
     * Updated on every scroll callback; a drag starts only when it is 0, meaning the header row is
     * the first visible row.
     */
    private int firstVisibleItem;

    private LayoutInflater inflater;

    /**
     * Shown in state 100; no shown code assigns it.
     */
    String finishText;

    public interface OnLoadMoreListener {
        void onLoadMore();
    }

    public static interface OnRefreshListener {
        public void onRefresh();
    }

    public ScollListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    /**
     * Fires only when scrolling has settled (SCROLL_STATE_IDLE), no load is in progress, and the
     * last visible row is the footer. Any exception from the position lookups is swallowed, so no
     * load starts in that case.
     */
    private void checkLoadMore(AbsListView view, int scrollState) {
        if (!loadEnabled) {
            return;
        }
        try {
            if (scrollState == SCROLL_STATE_IDLE && !loadingMore) {
                if (view.getLastVisiblePosition() == view.getPositionForView(footerView)) {
                    loadingMore = true;
                    loadMore();
                }
            }
        } catch (Exception localException) {

        }
    }

    /**
     * Measures the header before it has a parent so its height is known. A missing LayoutParams
     * falls back to match-parent width and wrap-content height. A positive fixed height is
     * measured EXACTLY; otherwise the height is UNSPECIFIED, which yields the content's natural
     * height.
     */
    private void measureView(View child) {
        ViewGroup.LayoutParams params = child.getLayoutParams();
        if (params == null) {
            params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
        }

        int childWidthSpec = ViewGroup.getChildMeasureSpec(0, 0, params.width);
        int lpHeight = params.height;
        int childHeightSpec;

        if (lpHeight > 0) {
            childHeightSpec = View.MeasureSpec.makeMeasureSpec(lpHeight,
                    View.MeasureSpec.EXACTLY);
        } else {
            childHeightSpec = View.MeasureSpec.makeMeasureSpec(0,
                    View.MeasureSpec.UNSPECIFIED);
        }
        child.measure(childWidthSpec, childHeightSpec);
    }

    private void loadMore() {
        // Puts the footer into its state 2 with empty text before calling the listener.
        footerView.setState(2, "");
        if (loadMoreListener != null) {
            loadMoreListener.onLoadMore();
        }
    }

    private void init(Context context) {
        // Zero gives a transparent cache colour hint.
        setCacheColorHint(0);
        inflater = LayoutInflater.from(context);
        footerView = new LoadMoreFooterView(context);
        headerView = (LinearLayout) inflater.inflate(
                R.layout.mylist_header_layout, null);

        arrowImageView = (ImageView) headerView
                .findViewById(R.id.mylist_header_layout_arrowImageView);
        progressBar = (ProgressBar) headerView
                .findViewById(R.id.mylist_header_layout_progressBar);
        tipsTextView = (TextView) headerView
                .findViewById(R.id.mylist_header_layout_tipsTextView);
        lastUpdatedTextView = (TextView) headerView
                .findViewById(R.id.mylist_header_layout_lastUpdatedTextView);

        measureView(headerView);

        // Must come after measureView; before measuring, getMeasuredHeight returns 0 and the
        // header would not be hidden.
        headerHeight = headerView.getMeasuredHeight();
        // A negative top padding equal to the full height slides the header out of view; states 1
        // and 0 later reduce this offset as the user pulls.
        headerView.setPadding(0, -1 * headerHeight, 0, 0);
        headerView.invalidate();
        addFooterView(footerView);
        // The header is added as non-selectable, so it cannot be chosen as a list item.
        addHeaderView(headerView, null, false);
        setOnScrollListener(this);

        // Both rotations pivot on the arrow's centre and keep their final angle (fillAfter), so
        // the arrow stays flipped between moves.
        flipDownAnimation = new RotateAnimation(0, -180,
                RotateAnimation.RELATIVE_TO_SELF, 0.5f,
                RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        flipDownAnimation.setInterpolator(new LinearInterpolator());
        flipDownAnimation.setDuration(250);
        flipDownAnimation.setFillAfter(true);

        reverseAnimation = new RotateAnimation(-180, 0,
                RotateAnimation.RELATIVE_TO_SELF, 0.5f,
                RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        reverseAnimation.setInterpolator(new LinearInterpolator());
        reverseAnimation.setDuration(250);
        reverseAnimation.setFillAfter(true);

        // Starts hidden (state 3) with the refresh gesture off.
        refreshState = 3;
        refreshEnabled = false;
    }

    private void updateHeaderView() {
        switch (refreshState) {
            case 0:
                arrowImageView.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.GONE);
                tipsTextView.setVisibility(View.VISIBLE);
                lastUpdatedTextView.setVisibility(View.VISIBLE);
                // Clearing first restarts the flip even if a previous animation is still running.
                arrowImageView.clearAnimation();
                arrowImageView.startAnimation(flipDownAnimation);
                tipsTextView.setText("松开刷新");
                break;
            case 1:
                progressBar.setVisibility(View.GONE);
                tipsTextView.setVisibility(View.VISIBLE);
                lastUpdatedTextView.setVisibility(View.VISIBLE);
                arrowImageView.clearAnimation();
                arrowImageView.setVisibility(View.VISIBLE);
                // 是由松开刷新状态转变来的
                if (arrowFlipped) {
                    arrowFlipped = false;
                    arrowImageView.clearAnimation();
                    arrowImageView.startAnimation(reverseAnimation);
                    tipsTextView.setText("下拉刷新");
                } else {
                    tipsTextView.setText("下拉刷新");
                }

                break;

            case 2:
                // Zero padding shows the whole header while refreshing and in state 100.
                headerView.setPadding(0, 0, 0, 0);
                progressBar.setVisibility(View.VISIBLE);
                arrowImageView.clearAnimation();
                arrowImageView.setVisibility(View.GONE);
                tipsTextView.setText(refreshingText);
                lastUpdatedTextView.setVisibility(View.VISIBLE);
                break;

            case 3:
                headerView.setPadding(0, -1 * headerHeight, 0, 0);
                progressBar.setVisibility(View.GONE);
                arrowImageView.clearAnimation();
                tipsTextView.setText("下拉刷新");
                lastUpdatedTextView.setVisibility(View.VISIBLE);
                break;
            case 100:
                headerView.setPadding(0, 0, 0, 0);
                progressBar.setVisibility(View.GONE);
                arrowImageView.clearAnimation();
                tipsTextView.setText(finishText);
                lastUpdatedTextView.setVisibility(View.VISIBLE);
                // Schedules resetRunnable one second later to return to state 3 and hide the
                // header.
                new Handler().postDelayed(resetRunnable, 1000);
                break;
        }
    }

    /**
     * The listener is called synchronously, and the state moves to 100 as soon as it returns, so
     * state 2 lasts only for the duration of onRefresh. Without a listener the header stays in
     * state 2.
     */
    private void startRefresh() {
        if (refreshListener != null) {
            refreshListener.onRefresh();
            refreshState = 100;
            updateHeaderView();
        }
    }

    private Runnable resetRunnable = new Runnable() {

        @Override
        public void run() {
            try {
                refreshState = 3;
                updateHeaderView();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        this.firstVisibleItem = firstVisibleItem;
    }

    public void onScrollStateChanged(AbsListView view, int scrollState) {
        checkLoadMore(view, scrollState);
    }

    public boolean onTouchEvent(MotionEvent ev) {
        if (!refreshEnabled) {
            return super.onTouchEvent(ev);
        }
        // Each branch falls through to super.onTouchEvent, so normal list scrolling keeps working
        // during a pull.
        switch (ev.getAction()) {
            case MotionEvent.ACTION_UP:
                // On release, state 1 (too short) hides the header and state 0 starts a refresh; a
                // release during state 2 changes nothing.
                if (refreshState != 2) {
                    if (refreshState == 1) {
                        refreshState = 3;
                        updateHeaderView();
                    }

                    if (refreshState == 0) {
                        refreshState = 2;
                        updateHeaderView();
                        startRefresh();
                    }
                }
                this.dragging = false;
                arrowFlipped = false;

                break;

            case MotionEvent.ACTION_DOWN:
                if ((this.firstVisibleItem == 0) && (!this.dragging)) {
                    this.dragging = true;
                    this.startY = ((int) ev.getY());
                }

                break;
            case MotionEvent.ACTION_MOVE:
                int temp = (int) ev.getY();

                // Also starts a drag mid-gesture, for example when the list reaches the top while
                // the finger is already moving.
                if ((!this.dragging) && (this.firstVisibleItem == 0)) {
                    this.dragging = true;
                    this.startY = temp;
                }

                // The blocks below run in sequence on the same event, so one move can change state
                // and then set the padding for the new state. Example with headerHeight 60: a 150
                // px pull gives 50 < 60, so the state becomes 1 and the padding is -60 + 50 = -10;
                // a 180 px pull gives 60, so the state becomes 0 and the padding is 0.
                if ((refreshState != 2) && (this.dragging) && (refreshState != 4)) {
                    // 松开刷新状态
                    if (refreshState == 0) {
                        // Keeps the list pinned to the top row while the header is being pulled.
                        setSelection(0);
                        // 拉动距离不足头部高度时回到下拉刷新，回到起点以上时隐藏头部
                        if (((temp - startY) / 3 < headerHeight) && temp - startY > 0) {
                            refreshState = 1;
                            updateHeaderView();
                        } else if (temp - startY <= 0) {
                            refreshState = 3;
                            updateHeaderView();
                        }
                    }

                    // 下拉刷新状态，拉够头部高度时转为松开刷新
                    if (refreshState == 1) {
                        setSelection(0);
                        if ((temp - startY) / 3 >= headerHeight) {
                            refreshState = 0;
                            arrowFlipped = true;
                            updateHeaderView();
                        }

                        else if (temp - startY <= 0) {
                            refreshState = 3;
                            updateHeaderView();
                        }

                    }

                    // 头部隐藏时开始下拉
                    if ((refreshState == 3) && ((temp - startY) > 0)) {
                        refreshState = 1;
                        updateHeaderView();
                    }

                    // 下拉刷新状态时头部随手势移动
                    if (refreshState == 1) {
                        headerView.setPadding(0, (-1 * headerHeight)
                                + (temp - startY) / 3, 0, 0);
                    }

                    // 松开刷新状态时头部随手势移动
                    if (refreshState == 0) {
                        headerView.setPadding(0, (temp - startY) / 3
                                - headerHeight, 0, 0);
                    }

                }
                break;
        }
        return super.onTouchEvent(ev);
    }

    /**
     * This overloads rather than overrides ListView.setAdapter(ListAdapter), so the timestamp is
     * set only when the argument's static type is BaseAdapter. The timestamp uses the default
     * locale's date format.
     */
    public void setAdapter(BaseAdapter adapter) {
        lastUpdatedTextView.setText("最近更新:" + new Date().toLocaleString());
        super.setAdapter(adapter);
    }

    /**
     * 布局是否显示
     *
     * @param isShow
     */
    public void setFootShow(boolean isShow) {
        if (isShow)
            footerView.setVisibility(View.VISIBLE);
        else {
            footerView.setVisibility(View.GONE);
        }
    }

    /**
     * 设置是否可以加载更多，并移除footerView
     *
     * @param isEnable
     */
    public void setLoadEnable(boolean isEnable) {
        // The footer is removed whatever isEnable is.
        loadEnabled = isEnable;
        this.removeFooterView(footerView);
    }

    public void setOnLoadMoreListener(OnLoadMoreListener loadMoreListener) {
        // Setting a listener turns loading back on even after setLoadEnable(false).
        loadEnabled = true;
        this.loadMoreListener = loadMoreListener;
    }

    public void setonRefreshListener(OnRefreshListener refreshListener) {
        this.refreshListener = refreshListener;
        // Registering a listener is the only shown way to turn the pull gesture on.
        refreshEnabled = true;
    }


    /**
     * Success clears loadingMore so the next idle scroll to the footer can load again. Failure
     * keeps it set, which blocks automatic loads, and shows msg in footer state 3 with click
     * handling removed.
     */
    public void setLoadMoreResult(boolean success, String msg) {
        if (success) {
            loadingMore = false;
        } else {
            loadingMore = true;
            footerView.setState(3, msg);
            footerView.setOnClickListener(null);
        }
    }
}
