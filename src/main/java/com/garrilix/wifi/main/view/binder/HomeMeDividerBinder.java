/*
 * Supplies a plain divider row for HomeMeDivider items. Each row is the inflated divider layout,
 * and binding does nothing because no field of the item is read.
 */
package com.garrilix.wifi.main.view.binder;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.garrilix.wifi.R;
import com.garrilix.wifi.bean.HomeMeDivider;

import me.drakeet.multitype.ItemViewBinder;

public class HomeMeDividerBinder extends ItemViewBinder<HomeMeDivider, HomeMeDividerBinder.DividerViewHolder> {
    @NonNull
    @Override
    protected DividerViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View view = inflater.inflate(R.layout.home_white_divider_layout, parent, false);
        return new DividerViewHolder(view);
    }

    /**
     * No state is written here, so a recycled divider row needs no reset.
     */
    @Override
    protected void onBindViewHolder(@NonNull DividerViewHolder holder, @NonNull HomeMeDivider item) {
    }

    /**
     * The holder keeps no view references and only wraps the inflated divider layout.
     */
    static class DividerViewHolder extends RecyclerView.ViewHolder {
        DividerViewHolder(@NonNull View itemView) {
            super(itemView);
        }
    }
}
