/*
 * Shows a HomeImageAdTask's image list in a nested grid whose column count follows the list size.
 * spanCount is static, so every binder and holder shares it. Each bind sets it and installs a new
 * grid layout manager built from it, and holder construction reads whatever value was set last.
 */
package com.garrilix.wifi.main.view.binder;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.garrilix.base.XGridLayoutManager;
import com.garrilix.wifi.R;
import com.garrilix.wifi.bean.HomeImageAdTask;
import com.garrilix.wifi.utils.LogUtil;

import java.util.List;

import me.drakeet.multitype.ItemViewBinder;

import unnamed.HomeImageAdAdapter;

/**
 * 首页图片广告位，列数随图片数量变化
 */
public class ImageAdBinder extends ItemViewBinder<HomeImageAdTask, ImageAdBinder.ImageAdViewHolder> {

    private String TAG = "ImageAdViewBinder";
    /**
     * Shared by all instances, starting at 4. It is read by new holders and rewritten on every
     * bind with a non-empty list.
     */
    private static int spanCount = 4;

    @NonNull
    @Override
    protected ImageAdViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View view = inflater.inflate(R.layout.home_image_ad_task_view, parent, false);
        return new ImageAdViewHolder(view);
    }

    @Override
    protected void onBindViewHolder(@NonNull ImageAdViewHolder holder, @NonNull HomeImageAdTask item) {
        // A null or empty list hides the image list.
        if (item == null || item.getData() == null || item.getData().getList() == null || item.getData().getList().isEmpty()) {
            holder.recyclerView.setVisibility(View.GONE);
            return;
        }
        int size = item.getData().getList().size();
        // Column rule: 2 images use 2 columns, a multiple of 3 (3, 6, 9) uses 3, and any other
        // count (1, 4, 5, 7) uses 4. An empty list never gets here.
        if (size == 2) {
            spanCount = 2;
        } else {
            if (size % 3 == 0) {
                spanCount = 3;
            } else {
                spanCount = 4;
            }
        }
        LogUtil.logError(TAG, "image size = " + size + " SPAN_COUNT = " + spanCount);
        holder.recyclerView.setVisibility(View.VISIBLE);
        // The data is set first, then a fresh layout manager replaces the one built in the
        // constructor, so a recycled holder picks up the new column count.
        holder.setImageList(item.getData().getList());
        Context context = holder.recyclerView.getContext();
        if (context != null) {
            XGridLayoutManager gridLayoutManager = new XGridLayoutManager(context, spanCount);

            holder.recyclerView.setLayoutManager(gridLayoutManager);
        }
    }

    final static class ImageAdViewHolder extends RecyclerView.ViewHolder {
        private RecyclerView recyclerView;
        private HomeImageAdAdapter adapter;

        private ImageAdViewHolder(@NonNull View itemView) {
            super(itemView);

            RelativeLayout mineItemView = (RelativeLayout) itemView.findViewById(R.id.image_lay);

            recyclerView = itemView.findViewById(R.id.recycler_view);

            // The constructor uses the static value at that moment, and binding replaces this
            // manager before the list is shown.
            recyclerView.setLayoutManager(new XGridLayoutManager(itemView.getContext(), spanCount));

            adapter = new HomeImageAdAdapter();

            recyclerView.setAdapter(adapter);
        }

        /**
         * Replaces the adapter's data and requests a full refresh of the nested list.
         */
        private void setImageList(List<HomeImageAdTask.DataBean.ListBean> data) {
            if (adapter == null) {
                return;
            }

            adapter.setData(data);
            adapter.notifyDataSetChanged();
        }
    }
}
