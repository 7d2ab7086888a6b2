/*
 * Supplies the multitype list with a divider row for each HomeMeDivider item: onCreateViewHolder
 * inflates the divider layout into a holder with no fields, and binding sets nothing, so every
 * divider row looks exactly as the layout defines it.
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

public class DividerViewBinder extends ItemViewBinder<HomeMeDivider, DividerViewBinder.DividerViewHolder> {

    @NonNull
    @Override
    protected DividerViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup viewGroup) {
        // Passing false lets the RecyclerView attach the row itself.
        View root = inflater.inflate(R.layout.home_me_divider_layout, viewGroup, false);
        return new DividerViewHolder(root);
    }

    @Override
    protected void onBindViewHolder(@NonNull DividerViewHolder holder, @NonNull HomeMeDivider homeMeDivider) {

    }

    static class DividerViewHolder extends RecyclerView.ViewHolder {
        DividerViewHolder(@NonNull View itemView) {
            super(itemView);
        }
    }
}
