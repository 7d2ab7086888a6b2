/*
 * Binds a task category header row made of an icon and a title. URLs ending in ".gif" load through
 * Glide as animated GIFs, decoded as ARGB_8888 with the decoded resource cached on disk. Other
 * URLs load as ordinary images. When the item's setIcon flag is true, a bundled mipmap is loaded
 * into the same view after the URL request and takes its place.
 */
package com.garrilix.wifi.main.view.binder;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.garrilix.AppApplication;
import com.garrilix.wifi.R;
import com.garrilix.wifi.bean.HomeTaskCategoryTitle;
import com.garrilix.wifi.utils.LogUtil;

import me.drakeet.multitype.ItemViewBinder;

public class TaskCategoryTitleBinder extends ItemViewBinder<HomeTaskCategoryTitle, TaskCategoryTitleBinder.TaskCategoryViewHolder> {

    @NonNull
    @Override
    protected TaskCategoryViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return new TaskCategoryViewHolder(inflater.inflate(R.layout.home_main_flow_task_category_layout, parent, false));
    }

    @Override
    protected void onBindViewHolder(@NonNull TaskCategoryViewHolder holder, @NonNull HomeTaskCategoryTitle data) {

        // Rows without data skip binding, so a recycled holder keeps its previous icon and title.
        if (data == null || data.getData() == null) {
            return;
        }

        String imageUrl = data.getData().getIconUrl();

        // Only a lowercase ".gif" suffix selects the GIF path; a null URL falls to the plain
        // branch.
        if (imageUrl != null && imageUrl.endsWith(".gif")) {
            LogUtil.logError("iconUrl", "gif iconUrl = " + imageUrl);
            // Requests use the application context, so they follow the application's lifecycle
            // rather than the hosting activity's.
            Glide.with(AppApplication.getContext()).asGif().apply(new RequestOptions().format(DecodeFormat.PREFER_ARGB_8888)).apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.RESOURCE))
                    .load(imageUrl)
                    .into(holder.icon);
        } else {
            Glide.with(AppApplication.getContext())
                    .load(imageUrl)
                    .into(holder.icon);
        }
        holder.title.setText(data.getData().getText());

        // This request targets the same ImageView, so Glide cancels the URL load above and the
        // bundled icon is what remains shown.
        if (data.getData().isSetIcon()) {
            Glide.with(AppApplication.getContext())
                    .load(R.mipmap.home_icon_make_money)
                    .into(holder.icon);
        }
    }

    static class TaskCategoryViewHolder extends RecyclerView.ViewHolder {

        private ImageView icon;
        private TextView title;

        TaskCategoryViewHolder(@NonNull View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.category_icon);
            RelativeLayout categoryLay = itemView.findViewById(R.id.category_lay);
            title = itemView.findViewById(R.id.category_title);
        }
    }
}
