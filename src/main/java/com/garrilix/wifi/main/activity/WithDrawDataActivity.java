/*
 * Screen that lists withdrawal records page by page. onCreate reads the sid from preferences,
 * wires the list's load-more callback and loads the first page. loadRecords sends a
 * WithdrawRecordModel request whose listener merges the returned page into the shared records
 * list. pageIndex moves forward, and load-more stays enabled, only when a full page of pageSize
 * items comes back. A head load rebuilds the adapter, while later loads append and notify the
 * existing one.
 */
package com.garrilix.wifi.main.activity;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.gyf.immersionbar.ImmersionBar;
import com.garrilix.base.BaseActivity;
import com.garrilix.wifi.R;
import com.garrilix.wifi.bean.CzjlInfo;
import com.garrilix.wifi.utils.PrefsHelper;
import com.garrilix.wifi.utils.ToastUtils;
import com.garrilix.wifi.view.LoadingDialog;
import com.garrilix.wifi.view.ScollListView;

import java.util.ArrayList;
import java.util.List;

import unnamed.ResultListener;
import unnamed.WithdrawRecordAdapter;
import unnamed.WithdrawRecordModel;

public class WithDrawDataActivity extends BaseActivity {
    private Context context;
    private ScollListView resultListView;
    private String sid;
    private WithdrawRecordAdapter adapter;
    PrefsHelper prefsHelper;
    private LoadingDialog loadingDialog;
    /**
     * Backing list handed to the adapter. Later pages are appended to this same list, so
     * notifyDataSetChanged shows them without a new adapter.
     */
    private List<CzjlInfo> records = new ArrayList<>();
    /**
     * A response of exactly this size is taken to mean more pages may follow.
     */
    private int pageSize = 20;
    /**
     * Page number sent by load-more requests. It starts at 1, matching the head load's fixed "1".
     */
    private int pageIndex = 1;

    //初始化控件
    private void initViews() {
        ImageView telephoneBack = (ImageView) this.findViewById(R.id.telephone_back);
        telephoneBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        resultListView = (ScollListView) findViewById(R.id.tx_result_lv);
        resultListView.setOnLoadMoreListener(new ScollListView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Load-more passes isHead false, so the request uses the current pageIndex and the
                // result is appended.
                loadRecords(sid, false);
            }
        });
    }
    private void initStatusBar()
    {
        ImmersionBar.with(this)
                .statusBarColorTransform("#EEEEEE")
            .keyboardEnable(true)
                .fitsSystemWindows(true)
                .statusBarColor("#ffffff")
                .navigationBarColor("#ffffff")
                .statusBarDarkFont(true, 0.2f)
                .init();
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.withdrawjl_layout);
        initStatusBar();
        context = this;
        prefsHelper = PrefsHelper.getInstance(this);
        sid = prefsHelper.getString("sid", "");
        initViews();
        // The first load is a head load, which creates the adapter that later appends rely on.
        loadRecords(sid, true);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    public void loadRecords(String sid, boolean isHead) {
        // A new dialog is built for every request. Both callbacks dismiss it unless the activity
        // is already finishing or destroyed.
        loadingDialog = new LoadingDialog(this.context, "正在获取记录...", true, true);
        WithdrawRecordModel recordModel = new WithdrawRecordModel(new ResultListener<List<CzjlInfo>>() {
            @Override
            public void onError(String error, int responseCode) {
                if (isFinishing() || isDestroyed()) {
                    return;
                }
                if(loadingDialog == null){
                    return;
                }
                loadingDialog.dismiss();
                ToastUtils.showToast("数据加载失败，请重试...");
            }

            @Override
            public void onSuccess(List<CzjlInfo> cashOutList, int responseCode) {
                if (isFinishing() || isDestroyed()) {
                    return;
                }
                if (records==null){
                    return;
                }
                //关闭加载框
                loadingDialog.dismiss();
                // No records yet and nothing returned shows an empty-list toast and an adapter
                // over the records.
                if (records.isEmpty() && (cashOutList == null || cashOutList.isEmpty())) {
                    ToastUtils.showToast("没有提现记录");
                    adapter = new WithdrawRecordAdapter(context, records);
                    resultListView.setAdapter(adapter);
                    adapter.notifyDataSetChanged();
                } else {
                    if (cashOutList == null) {
                        cashOutList = new ArrayList<>();
                    }
                    // For example, 20 items returned moves pageIndex from 1 to 2 and keeps
                    // load-more enabled. 7 items leaves pageIndex unchanged and turns load-more
                    // off.
                    if (cashOutList.size() == pageSize) {
                        pageIndex++;
                        resultListView.setLoadMoreResult(true, "");
                    } else {
                        resultListView.setLoadMoreResult(false, "");
                    }
                    Log.d("TAG", "---------- responseStr isHead =" + isHead);
                    // A head load replaces the list contents and attaches a new adapter. Any other
                    // load appends in place and notifies the adapter created by an earlier head
                    // load.
                    if (isHead) {
                        records.clear();
                        records.addAll(cashOutList);
                        adapter = new WithdrawRecordAdapter(context, records);
                        resultListView.setAdapter(adapter);
                    } else {
                        records.addAll(cashOutList);
                        adapter.notifyDataSetChanged();
                    }
                }
            }
        });

        // A head load always asks for page "1". Any other load sends pageIndex as text, so after
        // one full first page the next load-more asks for "2".
        recordModel.requestWithdrawRecords(sid, isHead ? "1" : "" + pageIndex);
    }
}
