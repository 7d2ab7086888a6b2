/*
 * Shows the devices on the current Wi-Fi network, received as a JSON list in the "DeviceInfos"
 * intent extra. initViews parses the list, moves the entry whose IP matches the gateway to the
 * front, inserts an entry for this phone at index 1 and passes the result to showDevices. The
 * adapter chooses each row's icon and label by comparing its IP with the stored gateway and phone
 * IPs, then by whether its name equals the "unknown" string resource. The screen is kept on while
 * the activity is shown.
 */
package com.garrilix.wifi.v.sample;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.garrilix.base.BaseActivity2;
import com.garrilix.base.XLinearLayoutManager;
import com.garrilix.wifi.R;
import com.garrilix.wifi.bean.DeviceInfo;
import com.garrilix.wifi.utils.FlowUtils;
import com.garrilix.wifi.utils.WifiUtils;
import com.garrilix.wifi.utils.LogUtil;
import com.garrilix.wifi.utils.DisplayUtils;

import java.util.Collections;
import java.util.List;

import unnamed.BaseRecyclerAdapter;
import unnamed.ViewHolder;

/**
 * <pre>
 *     desc   : 已连接设备列表
 * </pre>
 */
public class WifiConnDeviceActivity extends BaseActivity2 {


    private RecyclerView recyclerView;

    private BaseRecyclerAdapter<DeviceInfo> deviceAdapter;


    /**
     * Both are read once in initViews and reused by the adapter to classify every row.
     */
    private String gatewayIp;
    private String phoneIp;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //保持屏幕常亮
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        setContentView(R.layout.activity_wifi_conn_device);

        initViews();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private void initViews() {
        findViewById(R.id.back).setOnClickListener(v -> onBackClick(v));

        recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new XLinearLayoutManager(this));

        gatewayIp = WifiUtils.getGatewayIp(this);
        phoneIp = WifiUtils.getPhoneIp();

        if (getIntent() != null) {
            String content = getIntent().getStringExtra("DeviceInfos");
            LogUtil.logError("WifiConnDeviceActivity", content);
            // A missing or empty extra leaves the list without an adapter.
            if (!TextUtils.isEmpty(content)) {
                Gson gson = new Gson();
                //转成list
                List<DeviceInfo> deviceInfos = gson.fromJson(content, new TypeToken<List<DeviceInfo>>() {
                }.getType());
                // 把网关移到第一位
                for (int i = 0; i < deviceInfos.size(); i++) {
                    DeviceInfo item = deviceInfos.get(i);
                    // Swaps the gateway entry with index 0, so the entry that was first moves to
                    // the gateway's old slot. For example, [A, B, G] becomes [G, B, A]. If no IP
                    // matches, the order stays unchanged.
                    if (TextUtils.equals(gatewayIp, item.mIp)) {
                        Collections.swap(deviceInfos, i, 0);
                        break;
                    }
                }
                // 本机放在第二位
                DeviceInfo phoneItem = new DeviceInfo(phoneIp, "");
                phoneItem.mDeviceName = FlowUtils.getDeviceName();
                // Math.min keeps the index valid: an empty list gets the phone at 0, otherwise it
                // lands at 1, right after the gateway. For example, [G, B, A] becomes [G, phone,
                // B, A].
                deviceInfos.add(Math.min(1, deviceInfos.size()), phoneItem);
                showDevices(deviceInfos);
            }
        }
    }

    /**
     * 渲染已连接设备列表
     */
    private void showDevices(List<DeviceInfo> deviceInfos) {
        // A null or empty list leaves the screen unchanged.
        if (!(deviceInfos == null || deviceInfos.isEmpty())) {
            if (null == deviceAdapter) {
                deviceAdapter = new BaseRecyclerAdapter<DeviceInfo>(this, R.layout.item_wifi_conn, deviceInfos) {
                    @Override
                    public void convert(ViewHolder holder, DeviceInfo bean, int pos) {
                        RelativeLayout itemViewLay = holder.findView(R.id.itemViewLay);
                        RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) itemViewLay.getLayoutParams();
                        // Only the first row gets a top margin of 8.5 dp. The else branch resets
                        // the margins because recycled row views may carry the first row's margin.
                        if (pos == 0) {
                            layoutParams.setMargins(0, DisplayUtils.dpToPx(WifiConnDeviceActivity.this, 8.5f), 0, 0);
                        } else {
                            layoutParams.setMargins(0, 0, 0, 0);
                        }

                        ImageView iconIv = holder.findView(R.id.iconIv);
                        TextView titleTv = holder.findView(R.id.titleTv);
                        // The order of the checks matters: a gateway IP always shows the router
                        // label, even if the name is "unknown". Only rows that match neither IP
                        // are classified by name.
                        if (TextUtils.equals(gatewayIp, bean.mIp)) {
                            iconIv.setImageResource(R.mipmap.shebei_icon_lyq);
                            titleTv.setText(Html.fromHtml(getString(R.string.wifi_device, "路由器", bean.mIp)));
                        } else if (TextUtils.equals(phoneIp, bean.mIp)) {
                            iconIv.setImageResource(R.mipmap.shebei_icon_phone);
                            titleTv.setText(Html.fromHtml(getString(R.string.wifi_device, bean.mDeviceName, bean.mIp)));
                        } else if (TextUtils.equals(getString(R.string.unknown), bean.mDeviceName)) {
                            iconIv.setImageResource(R.mipmap.shebei_icon_tongyong);
                            titleTv.setText(Html.fromHtml(getString(R.string.wifi_device, bean.mDeviceName, bean.mIp)));
                        } else {
                            iconIv.setImageResource(R.mipmap.shebei_icon_pc);
                            titleTv.setText(Html.fromHtml(getString(R.string.wifi_device, bean.mDeviceName, bean.mIp)));
                        }
                    }
                };
                recyclerView.setAdapter(deviceAdapter);
            } else {
                deviceAdapter.setData(deviceInfos);
            }
        }
    }

    /**
     * Back simply finishes the activity; nothing is returned to the caller.
     */
    private void onBackClick(View view) {
        finish();
    }
}
