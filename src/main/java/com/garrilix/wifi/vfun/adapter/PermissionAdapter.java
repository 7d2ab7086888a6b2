/*
 * Lists dangerous permissions, one row per Config.PERMISSION_DANGEROUS with its title and
 * description. The list is held by reference, so the owner's later changes appear only after it
 * calls a notify method.
 */
package com.garrilix.wifi.vfun.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garrilix.wifi.R;
import com.garrilix.wifi.vfun.utils.Config;

import java.util.List;

public class PermissionAdapter extends RecyclerView.Adapter<PermissionAdapter.PermissionViewHolder> {

    private List<Config.PERMISSION_DANGEROUS> permissions;

    public PermissionAdapter(List<Config.PERMISSION_DANGEROUS> permissions) {
        this.permissions = permissions;
    }

    @Override
    public int getItemCount() {
        return permissions.size();
    }

    @NonNull
    @Override
    public PermissionViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        // Passing the parent with attachToRoot false gives the row the RecyclerView's layout
        // params and leaves attaching to the RecyclerView.
        View view = layoutInflater.inflate(R.layout.item_permission_app, parent, false);
        return new PermissionViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull PermissionViewHolder holder, int position) {
        // A null entry is skipped, so a recycled row keeps the text it showed before.
        if (permissions.get(position) != null)
            holder.bind(permissions.get(position));
    }

    public class PermissionViewHolder extends RecyclerView.ViewHolder {
        TextView title;
        TextView content;

        public PermissionViewHolder(@NonNull View itemView) {
            super(itemView);
            title = (TextView) itemView.findViewById(R.id.tv_title);
            content = (TextView) itemView.findViewById(R.id.tv_content);
        }

        /**
         * title and description go straight to setText, with no null or empty handling.
         */
        public void bind(Config.PERMISSION_DANGEROUS permission) {
            title.setText(permission.title);
            content.setText(permission.description);
        }
    }
}
