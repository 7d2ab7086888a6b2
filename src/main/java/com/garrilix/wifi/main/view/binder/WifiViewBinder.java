/*
 * Shows a WiFi tools panel of four fixed entries, each of which opens InnerSplashActivity with its
 * own positionKey value. Binding does nothing, since no field of HomeWifi is read here. All
 * behavior lives in the holder, which registers one click listener on the four layouts and
 * branches on the clicked view's id. The speed test and diagnosis entries first require a network
 * connection.
 */
package com.garrilix.wifi.main.view.binder;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.garrilix.wifi.R;
import com.garrilix.wifi.bean.HomeWifi;
import com.garrilix.wifi.main.activity.InnerSplashActivity;
import com.garrilix.wifi.utils.LogUtil;
import com.garrilix.wifi.utils.NetworkUtils;
import com.garrilix.wifi.utils.ToastUtils;

import me.drakeet.multitype.ItemViewBinder;

public class WifiViewBinder extends ItemViewBinder<HomeWifi, WifiViewBinder.WifiViewHolder> {

    @NonNull
    @Override
    protected WifiViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup viewGroup) {
        View root = inflater.inflate(R.layout.home_me_wifi_layout, viewGroup, false);
        return new WifiViewHolder(root);
    }

    /**
     * Empty because every row looks the same; nothing varies with the HomeWifi item.
     */
    @Override
    protected void onBindViewHolder(@NonNull WifiViewHolder holder, @NonNull HomeWifi homeWifi) {

    }

    static class WifiViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private LinearLayout safeLayout;
        private LinearLayout csLayout;
        private LinearLayout signalLayout;
        private LinearLayout diagnosisLayout;

        WifiViewHolder(@NonNull View itemView) {
            super(itemView);
            safeLayout = itemView.findViewById(R.id.wifi_safe);
            csLayout = itemView.findViewById(R.id.wifi_cs);
            signalLayout = itemView.findViewById(R.id.wifi_signal);
            LinearLayout adLayout = itemView.findViewById(R.id.ad_lay);
            diagnosisLayout = itemView.findViewById(R.id.wifi_diagnosis);

            // One listener serves all four entries, so onClick must tell them apart by view id.
            safeLayout.setOnClickListener(this);
            csLayout.setOnClickListener(this);
            signalLayout.setOnClickListener(this);
            diagnosisLayout.setOnClickListener(this);

        }

        @Override
        public void onClick(View view) {
            if (itemView == null) return;
            Context context = itemView.getContext();
            if (context == null) return;
            // Each branch starts InnerSplashActivity with a different positionKey value, then logs
            // the chosen tool.
            int id = view.getId();
            if (id == R.id.wifi_safe) {
                Intent intent = new Intent(context, InnerSplashActivity.class);
                intent.putExtra(InnerSplashActivity.positionKey, 5);
                context.startActivity(intent);
                LogUtil.logError("WifiViewBinder", "安全检测");
            } else if (id == R.id.wifi_cs) {
                // When NetworkUtils reports NETWORK_NO, a toast asks the user to connect first and
                // nothing starts; the same check guards diagnosis below.
                if (NetworkUtils.getNetworkType() == NetworkUtils.NetworkType.NETWORK_NO) {
                    ToastUtils.showShort("请先连接网络，再测速");
                    return;
                }
                Intent intent = new Intent(context, InnerSplashActivity.class);
                intent.putExtra(InnerSplashActivity.positionKey, 7);
                context.startActivity(intent);
                LogUtil.logError("WifiViewBinder", "网络测试");
            } else if (id == R.id.wifi_diagnosis) {
                if (NetworkUtils.getNetworkType() == NetworkUtils.NetworkType.NETWORK_NO) {
                    ToastUtils.showShort("请先连接网络，再进行网络诊断");
                    return;
                }
                Intent intent = new Intent(context, InnerSplashActivity.class);
                intent.putExtra(InnerSplashActivity.positionKey, 9);
                context.startActivity(intent);
                LogUtil.logError("WifiViewBinder", "网络诊断");
            } else {
                Intent intent = new Intent(context, InnerSplashActivity.class);
                intent.putExtra(InnerSplashActivity.positionKey, 8);
                context.startActivity(intent);
                LogUtil.logError("WifiViewBinder", "信号检测");
            }
        }
    }
}
