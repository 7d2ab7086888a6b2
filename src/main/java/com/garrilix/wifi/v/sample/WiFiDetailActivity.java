/*
 * Lists the details of the AccessPoint passed in the intent extra AccessPoint and lets the user
 * forget a saved network. loadDetails turns the access point into title and content rows, and
 * initAdapter binds those rows to the RecyclerView. Tapping the delete-network row calls
 * forgetNetwork, which removes the configuration through WifiManager and drops that row. If
 * removal fails, it opens a system settings screen instead. The activity finishes at once when the
 * extra is missing.
 */
package com.garrilix.wifi.v.sample;

import android.content.Intent;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.garrilix.base.BaseActivity2;
import com.garrilix.base.XLinearLayoutManager;
import com.garrilix.wifi.R;
import com.garrilix.wifi.utils.ToastUtils;
import com.garrilix.wifi.v.sample.bean.AccessPoint;
import com.garrilix.wifi.v.sample.bean.WiFiDetailBean;

import java.util.ArrayList;
import java.util.List;

import unnamed.BaseRecyclerAdapter;
import unnamed.ViewHolder;

public class WiFiDetailActivity extends BaseActivity2 implements View.OnClickListener {
    private RecyclerView detailList;
    /**
     * loadDetails adds the delete-network row after all the other rows, which is the position
     * forgetNetwork removes from.
     */
    private List<WiFiDetailBean> detailItems;
    private BaseRecyclerAdapter<WiFiDetailBean> detailAdapter;
    private AccessPoint accessPoint;


    /**
     * Reads the int from WifiInfo.getIpAddress lowest byte first, so 0x0101A8C0 gives 192.168.1.1.
     * Because >> binds tighter than &, each byte is shifted and then masked, and the mask removes
     * the sign extension that >> adds to the top byte.
     */
    private String formatIp(int i) {
        String ip = (i & 0xFF) + "." +
                ((i >> 8) & 0xFF) + "." +
                ((i >> 16) & 0xFF) + "." +
                (i >> 24 & 0xFF);
        return ip;
    }

    private void initAdapter() {
        // The first call builds the adapter over detailItems and attaches it; later calls, such as
        // after a row is removed, pass the list to setData instead.
        if (detailAdapter == null) {
            detailAdapter = new BaseRecyclerAdapter<WiFiDetailBean>(this, R.layout.item_wifi_detail, detailItems) {
                @Override
                public void convert(ViewHolder holder, WiFiDetailBean t, int pos) {
                    View itemView = holder.findView(R.id.itemView);
                    TextView titleTv = (TextView) holder.findView(R.id.titleTv);
                    TextView contentTv = (TextView) holder.findView(R.id.contentTv);
                    TextView deleteTv = (TextView) holder.findView(R.id.deleteTv);
                    if ("删除网络".equals(t.getTitle())) {
                        deleteTv.setVisibility(View.VISIBLE);
                        titleTv.setVisibility(View.INVISIBLE);
                        contentTv.setVisibility(View.INVISIBLE);
                        itemView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                forgetNetwork(accessPoint);
                            }
                        });
                    } else {
                        deleteTv.setVisibility(View.INVISIBLE);
                        // The RecyclerView recycles row views, so clearing the listener and
                        // restoring visibility stops a view that once showed the delete row from
                        // still forgetting the network when tapped.
                        itemView.setOnClickListener(null);
                        titleTv.setVisibility(View.VISIBLE);
                        contentTv.setVisibility(View.VISIBLE);
                        titleTv.setText(t.getTitle());
                        contentTv.setText(t.getContent());
                    }
                }
            };
            detailList.setAdapter(detailAdapter);
        } else {
            detailAdapter.setData(detailItems);
        }
    }

    private void initViews() {
        View backIv = findViewById(R.id.back_iv);
        // detailList is assigned before loadDetails runs because initAdapter attaches the adapter
        // to it.
        detailList = (RecyclerView) findViewById(R.id.recyclerView);
        detailList.setLayoutManager(new XLinearLayoutManager(this));
        detailList.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        backIv.setOnClickListener(this);

        loadDetails();
    }

    private void loadDetails() {
        // With no AccessPoint extra there is nothing to show; returning after finish skips
        // initAdapter, so no adapter is created.
        if (getIntent() == null || getIntent().getParcelableExtra("AccessPoint") == null) {
            finish();
            return;
        }
        detailItems = new ArrayList<>();
        accessPoint = (AccessPoint) getIntent().getParcelableExtra("AccessPoint");
        // Without wifiInfo, the delete row appears only for a saved network. With wifiInfo it is
        // always added, along with the link speed in mbps and the IP address formatted by
        // formatIp.
        if (accessPoint.wifiInfo == null) {
            detailItems.add(new WiFiDetailBean("WiFi名称", accessPoint.ssid));
            detailItems.add(new WiFiDetailBean("信号强度", accessPoint.rssi + "dbm"));
            detailItems.add(new WiFiDetailBean("加密方式", AccessPoint.securityToString(accessPoint.security, accessPoint.pskType)));
            detailItems.add(new WiFiDetailBean("WiFi Mac地址", accessPoint.bssid));
            if (accessPoint.isSaved()) {
                detailItems.add(new WiFiDetailBean("删除网络", ""));
            }
        } else {
            detailItems.add(new WiFiDetailBean("WiFi名称", accessPoint.ssid));
            detailItems.add(new WiFiDetailBean("信号强度", accessPoint.rssi + "dbm"));
            detailItems.add(new WiFiDetailBean("加密方式", AccessPoint.securityToString(accessPoint.security, accessPoint.pskType)));
            detailItems.add(new WiFiDetailBean("最大连接速度", accessPoint.wifiInfo.getLinkSpeed() + "mbps"));
            detailItems.add(new WiFiDetailBean("分配的ip地址", formatIp(accessPoint.wifiInfo.getIpAddress())));
            detailItems.add(new WiFiDetailBean("WiFi Mac地址", accessPoint.bssid));
            detailItems.add(new WiFiDetailBean("删除网络", ""));
        }

        initAdapter();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.back_iv) {
            finish();
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_wifi_detail);
        initViews();
    }


    public void forgetNetwork(AccessPoint mSelectAp) {
        WifiManager wifiManager = (WifiManager) getApplicationContext().getSystemService(WIFI_SERVICE);
        if (wifiManager == null) return;

        // Returns without action when the row list is null or empty, no access point was given, or
        // the access point carries no WifiConfiguration, because removeNetwork needs its
        // networkId.
        if (detailItems == null || detailItems.isEmpty() || mSelectAp == null) {
            return;
        }
        WifiConfiguration wifiConfiguration = mSelectAp.wifiConfiguration;
        if (wifiConfiguration == null) {
            return;
        }

        // A false result skips the row removal and leads to the settings fallback below.
        boolean removeNetwork = wifiManager.removeNetwork(wifiConfiguration.networkId);


        if (removeNetwork) {
            // The delete entry is always the last item
            detailItems.remove(detailItems.size() - 1);
            // Goes through the setData branch, since the adapter already exists once a delete row
            // has been tapped.
            initAdapter();
        }
        // This text is shown only if all three settings intents below fail to start; after a
        // successful removal it is replaced by the success text.
        String message = "该网络是通过系统设置的，请到系统内删除网络！";
        if (removeNetwork) {
            message = "删除网络成功";
            ToastUtils.show(message, Toast.LENGTH_LONG);
        } else {
            try {
                // The intents are tried in turn: Wi-Fi settings, then the pick-network action,
                // then the general settings screen. An exception from startActivity moves on to
                // the next intent.
                Intent intent = new Intent(android.provider.Settings.ACTION_WIFI_SETTINGS);
                startActivity(intent);
            } catch (Exception e) {
                try {
                    Intent intent = new Intent("android.net.wifi.PICK_WIFI_NETWORK");
                    startActivity(intent);
                } catch (Exception e2) {
                    try {
                        Intent intent = new Intent(android.provider.Settings.ACTION_SETTINGS);
                        startActivity(intent);
                    } catch (Exception e3) {
                        ToastUtils.showMessage(message);
                    }
                }
            }


        }
    }
}
