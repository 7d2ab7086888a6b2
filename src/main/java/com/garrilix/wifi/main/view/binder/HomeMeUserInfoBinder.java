/*
 * Binds the "me" header card: nickname, account ID, registration time, avatar, coin and withdrawal
 * counters, and an optional scrolling ad-word marquee. onBindViewHolder writes each item's data
 * into the holder and caches the last gold and withdraw values there, so the animated
 * NumberTextViews are reset only when a value changes. The binder-level adWordAdapter is shared by
 * every holder this binder binds. Clicks on the card's buttons open the profit list, inner splash
 * or web screens, while the settings icon calls the LoadCallback given to the constructor.
 */
package com.garrilix.wifi.main.view.binder;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.garrilix.wifi.R;
import com.garrilix.wifi.bean.HomeMeUserInfo;
import com.garrilix.wifi.bean.MarqueeViewBean;
import com.garrilix.wifi.main.activity.InnerSplashActivity;
import com.garrilix.wifi.main.activity.ProfitListActivity;
import com.garrilix.wifi.utils.AnalyticsHelper;
import com.garrilix.wifi.utils.SpUtils;
import com.garrilix.wifi.view.NumberTextView;
import com.makeramen.roundedimageview.RoundedImageView;
import com.garrilix.wifi.view.XMarqueeView;
import com.garrilix.wifi.web.WebViewActivity;
import com.orhanobut.hawk.Hawk;

import java.util.List;

import me.drakeet.multitype.ItemViewBinder;

import unnamed.AppConfigManager;
import unnamed.ApiConfig;
import unnamed.NetApiConstants;
import unnamed.MarqueeAdapter2;
import unnamed.LoadCallback;

public class HomeMeUserInfoBinder extends ItemViewBinder<HomeMeUserInfo, HomeMeUserInfoBinder.HomeMeViewHolder> {

    /**
     * Handed to each holder at bind time; only the settings icon's click calls it.
     */
    private LoadCallback listener;
    /**
     * Stays null until a bind arrives with a non-empty ad word list. Later binds replace its
     * data and attach it to the bound holder's marquee.
     */
    private MarqueeAdapter2 adWordAdapter;

    public HomeMeUserInfoBinder(LoadCallback listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    protected HomeMeViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return new HomeMeViewHolder(inflater.inflate(R.layout.home_me_user_info_layout, parent, false));
    }

    @Override
    protected void onBindViewHolder(@NonNull HomeMeViewHolder holder, @NonNull HomeMeUserInfo homeMeUserInfo) {

        // Items without data leave a recycled holder showing whatever it last displayed.
        if (homeMeUserInfo.getData() == null) {
            return;
        }
        final Context context = holder.signInTime.getContext();
        if (context == null) {
            return;
        }

        // A shop switch of 1 shows the right-hand block and also feeds the gold count to
        // totalStep; any other value hides the block and leaves totalStep untouched.
        if (AppConfigManager.config.getShopSwitch() == 1) {

            // Compared with the gold cached by the previous bind so an unchanged value does not
            // restart the counter: a holder that last showed 120 skips the call when 120 arrives
            // again, but redraws for 150. A new holder starts at 0, so a gold of 0 on its first
            // bind is never written.
            if (holder.gold != homeMeUserInfo.getData().getGold()) {
                holder.totalStep.setNumberString(homeMeUserInfo.getData().getGold() + "");
            }
            holder.rightLay.setVisibility(View.VISIBLE);
        } else {
            holder.rightLay.setVisibility(View.GONE);
        }

        // Same change check for myCoin; both checks must run before holder.gold is overwritten
        // below, or they would always see equal values.
        if (holder.gold != homeMeUserInfo.getData().getGold()) {
            holder.myCoin.setNumberString(homeMeUserInfo.getData().getGold() + "");
        }

        holder.listener = listener;
        holder.gold = homeMeUserInfo.getData().getGold();
        // The account ID comes from the stored "sid" preference, not from the bound item.
        holder.city.setText("账户ID：" + SpUtils.get("sid", context));
        holder.userName.setText(homeMeUserInfo.getData().getNickname());

        String regTime = homeMeUserInfo.getData().getRegTime();
        String format = context.getString(R.string.home_me_sign_in_time, regTime);
        holder.signInTime.setText(format);

        holder.moneyRmb.setText(homeMeUserInfo.getData().getMoney());
        holder.totalWithdrawal.setPostfixString("元");

        // A non-empty withdraw value is redrawn only when it differs from the last one stored. An
        // empty value always shows "0" and clears the stored value.
        if (!TextUtils.isEmpty(homeMeUserInfo.getData().getWithdraw())) {

            // 不相同才更新
            if (!homeMeUserInfo.getData().getWithdraw().equals(holder.withdraw)) {
                holder.totalWithdrawal.setNumberString(homeMeUserInfo.getData().getWithdraw());
            }
            holder.withdraw = homeMeUserInfo.getData().getWithdraw();

        } else {
            holder.totalWithdrawal.setNumberString("0");
            holder.withdraw = null;
        }

        Glide.with(holder.avatar)
                .load(homeMeUserInfo.getData().getUserhead())
                .into(holder.avatar);

        // A null or empty ad word list hides the marquee container; otherwise it is shown.
        List<MarqueeViewBean> adWords = homeMeUserInfo.getData().getAd_word();
        if (adWords != null && !adWords.isEmpty()) {
            holder.marqueeLay.setVisibility(View.VISIBLE);
            // The first non-empty list creates the adapter with the row's context. Later lists
            // replace its data and set it again on the holder being bound, which moves the shared
            // adapter to that holder's marquee.
            if (adWordAdapter == null) {
                adWordAdapter = new MarqueeAdapter2(adWords, holder.itemView.getContext(), "1");
                holder.xMarqueeView.setAdapter(adWordAdapter);
            } else {
                adWordAdapter.setData(adWords);
                holder.xMarqueeView.setAdapter(adWordAdapter);
            }
            // Flipping is stopped after every update, and nothing in this binder starts it again.
            holder.xMarqueeView.stopFlipping();
        } else {
            holder.marqueeLay.setVisibility(View.GONE);
        }
    }

    static class HomeMeViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        /**
         * Last values written to the counters, read by the next bind to skip redundant redraws.
         */
        private int gold;
        private String withdraw;
        private LoadCallback listener;
        private RoundedImageView avatar;
        private TextView city, userName, signInTime, moneyRmb;
        private TextView toHb, checkCoin;
        private TextView shareBtn, checkRmb;
        private NumberTextView totalWithdrawal, totalStep;
        private NumberTextView myCoin;
        private View rightLay;
        private ImageView homeMeSetIv;
        private View marqueeLay;
        private XMarqueeView xMarqueeView;

        HomeMeViewHolder(@NonNull View itemView) {
            super(itemView);

            avatar = itemView.findViewById(R.id.user_avatar);
            city = itemView.findViewById(R.id.city);
            userName = itemView.findViewById(R.id.user_name);
            toHb = itemView.findViewById(R.id.to_hb);
            signInTime = itemView.findViewById(R.id.sign_in_time);
            myCoin = itemView.findViewById(R.id.my_coin);
            moneyRmb = itemView.findViewById(R.id.money_rmb);
            totalWithdrawal = itemView.findViewById(R.id.total_withdrawal);
            totalStep = itemView.findViewById(R.id.total_step);
            checkCoin = itemView.findViewById(R.id.check_coin);
            homeMeSetIv = itemView.findViewById(R.id.homeMeSetIv);
            rightLay = itemView.findViewById(R.id.right_lay);

            marqueeLay = itemView.findViewById(R.id.marqueeLay);
            xMarqueeView = itemView.findViewById(R.id.xMarqueeView);

            homeMeSetIv.setOnClickListener(this);
            checkCoin.setOnClickListener(this);
            toHb.setOnClickListener(this);

            checkRmb = itemView.findViewById(R.id.check_rmb);
            checkRmb.setOnClickListener(this);

            shareBtn = itemView.findViewById(R.id.share_btn);
            shareBtn.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            int id = view.getId();

            // Each branch needs a context to start an activity, so every click is dropped without
            // one.
            if (itemView == null || itemView.getContext() == null) {
                return;
            }
            Context context = itemView.getContext();
            if (id == R.id.check_coin) {
                Intent intent = new Intent(context, ProfitListActivity.class);
                context.startActivity(intent);
                // The event is recorded after the profit list screen has been started.
                AnalyticsHelper.getInstance().trackEventWithUserType(context, "count_into_jinbi");

            } else if (id == R.id.to_hb) {
                Intent intent = new Intent(context, InnerSplashActivity.class);
                // to_hb and check_rmb both open InnerSplashActivity and differ only in the
                // positionKey extra, 3 here and 10 below.
                intent.putExtra(InnerSplashActivity.positionKey, 3);
                context.startActivity(intent);

            } else if (id == R.id.check_rmb) {

                Intent intent = new Intent(context, InnerSplashActivity.class);
                intent.putExtra(InnerSplashActivity.positionKey, 10);
                context.startActivity(intent);

            } else if (id == R.id.homeMeSetIv && listener != null) {
                // With a null callback from the constructor, the settings icon click does nothing.
                listener.onLoaded();

            } else if (id == R.id.share_btn) {

                // An empty path is filled from Hawk's "KEY_H5_SHOP_TOKEN" entry, or an empty
                // string when that entry is missing. It is stored in the static field, so later
                // clicks reuse it. The web page URL is ApiConfig.baseUrl followed by that path.
                if (TextUtils.isEmpty(NetApiConstants.apiUrl)) {
                    NetApiConstants.apiUrl = Hawk.get("KEY_H5_SHOP_TOKEN", "");
                }

                Intent intent = new Intent(context, WebViewActivity.class);
                Bundle extras = new Bundle();
                extras.putString("Url", ApiConfig.baseUrl + NetApiConstants.apiUrl);
                extras.putString("Title", "");
                extras.putString("Task", "JF");
                intent.putExtras(extras);
                context.startActivity(intent);
            }
        }
    }
}
