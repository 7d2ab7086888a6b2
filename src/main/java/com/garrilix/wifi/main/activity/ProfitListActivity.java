/*
 * Lists the user's earnings records page by page. onCreate reads the stored sid, requests page 1
 * and logs a page-view event. Reaching the end of the list calls loadRecords again without refresh
 * to get the next page. Each response arrives through an EarningsRecordModel callback that
 * replaces or appends to the shared records list shown by a CountInfoAdapter, while pageIndex
 * tracks the next page to ask for.
 */
package com.garrilix.wifi.main.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.gyf.immersionbar.ImmersionBar;
import com.garrilix.base.BaseActivity;
import com.garrilix.wifi.R;
import com.garrilix.wifi.bean.CountInfo;
import com.garrilix.wifi.utils.AnalyticsHelper;
import com.garrilix.wifi.utils.PrefsHelper;
import com.garrilix.wifi.utils.ToastUtils;
import com.garrilix.wifi.view.LoadingDialog;
import com.garrilix.wifi.view.ScollListView;

import java.util.ArrayList;
import java.util.List;

import unnamed.CountInfoAdapter;
import unnamed.EarningsRecordModel;
import unnamed.ResultListener;

/**
 * 收益记录页面
 */

public class ProfitListActivity extends BaseActivity implements View.OnClickListener{
    /**
     * Backing list shared with the adapter: the adapter is rebuilt on refresh and only notified
     * when later pages are appended.
     */
    private List<CountInfo> records = new ArrayList<>();
    /**
     * A page with exactly this many items is taken to mean more may follow.
     */
    private int pageSize = 20;
    /**
     * Next page number to request after the first; it advances only when a full page arrives.
     */
    private int pageIndex = 1;
    private EarningsRecordModel requestTask;
    private ScollListView listView;
    private CountInfoAdapter adapter;
    private String sid;
    private LoadingDialog loadingDialog;
    private Context context;
    PrefsHelper preferenceHelper;

    private void initViews(){
        ImageView backBtn = (ImageView) findViewById(R.id.telephone_back);
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        listView = (ScollListView) findViewById(R.id.tx_result_lv);
        listView.setOnLoadMoreListener(new ScollListView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Loads the next page using the sid read in onCreate.
                loadRecords(sid, false);
            }
        });
    }

    private void initImmersionBar(){
        ImmersionBar immersionBar = ImmersionBar.with(this);
        immersionBar.statusBarColorTransform("#EEEEEE");
        immersionBar.keyboardEnable(true);
        immersionBar.fitsSystemWindows(true);
        immersionBar.statusBarColor("#ffffff");
        immersionBar.navigationBarColor("#ffffff");
        immersionBar.statusBarDarkFont(true, 0.2f);
        immersionBar.init();
    }

    @Override
    public void onClick(View view) {
        view.getId();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.profit_list_layout);
        initImmersionBar();
        context = this;
        preferenceHelper = PrefsHelper.getInstance(this);
        initViews();
        // Empty string when no sid has been stored; it is passed to the request as is.
        sid = preferenceHelper.getString("sid", "");
        loadRecords(sid, true);
        AnalyticsHelper.getInstance().trackEventWithUserType(context, "count_show_syjl");
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Requests one page and updates the list when it returns. With refresh true it asks for page
     * "1" and replaces records; with false it asks for pageIndex and appends. Example: the first
     * load returns 20 items, so pageIndex goes from 1 to 2 and load-more stays on. The next load
     * asks for "2" and gets 7 items, which turns load-more off.
     */
    public void loadRecords(String sid, final boolean refresh){
        loadingDialog = new LoadingDialog(context, "正在获取记录...", true, true);
        requestTask = new EarningsRecordModel(new ResultListener<List<CountInfo>>() {
            @Override
            public void onError(String message, int errType) {
                // Callbacks may arrive after the activity closes, so they return before touching
                // the dialog or views.
                if (isFinishing()||isDestroyed()){
                    return;
                }
                loadingDialog.dismiss();
                ToastUtils.showToast("数据加载失败，请重试...");
            }
            @Override
            public void onSuccess(List<CountInfo> data, int statusCode) {
                if (isFinishing()||isDestroyed()||records == null){
                    return;
                }
                loadingDialog.dismiss();
                // With nothing stored and nothing received, an adapter is still attached over the
                // empty records.
                if (records.isEmpty() && (data == null || data.isEmpty())){
                    ToastUtils.showToast("数据为空");
                    adapter = new CountInfoAdapter(context, records);
                    listView.setAdapter(adapter);
                    adapter.notifyDataSetChanged();
                } else {
                    // A null response while records already exist is treated as an empty page,
                    // which turns load-more off.
                    if (data == null) {
                        data = new ArrayList<>();
                    }
                    if (data.size() == pageSize) {
                        pageIndex++;
                        listView.setLoadMoreResult(true, "");
                    } else {
                        listView.setLoadMoreResult(false, "");
                    }
                    if(refresh){
                        records.clear();
                        records.addAll(data);
                        adapter = new CountInfoAdapter(context, records);
                        listView.setAdapter(adapter);
                    }else{
                        records.addAll(data);
                        // Appending relies on the adapter created by an earlier refresh.
                        adapter.notifyDataSetChanged();
                    }
                }
            }
        });
        requestTask.requestRecords(sid, refresh ? "1" : "" + pageIndex);
    }
}
