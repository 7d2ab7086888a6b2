/*
 * Renders a HomeToolImageTask as one, two or three clickable images, with the layout chosen by
 * list size. onBindViewHolder clears the holder, shows the matching layout, loads each entry's src
 * through loadImage and stores each entry's url in url1 to url3 by index. On a tap, the holder
 * maps the clicked view's id to its stored URL. A virtual task name then starts an activity, posts
 * an event or calls the callback, and any other URL opens in WebViewActivity.
 */
package com.garrilix.wifi.main.view.binder;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.garrilix.AppApplication;
import com.garrilix.wifi.R;
import com.garrilix.wifi.bean.HomeToolImageTask;
import com.garrilix.wifi.bean.HomeViewPageEvent;
import com.garrilix.wifi.main.activity.DispatchActivity;
import com.garrilix.wifi.main.activity.InnerSplashActivity;
import com.garrilix.wifi.utils.LogUtil;
import com.garrilix.wifi.utils.TaskDispatchUtil;
import com.garrilix.wifi.web.WebViewActivity;

import java.util.List;

import me.drakeet.multitype.ItemViewBinder;

import org.greenrobot.eventbus.EventBus;

import unnamed.HomeTaskCallback;

/**
 * 首页图片任务（一至三张图）
 */
public class MainImageTaskBinder extends ItemViewBinder<HomeToolImageTask, MainImageTaskBinder.ImageTaskViewHolder> {

    /**
     * Copied into the holder on each bind with data. It is called when an image whose task name is
     * "aqjc" is tapped.
     */
    private HomeTaskCallback listener;
    private String TAG = "MainImageViewBinder";

    public MainImageTaskBinder(HomeTaskCallback listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    protected ImageTaskViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View view = inflater.inflate(R.layout.home_three_image_task_view, parent, false);
        return new ImageTaskViewHolder(view);
    }

    @Override
    protected void onBindViewHolder(@NonNull ImageTaskViewHolder holder, @NonNull HomeToolImageTask item) {
        // The holder is cleared first, so null data or a null list leaves a recycled holder with
        // no images shown and no URLs from its previous item.
        holder.url1 = null;
        holder.url2 = null;
        holder.url3 = null;
        holder.oneImageView1.setVisibility(View.GONE);
        holder.twoImageLayout.setVisibility(View.GONE);
        holder.threeImageLayout.setVisibility(View.GONE);
        if (item == null || item.getData() == null || item.getData().getList() == null) return;

        // The callback is set only after the null check, so a holder bound to an item with no list
        // keeps the callback from an earlier bind.
        holder.callback = listener;
        List<HomeToolImageTask.DataBean.ListBean> list = item.getData().getList();
        int size = list.size();
        LogUtil.logError(TAG, "image size = " + size);
        // Only lists of exactly 1, 2 or 3 entries are laid out. Any other size, including an empty
        // list, leaves the cleared holder showing no images.
        if (size == 3) {
            holder.oneImageView1.setVisibility(View.GONE);
            holder.twoImageLayout.setVisibility(View.GONE);
            holder.threeImageLayout.setVisibility(View.VISIBLE);
            // Entry i feeds the i-th image and URL: index 0 goes to threeImageView1 and url1,
            // index 1 to threeImageView2 and url2, and index 2 to threeImageView3 and url3.
            for (int i = 0; i < size; i++) {
                if (i == 0) {
                    holder.url1 = list.get(i).getUrl();
                    loadImage(list.get(i).getSrc(), holder.threeImageView1);
                } else if (i == 1) {
                    holder.url2 = list.get(i).getUrl();
                    loadImage(list.get(i).getSrc(), holder.threeImageView2);
                } else if (i == 2) {
                    holder.url3 = list.get(i).getUrl();
                    loadImage(list.get(i).getSrc(), holder.threeImageView3);
                }
            }

            for (int i = 0; i < size; i++) {
                HomeToolImageTask.DataBean.ListBean bean = list.get(i);
                if (TaskDispatchUtil.isVirtualTask(bean.getUrl())) {
                    String name = TaskDispatchUtil.getTaskName(bean.getUrl());
                    if ("aqjc".equals(name) && bean.isShowGuide()) {
                        return;
                    }
                }
            }

            return;
        }

        // Two entries fill url1 and url2. url3 stays null from the reset at the top.
        if (size == 2) {
            holder.oneImageView1.setVisibility(View.GONE);
            holder.threeImageLayout.setVisibility(View.GONE);
            holder.twoImageLayout.setVisibility(View.VISIBLE);
            for (int i = 0; i < size; i++) {
                if (i == 0) {
                    holder.url1 = list.get(i).getUrl();
                    loadImage(list.get(i).getSrc(), holder.twoImageView1);
                } else if (i == 1) {
                    holder.url2 = list.get(i).getUrl();
                    loadImage(list.get(i).getSrc(), holder.twoImageView2);
                }
            }
            for (int i = 0; i < size; i++) {
                HomeToolImageTask.DataBean.ListBean bean = list.get(i);
                if (TaskDispatchUtil.isVirtualTask(bean.getUrl())) {
                    String name = TaskDispatchUtil.getTaskName(bean.getUrl());
                    if ("aqjc".equals(name) && bean.isShowGuide()) {
                        return;
                    }
                }
            }

            return;
        }

        // One entry fills only url1 and the single full-width image.
        if (size == 1) {
            holder.oneImageView1.setVisibility(View.VISIBLE);
            holder.threeImageLayout.setVisibility(View.GONE);
            holder.twoImageLayout.setVisibility(View.GONE);
            for (int i = 0; i < size; i++) {
                if (i == 0) {
                    holder.url1 = list.get(i).getUrl();
                    loadImage(list.get(i).getSrc(), holder.oneImageView1);
                }
            }
            for (int i = 0; i < size; i++) {
                HomeToolImageTask.DataBean.ListBean bean = list.get(i);
                if (TaskDispatchUtil.isVirtualTask(bean.getUrl())) {
                    String name = TaskDispatchUtil.getTaskName(bean.getUrl());
                    if ("aqjc".equals(name) && bean.isShowGuide()) {
                        return;
                    }
                }
            }

            return;
        }
    }

    /**
     * URLs ending in ".gif" load as animated GIFs with ARGB_8888 decoding and resource-level disk
     * caching, and other URLs, null included, use a default load. The application context keeps
     * the request off any Activity's lifecycle. Any exception is printed and swallowed, leaving
     * the view unchanged.
     */
    private void loadImage(String imageUrl, ImageView imageView) {
        try {
            LogUtil.logError(TAG, "imageUrl = " + imageUrl);
            if (imageUrl != null && imageUrl.endsWith(".gif")) {
                Glide.with(AppApplication.getContext())
                        .asGif()
                        .apply(new RequestOptions().format(DecodeFormat.PREFER_ARGB_8888))
                        .apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.RESOURCE))
                        .load(imageUrl).into(imageView);
            } else {
                Glide.with(AppApplication.getContext()).load(imageUrl).into(imageView);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * All six image views share this holder as their click listener. Each view id maps to one of
     * the three URL fields written on bind.
     */
    static final class ImageTaskViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private String url1, url2, url3;
        /**
         * Set on every click from the URL field that belongs to the tapped view.
         */
        private String currentUrl;
        private LinearLayout threeImageLayout, twoImageLayout;
        private ImageView oneImageView1, twoImageView1, twoImageView2, threeImageView1, threeImageView2, threeImageView3;
        public HomeTaskCallback callback;

        private ImageTaskViewHolder(@NonNull View itemView) {
            super(itemView);
            twoImageLayout = itemView.findViewById(R.id.two_lay);
            threeImageLayout = itemView.findViewById(R.id.three_lay);
            threeImageView1 = itemView.findViewById(R.id.three_lay_one_image_view);
            threeImageView2 = itemView.findViewById(R.id.three_lay_two_image_view);
            threeImageView3 = itemView.findViewById(R.id.three_lay_three_image_view);
            twoImageView1 = itemView.findViewById(R.id.two_lay_one_image_view);
            twoImageView2 = itemView.findViewById(R.id.two_lay_two_image_view);
            oneImageView1 = itemView.findViewById(R.id.one_lay_one_image_view);
            threeImageView1.setOnClickListener(this);
            threeImageView2.setOnClickListener(this);
            threeImageView3.setOnClickListener(this);
            twoImageView1.setOnClickListener(this);
            twoImageView2.setOnClickListener(this);
            oneImageView1.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (itemView == null) return;
            Context context = itemView.getContext();
            if (context == null) return;
            if (v.getId() == R.id.three_lay_one_image_view) {
                currentUrl = url1;
            } else if (v.getId() == R.id.three_lay_two_image_view) {
                currentUrl = url2;
            } else if (v.getId() == R.id.three_lay_three_image_view) {
                currentUrl = url3;
            } else if (v.getId() == R.id.two_lay_one_image_view) {
                currentUrl = url1;
            } else if (v.getId() == R.id.two_lay_two_image_view) {
                currentUrl = url2;
            } else if (v.getId() == R.id.one_lay_one_image_view) {
                currentUrl = url1;
            }

            LogUtil.logError("MainImageViewBinder", "mUrl = " + currentUrl);

            // Virtual task names map to targets. "flop", "sjjw", "index_guideLottery" and
            // "chouhongbao" open InnerSplashActivity at positions 1, 6, 2 and 3. "aqjc" calls the
            // callback, "idionsPuzzle" posts a HomeViewPageEvent, "signed" dispatches
            // "index_guideSign", and any other name is dispatched as it stands.
            if (TaskDispatchUtil.isVirtualTask(currentUrl)) {
                String name = TaskDispatchUtil.getTaskName(currentUrl);
                if ("flop".equals(name)) {
                    Intent intent = new Intent(context, InnerSplashActivity.class);
                    intent.putExtra(InnerSplashActivity.positionKey, 1);
                    context.startActivity(intent);
                } else if ("aqjc".equals(name)) {
                    // The callback is null when the holder has never been bound to an item with a
                    // list, and the tap then does nothing.
                    if (callback != null) {
                        callback.onTaskAction();
                    }
                } else if ("sjjw".equals(name)) {
                    Intent intent = new Intent(context, InnerSplashActivity.class);
                    intent.putExtra(InnerSplashActivity.positionKey, 6);
                    context.startActivity(intent);
                } else if ("idionsPuzzle".equals(name)) {
                    EventBus.getDefault().post(new HomeViewPageEvent(HomeViewPageEvent.HOME_CCY_PAGE));
                } else if ("signed".equals(name)) {
                    DispatchActivity.startDispatch(context, "index_guideSign", "");
                } else if ("index_guideLottery".equals(name)) {
                    Intent intent = new Intent(context, InnerSplashActivity.class);
                    intent.putExtra(InnerSplashActivity.positionKey, 2);
                    context.startActivity(intent);
                } else if ("chouhongbao".equals(name)) {
                    Intent intent = new Intent(context, InnerSplashActivity.class);
                    intent.putExtra(InnerSplashActivity.positionKey, 3);
                    context.startActivity(intent);
                } else {
                    // 跳转
                    DispatchActivity.startDispatch(context, name, "");
                }
            } else {
                // 打开H5
                Intent intent = new Intent(context, WebViewActivity.class);
                // Any URL that is not a virtual task is passed to WebViewActivity as the "Url"
                // extra, with an empty "Title".
                Bundle bundle = new Bundle();
                bundle.putString("Url", currentUrl);
                bundle.putString("Title", "");
                intent.putExtras(bundle);
                context.startActivity(intent);
            }
        }
    }
}
