/*
 * Shows one app's usage: a header built from the PackageLocal passed in the launching Intent, a
 * summary of launch count and total time, then that app's usage sessions. onCreate sets the layout
 * and then calls initViews, which creates the views and registers one item binder per row class on
 * a MultiTypeAdapter. loadData then fills the shared items list and hands it to that adapter.
 * initViews must run first, because loadData writes to titleView and relies on the adapter it
 * creates.
 */
package com.garrilix.wifi.v.sample;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.garrilix.base.BaseActivity2;
import com.garrilix.base.XLinearLayoutManager;
import com.garrilix.wifi.R;
import com.garrilix.wifi.bean.AppUseSum;
import com.garrilix.wifi.bean.HomeMainAppTaskInfo;
import com.garrilix.wifi.v.sample.bean.PackageLocal;

import java.util.ArrayList;
import java.util.List;

import me.drakeet.multitype.MultiTypeAdapter;

import unnamed.AppUseDetailBinder;
import unnamed.AppUseSumViewBinder;
import unnamed.AppUsageHeaderBinder;
import unnamed.AppUsageManager;
import unnamed.AppUsageSession;

/**
 * APP使用详情
 */
public class AppUseDetailActivity extends BaseActivity2 implements View.OnClickListener {

    private RecyclerView recyclerView;
    /**
     * The order of entries fixes the rows: index 0 is the header, index 1 the summary, and the
     * rest are sessions. The adapter picks a binder by each element's class.
     */
    private List<Object> items = new ArrayList<>();
    private MultiTypeAdapter adapter;
    private TextView titleView;

    // 加载APP使用记录
    private void loadData() {
        // Without a launching Intent, or without a PackageLocal extra in it, there is nothing to
        // show, so the screen closes before touching the manager.
        if (getIntent() == null) {
            finish();
            return;
        }
        PackageLocal packageLocal = getIntent().getParcelableExtra("PackageLocal");
        if (packageLocal == null) {
            finish();
            return;
        }
        titleView.setText(packageLocal.getName());
        AppUsageManager manager = AppUsageManager.getInstance(this);
        // This runs before getTaskInfos and getEvents are read below, so those reads see the
        // result of this query.
        manager.query(0,1);
        items.clear();
        items.add(packageLocal);
        // If no task info matches the package, the summary keeps AppUseSum's default values. The
        // break makes the first matching entry win over any later duplicates.
        AppUseSum sum = new AppUseSum();
        String pack = packageLocal.getPackageName();
        for (HomeMainAppTaskInfo list : manager.getTaskInfos()) {
            if (list.getmPackageName().equals(pack)) {
                sum.setSumNumber(list.getmUsedCount());
                sum.setSumTime(list.getmUsedTime());
                break;
            }
        }
        // The summary row is added even when no match was found, so the list always has at least
        // two rows.
        items.add(sum);
        items.addAll(manager.getEvents(pack));
        // On the normal path from onCreate the adapter already exists. The check only skips the
        // refresh if loadData ever runs before initViews.
        if (adapter != null) {
            adapter.setItems(items);
            adapter.notifyDataSetChanged();
        }
    }

    private void initViews() {
        View back = findViewById(R.id.back_iv);
        titleView = findViewById(R.id.headTitleTv);
        recyclerView = findViewById(R.id.recyclerView);
        back.setOnClickListener(this);
        adapter = new MultiTypeAdapter();
        adapter.register(PackageLocal.class, new AppUsageHeaderBinder());
        adapter.register(AppUseSum.class, new AppUseSumViewBinder());
        adapter.register(AppUsageSession.class, new AppUseDetailBinder());
        recyclerView.setLayoutManager(new XLinearLayoutManager(this));
        // With no item animator, notifyDataSetChanged redraws rows without change animations.
        recyclerView.setItemAnimator(null);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.back_iv) {
            finish();
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_app_use_detail);
        initViews();
        loadData();
    }

}
