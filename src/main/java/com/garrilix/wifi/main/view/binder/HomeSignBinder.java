/*
 * Binds a HomeSignTask into a sign-in row made of a grid of daily entries, a tips line, a help
 * icon and a marquee of ad words. onBindViewHolder hands the callback and entry list to the holder
 * and fills the grid through setSignData. It then saves the number taken from the sign_hot text in
 * Hawk and chooses between the help icon and the marquee. The grid adapter records today's
 * position while it draws cells, and onItemClick uses that position to decide what a tapped day
 * does. One marquee adapter is held by the binder and shared by every holder it binds.
 */
package com.garrilix.wifi.main.view.binder;

import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.garrilix.wifi.R;
import com.garrilix.wifi.bean.FloatWindowEvent;
import com.garrilix.wifi.bean.HomeMainSignBean;
import com.garrilix.wifi.bean.HomeSignTask;
import com.garrilix.wifi.utils.AnalyticsHelper;
import com.garrilix.wifi.utils.AppUtils;
import com.garrilix.wifi.utils.DeviceUtils;
import com.garrilix.wifi.utils.NumberUtils;
import com.garrilix.wifi.utils.PermissionUtil;
import com.garrilix.wifi.utils.ToastUtils;
import com.garrilix.wifi.view.XMarqueeView;

import com.orhanobut.hawk.Hawk;

import java.util.List;

import me.drakeet.multitype.ItemViewBinder;

import org.greenrobot.eventbus.EventBus;

import unnamed.BaseListAdapter;
import unnamed.ViewHolder;
import unnamed.MarqueeAdapter;
import unnamed.SignDataCallback;

public class HomeSignBinder extends ItemViewBinder<HomeSignTask, HomeSignBinder.SignViewHolder> {

    /**
     * Copied into each holder on bind. The holder calls onSignData when an unsigned day at or
     * before today is tapped.
     */
    private SignDataCallback callback;
    /**
     * One marquee adapter is kept per binder, not per holder. The first bind with ad words creates
     * it and attaches it, and later binds replace its data and attach it to the bound holder.
     */
    private MarqueeAdapter adapter;

    public HomeSignBinder(SignDataCallback callback) {
        this.callback = callback;
    }

    @NonNull
    @Override
    protected SignViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View view = inflater.inflate(R.layout.home_main_sign_item_layout, parent, false);
        return new SignViewHolder(view);
    }

    @Override
    protected void onBindViewHolder(@NonNull SignViewHolder holder, @NonNull HomeSignTask item) {
        // The listener and list are stored before the grid is filled, so clicks read the entries
        // of the item bound most recently.
        holder.listener = callback;
        holder.signList = item.getList();
        holder.tipsView.setText(item.getSign_hot());
        holder.setSignData(item.getList());
        // The value is stored under KEY_SIGN_RMB_COUNT only when it is non-empty. An empty
        // extraction leaves the value saved earlier.
        String keyValue = NumberUtils.extractNumber(item.getSign_hot());
        if (!TextUtils.isEmpty(keyValue)) {
            Hawk.put("KEY_SIGN_RMB_COUNT", keyValue);
        }

        // Overlay permission decides the layout on API 23 and above, except on a special ROM that
        // also reports system version "8.1.0". For example, a special ROM on "8.1.0" fails the
        // second clause, so it takes the else branch and shows the marquee whenever ad words
        // exist.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && (!DeviceUtils.isSpecialRom() || !"8.1.0".equals(AppUtils.getSystemVersion()))) {
            // Without overlay permission the help icon replaces the marquee, whatever the ad words
            // are. Tapping the icon posts a FloatWindowEvent.
            if (!PermissionUtil.hasOverlayPermission(holder.context)) {
                holder.helpIcon.setVisibility(View.VISIBLE);
                holder.marqueeView.setVisibility(View.GONE);
            } else {
                holder.helpIcon.setVisibility(View.GONE);
                List<String> adWord = item.getAdWord();
                if (adWord == null || adWord.isEmpty()) {
                    holder.marqueeView.setVisibility(View.GONE);
                } else {
                    holder.marqueeView.setVisibility(View.VISIBLE);
                    // The shared adapter is attached in both branches because the holder bound now
                    // may differ from the one it was first attached to.
                    if (adapter == null) {
                        adapter = new MarqueeAdapter(adWord, holder.itemView.getContext(), "0");
                        holder.marqueeView.setAdapter(adapter);
                    } else {
                        adapter.setData(adWord);
                        holder.marqueeView.setAdapter(adapter);
                    }
                    // After the adapter is set, flipping is stopped, so the marquee stays still.
                    holder.marqueeView.stopFlipping();
                }
            }
        } else {
            // This path matches the permission-granted path, with the help icon always hidden.
            holder.helpIcon.setVisibility(View.GONE);
            List<String> adWord = item.getAdWord();
            if (adWord == null || adWord.isEmpty()) {
                holder.marqueeView.setVisibility(View.GONE);
            } else {
                holder.marqueeView.setVisibility(View.VISIBLE);
                if (adapter == null) {
                    adapter = new MarqueeAdapter(adWord, holder.itemView.getContext(), "0");
                    holder.marqueeView.setAdapter(adapter);
                } else {
                    adapter.setData(adWord);
                    holder.marqueeView.setAdapter(adapter);
                }
                holder.marqueeView.stopFlipping();
            }
        }
    }

    /**
     * Each holder is its own grid click listener and owns one grid adapter, which is built once
     * and given new items on every bind.
     */
    static class SignViewHolder extends RecyclerView.ViewHolder implements AdapterView.OnItemClickListener {
        public List<HomeMainSignBean> signList;
        public SignDataCallback listener;
        /**
         * Written by convert when it draws the entry marked today. It starts at 0 and is never
         * reset on bind, so a list with no today entry keeps an earlier value.
         */
        public int selectedPosition;

        private TextView tipsView;
        private GridView signGridView;
        private ImageView helpIcon;
        private XMarqueeView marqueeView;
        private Context context;
        private BaseListAdapter<HomeMainSignBean> signAdapter;

        SignViewHolder(@NonNull View itemView) {
            super(itemView);
            context = itemView.getContext();
            helpIcon = itemView.findViewById(R.id.qdtqjl);
            TextView titleView = itemView.findViewById(R.id.titleTv);
            tipsView = itemView.findViewById(R.id.titleTipsTv);
            signGridView = itemView.findViewById(R.id.gridView);
            marqueeView = itemView.findViewById(R.id.xMarqueeView);
            helpIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    EventBus.getDefault().post(new FloatWindowEvent());
                }
            });

            // convert styles one day cell: the status text colour and background, the day label,
            // and the red-packet icon with its money text.
            signAdapter = new BaseListAdapter<HomeMainSignBean>(context, R.layout.item_sign_red) {
                @Override
                public void convert(ViewHolder holder, HomeMainSignBean item, int position) {
                    // 签到项目
                    TextView dayView = (TextView) holder.findView(R.id.signDayTv);
                    TextView statusView = (TextView) holder.findView(R.id.signStatusTv);

                    // The background is cleared first because grid cells are reused. Only today's
                    // unclaimed cell gets the oval set below.
                    statusView.setBackgroundResource(0);
                    if ("补签".equals(item.getStatus())) {
                        // 标签补签
                        statusView.setTextColor(Color.parseColor("#FD5051"));
                    } else {
                        // 所有非补签标签文字颜色
                        statusView.setTextColor(Color.parseColor("#999999"));
                    }

                    // For today's entry, this records the position and labels the day from a
                    // string resource. Unless the status is "已领", it also overrides the text
                    // colour set above with the yellow oval style.
                    if (item.isIs_today()) {
                        // 判断是否是今日签到
                        selectedPosition = position;
                        if (!"已领".equals(item.getStatus())) {
                            // 非已领状态为可领取
                            statusView.setBackgroundResource(R.drawable.bg_shape_yellow_oval);
                            statusView.setTextColor(Color.parseColor("#AD4907"));
                        }
                        dayView.setText(Html.fromHtml(context.getString(R.string.home_sign_today)));

                    } else {
                        // 第几天
                        dayView.setText("第" + item.getDay() + "天");
                    }

                    statusView.setText(item.getStatus());
                    TextView redView = (TextView) holder.findView(R.id.signRedTv);
                    redView.setText(
                            Html.fromHtml(context.getString(R.string.home_sign_red_money, item.getMoney())));

                    // The complete icon needs is_signed 1 and a status other than "未领取". Other
                    // entries get the receive icon if they are today's entry and the disabled icon
                    // if not.
                    if (item.getIs_signed() == 1
                            && !TextUtils.equals("未领取", item.getStatus())) {
                        // 领取状态
                        redView.setBackground(context.getResources()
                                .getDrawable(R.mipmap.home_sign_red_icon_complete));
                    } else {
                        if (item.isIs_today()) {
                            // 可领取
                            redView.setBackground(context.getResources()
                                    .getDrawable(R.mipmap.home_sign_red_icon_receive));
                        } else {
                            // 补签/未签到
                            redView.setBackground(context.getResources()
                                    .getDrawable(R.mipmap.home_sign_red_icon_disabled));

                        }
                    }
                }
            };
        }

        /**
         * 设置签到数据
         */
        private void setSignData(List<HomeMainSignBean> data) {
            if (signAdapter == null) {
                return;
            }
            // The adapter and click listener are set again on every bind, then the new items
            // replace the old ones.
            signGridView.setAdapter(signAdapter);
            signGridView.setOnItemClickListener(this);
            signAdapter.setItems(data);
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // A tap counts only at or before today's position and within the list. For example,
            // with today at index 3, tapping index 5 shows the not-yet toast, and tapping index 2
            // with is_signed 0 calls onSignData. A null listener or list also falls through to the
            // not-yet toast.
            if (position <= selectedPosition && listener != null && signList != null && signList.size() > position) {
                if (signList.get(position).getIs_signed() == 0) {
                    // 签到
                    listener.onSignData(signList.get(position));
                } else if (signList.get(position).getIs_signed() == 1
                        && TextUtils.equals("未领取", signList.get(position).getStatus())) {
                    // 已超过补签日期
                    ToastUtils.showToast("已超过补签的日期！");
                } else {
                    ToastUtils.showToast("已签到！");
                }
                // The analytics event is tracked only for taps that pass the position check.
                AnalyticsHelper.getInstance().trackEventWithUserType(view.getContext(), "count_click_qdhl");
                return;
            }

            // 未到可领取日期
            ToastUtils.showToast("未到可领取日期！");
        }
    }
}
