/*
 * Binds category header items by writing the item's data text into the row's TextView. When the
 * item or its data is null, the row keeps whatever text a recycled holder last showed.
 */
package com.garrilix.wifi.main.view.binder;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garrilix.wifi.R;
import com.garrilix.wifi.bean.HomeTaskCategoryTitle;

import me.drakeet.multitype.ItemViewBinder;

public class HomeTaskCategoryTitleViewBinder extends ItemViewBinder<HomeTaskCategoryTitle, HomeTaskCategoryTitleViewBinder.HomeTaskCategoryTitleViewHolder> {
    @NonNull
    @Override
    protected HomeTaskCategoryTitleViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater,
                                                                 @NonNull ViewGroup parent) {
        return new HomeTaskCategoryTitleViewHolder(inflater.inflate(R.layout.home_main_task_category_layout, parent, false));
    }

    @Override
    protected void onBindViewHolder(@NonNull HomeTaskCategoryTitleViewHolder holder, @NonNull HomeTaskCategoryTitle item) {
        // The early return leaves the previous text in place, so a recycled row can show an older
        // title when the data is missing.
        if (item == null || item.getData() == null) {
            return;
        }
        holder.categoryTitle.setText(item.getData().getText());
    }

    static class HomeTaskCategoryTitleViewHolder extends RecyclerView.ViewHolder {
        private TextView categoryTitle;

        HomeTaskCategoryTitleViewHolder(@NonNull View itemView) {
            super(itemView);
            // The TextView is looked up once here so that each bind only sets text.
            this.categoryTitle = itemView.findViewById(R.id.category_title);
        }
    }
}
