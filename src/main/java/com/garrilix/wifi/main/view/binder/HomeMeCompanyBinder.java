/*
 * Shows a HomeMeCompany item as a row with one line of text. The holder looks up its TextView once
 * when it is created, and each bind copies the item's data text into that view.
 */
package com.garrilix.wifi.main.view.binder;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garrilix.wifi.R;
import com.garrilix.wifi.bean.HomeMeCompany;

import me.drakeet.multitype.ItemViewBinder;

public class HomeMeCompanyBinder extends ItemViewBinder<HomeMeCompany, HomeMeCompanyBinder.CompanyViewHolder> {
    @NonNull
    @Override
    protected CompanyViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View view = inflater.inflate(R.layout.home_me_company_layout, parent, false);
        return new CompanyViewHolder(view);
    }

    @Override
    protected void onBindViewHolder(@NonNull CompanyViewHolder holder, @NonNull HomeMeCompany item) {
        // A null item or null data returns before the text is set, so a recycled holder keeps the
        // text of the last item it showed.
        if (item == null || item.getData() == null) return;
        holder.nameView.setText(item.getData().getText());
    }

    static class CompanyViewHolder extends RecyclerView.ViewHolder {
        private TextView nameView;

        CompanyViewHolder(@NonNull View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.name);
        }
    }
}
