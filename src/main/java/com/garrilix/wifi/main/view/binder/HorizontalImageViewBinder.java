/*
 * Renders a HomeImageTask either as one clickable image or as a grid of images, depending on how
 * many entries its list holds. onBindViewHolder picks the mode. One entry shows the single image
 * and stores its url for tapping; two or more hide that image and feed the entries to the grid's
 * adapter with one span per entry; none hides both views. The holder's clickable flag, set on each
 * non-empty bind, lets onClick dispatch only in single-image mode, routing virtual-task urls by
 * task name and opening anything else in WebViewActivity.
 */
package com.garrilix.wifi.main.view.binder;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.garrilix.base.XGridLayoutManager;
import com.garrilix.wifi.R;
import com.garrilix.wifi.bean.HomeImageTask;
import com.garrilix.wifi.bean.HomeViewPageEvent;
import com.garrilix.wifi.main.activity.DispatchActivity;
import com.garrilix.wifi.main.activity.InnerSplashActivity;
import com.garrilix.wifi.utils.LogUtil;
import com.garrilix.wifi.utils.TaskDispatchUtil;
import com.makeramen.roundedimageview.RoundedImageView;
import com.garrilix.wifi.web.WebViewActivity;

import java.util.List;

import me.drakeet.multitype.ItemViewBinder;

import org.greenrobot.eventbus.EventBus;

import unnamed.ImageTaskAdapter;

public class HorizontalImageViewBinder extends ItemViewBinder<HomeImageTask, HorizontalImageViewBinder.HorizontalImageViewHolder> {

    private String logTag = "HorizontalImageViewBinder";

    /**
     * Only sizes the grid built in the holder's constructor; each grid bind replaces that layout
     * manager with one whose span count equals the entry count.
     */
    private static int spanCount = 2;

    @Override
    protected void onBindViewHolder(@NonNull HorizontalImageViewHolder viewHolder, @NonNull HomeImageTask homeImageTask) {
        // With no data or list the bind returns early, so the holder keeps whatever a previous
        // bind displayed.
        if (homeImageTask == null || homeImageTask.getData() == null || homeImageTask.getData().getList() == null) {
            return;
        }
        int size = homeImageTask.getData().getList().size();
        LogUtil.logError(logTag, "image size = " + size);

        if (size == 1) {
            viewHolder.clickable = true;
            // Position 1 gets a light grey background and every other position gets white.
            if (homeImageTask.getPosition() == 1) {
                viewHolder.imageLayout.setBackgroundColor(Color.parseColor("#F5F5F5"));
            } else {
                viewHolder.imageLayout.setBackgroundColor(Color.parseColor("#FFFFFF"));
            }
            // The tap target is the entry's url, while the picture comes from its src.
            viewHolder.imageUrl = homeImageTask.getData().getList().get(0).getUrl();
            viewHolder.recyclerView.setVisibility(View.GONE);
            viewHolder.singleImageView.setVisibility(View.VISIBLE);
            Glide.with(viewHolder.singleImageView).load(homeImageTask.getData().getList().get(0).getSrc()).into(viewHolder.singleImageView);
        } else if (size >= 1) {
            // Turning clickable off makes onClick ignore taps on the whole item while the grid is
            // shown.
            viewHolder.clickable = false;
            viewHolder.recyclerView.setVisibility(View.VISIBLE);
            viewHolder.singleImageView.setVisibility(View.GONE);
            viewHolder.updateImages(homeImageTask.getData().getList());
            Context context = viewHolder.recyclerView.getContext();
            // If the context is null, the previous layout manager stays in place, possibly the
            // two-span one from the constructor.
            if (context != null) {
                XGridLayoutManager gridLayoutManager = new XGridLayoutManager(context, size);
                viewHolder.recyclerView.setLayoutManager(gridLayoutManager);
            }
        } else {
            // Zero entries hide both image views, leaving only the item's layout.
            viewHolder.recyclerView.setVisibility(View.GONE);
            viewHolder.singleImageView.setVisibility(View.GONE);
        }
    }

    @NonNull
    @Override
    protected HorizontalImageViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup viewGroup) {
        View root = inflater.inflate(R.layout.home_horizontal_image_task_view, viewGroup, false);
        return new HorizontalImageViewHolder(root);
    }

    final static class HorizontalImageViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private RelativeLayout imageLayout;
        private RecyclerView recyclerView;
        private RoundedImageView singleImageView;
        private ImageTaskAdapter imageAdapter;

        private String imageUrl;
        private boolean clickable;

        private HorizontalImageViewHolder(@NonNull View itemView) {
            super(itemView);
            imageLayout = itemView.findViewById(R.id.image_lay);
            recyclerView = itemView.findViewById(R.id.recycler_view);
            singleImageView = itemView.findViewById(R.id.single_image_view);
            XGridLayoutManager gridLayoutManager = new XGridLayoutManager(itemView.getContext(), spanCount);
            recyclerView.setLayoutManager(gridLayoutManager);
            imageAdapter = new ImageTaskAdapter();
            recyclerView.setAdapter(imageAdapter);
            // The listener sits on the whole item view, so it fires for taps anywhere on the row
            // that a child view does not consume.
            itemView.setOnClickListener(this);
        }

        private void updateImages(List<HomeImageTask.DataBean.ListBean> items) {
            if (imageAdapter == null) {
                return;
            }
            // notifyDataSetChanged after setData makes the grid redraw every cell for the new
            // list.
            imageAdapter.setData(items);
            imageAdapter.notifyDataSetChanged();
        }

        @Override
        public void onClick(View v) {
            if (itemView == null) return;
            Context context = itemView.getContext();
            if (context == null) return;
            // The clickable check runs after the context checks; in grid mode every tap stops
            // here.
            if (!clickable) {
                return;
            }
            // imageUrl holds the url stored by the last single-image bind.
            boolean isV = TaskDispatchUtil.isVirtualTask(imageUrl);
            if (isV) {
                String target = TaskDispatchUtil.getTaskName(imageUrl);
                if ("flop".equals(target)) {
                    Intent intent = new Intent(context, InnerSplashActivity.class);
                    intent.putExtra(InnerSplashActivity.positionKey, 1);
                    context.startActivity(intent);
                } else if ("idionsPuzzle".equals(target)) {
                    EventBus.getDefault().post(new HomeViewPageEvent(HomeViewPageEvent.HOME_CCY_PAGE));
                } else if ("chouhongbao".equals(target)) {
                    Intent intent = new Intent(context, InnerSplashActivity.class);
                    intent.putExtra(InnerSplashActivity.positionKey, 3);
                    context.startActivity(intent);
                } else {
                    DispatchActivity.startDispatch(context, target, "");
                }
            } else {
                // Non-task urls open in WebViewActivity with the url under Url and an empty Title.
                Intent intent = new Intent(context, WebViewActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("Url", imageUrl);
                bundle.putString("Title", "");
                intent.putExtras(bundle);
                context.startActivity(intent);
            }
        }
    }
}
