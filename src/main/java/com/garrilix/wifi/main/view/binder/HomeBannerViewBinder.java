/*
 * Shows a rotating image banner built from HomeBannerInfo and turns taps on it into navigation.
 * The holder sets up the Banner once when it is created, with itself as the click listener. Each
 * bind pushes the entries' photo URLs to the banner and keeps the same entries in bannerItems, so
 * a clicked position maps back to the entry whose url is opened. Urls that TaskDispatchUtil marks
 * as virtual tasks go to InnerSplashActivity, an EventBus page event or DispatchActivity, chosen
 * by task name; other non-empty urls open in WebViewActivity.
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

import com.garrilix.glide.GlideImageLoader;
import com.garrilix.wifi.R;
import com.garrilix.wifi.bean.HomeBannerInfo;
import com.garrilix.wifi.bean.HomeViewPageEvent;
import com.garrilix.wifi.main.activity.DispatchActivity;
import com.garrilix.wifi.main.activity.InnerSplashActivity;
import com.garrilix.wifi.utils.LogUtil;
import com.garrilix.wifi.utils.TaskDispatchUtil;
import com.garrilix.wifi.web.WebViewActivity;
import com.youth.banner.Banner;
import com.youth.banner.listener.OnBannerListener;

import java.util.ArrayList;
import java.util.List;

import me.drakeet.multitype.ItemViewBinder;

import org.greenrobot.eventbus.EventBus;

public class HomeBannerViewBinder extends ItemViewBinder<HomeBannerInfo, HomeBannerViewBinder.BannerViewHolder> {

    @NonNull
    @Override
    protected BannerViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup viewGroup) {
        View root = inflater.inflate(R.layout.home_banner_ad_layout, viewGroup, false);
        return new BannerViewHolder(root);
    }

    @Override
    protected void onBindViewHolder(@NonNull BannerViewHolder holder, @NonNull HomeBannerInfo item) {
        // A missing list clears the images and click targets from the previous bind.
        if (item == null || item.getData() == null || item.getData().getList() == null) {
            holder.bannerItems.clear();
            holder.banner.update(new ArrayList<String>());
            return;
        }
        List<String> imageUrls = new ArrayList<>();
        // Clearing first matters because holders are recycled: without it, entries from a previous
        // bind would stay at the front and a click on position 0 would open the old entry's url.
        holder.bannerItems.clear();
        for (int i = 0; i < item.getData().getList().size(); i++) {
            imageUrls.add(item.getData().getList().get(i).getPhoto());
        }

        // Images and bannerItems are filled from the same list in the same order, so index i of
        // both refers to one entry; with three entries, banner positions 0 to 2 map to bannerItems
        // 0 to 2.
        holder.banner.update(imageUrls);
        holder.bannerItems.addAll(item.getData().getList());
    }

    static class BannerViewHolder extends RecyclerView.ViewHolder implements OnBannerListener {
        private Banner banner;
        /**
         * Handed to setImages only at construction, so the banner starts empty until the first
         * bind calls update.
         */
        private List<String> imageUrls = new ArrayList<>();
        private List<HomeBannerInfo.DataBean.ListBean> bannerItems = new ArrayList<>();

        BannerViewHolder(@NonNull View itemView) {
            super(itemView);
            banner = itemView.findViewById(R.id.banner);
            banner.setImageLoader(new GlideImageLoader());
            banner.setImages(imageUrls);
            // setDelayTime takes milliseconds, so pages advance every three seconds.
            banner.setDelayTime(3_000);
            banner.setOnBannerListener(this);
            banner.start();
        }

        @Override
        public void OnBannerClick(int position) {
            // Drops positions that have no entry, for example after a bind with no list has
            // cleared bannerItems.
            if (position < 0 || position >= bannerItems.size()) {
                return;
            }
            LogUtil.logDebug("OnBannerClick", "position = " + position);
            if (itemView == null) {
                return;
            }
            Context context = itemView.getContext();
            if (context == null) {
                return;
            }
            String url = bannerItems.get(position).getUrl();
            // For virtual-task urls, the extracted task name picks an in-app target; any name not
            // matched below goes to DispatchActivity with an empty third argument.
            boolean isV = TaskDispatchUtil.isVirtualTask(url);
            if (isV) {
                String target = TaskDispatchUtil.getTaskName(url);
                if ("flop".equals(target)) {
                    Intent intent = new Intent(context, InnerSplashActivity.class);
                    intent.putExtra(InnerSplashActivity.positionKey, 1);
                    context.startActivity(intent);
                } else if ("idionsPuzzle".equals(target)) {
                    // Starts no activity; only a HomeViewPageEvent carrying HOME_CCY_PAGE is
                    // posted on the default EventBus.
                    EventBus.getDefault().post(new HomeViewPageEvent(HomeViewPageEvent.HOME_CCY_PAGE));
                } else if ("chouhongbao".equals(target)) {
                    Intent intent = new Intent(context, InnerSplashActivity.class);
                    intent.putExtra(InnerSplashActivity.positionKey, 3);
                    context.startActivity(intent);
                } else {
                    DispatchActivity.startDispatch(context, target, "");
                }
            } else {
                // TextUtils.isEmpty is also true for null, so a tap on an entry without a url is
                // ignored.
                if (!TextUtils.isEmpty(url)) {
                    Intent intent = new Intent(context, WebViewActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("Url", url);
                    bundle.putString("Title", "");
                    intent.putExtras(bundle);
                    context.startActivity(intent);
                }
            }
        }
    }
}
