/*
 * Shows apps as rows with a label, an icon and a lock switch, and turns switch taps into lock or
 * unlock calls. The owner fills the list through updateApps. onBindViewHolder draws each
 * CommLockInfo via bindItem and wires the switch to onLockToggled. onLockToggled writes the new
 * state into the item and into AppLockManager, then redraws the row. bindItem reads the item's
 * locked flag, so that flag must match the manager for the switch to show correctly.
 */
package com.garrilix.wifi.vfun.adapter;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SwitchCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.garrilix.wifi.R;
import com.garrilix.wifi.vfun.model.CommLockInfo;

import java.util.ArrayList;
import java.util.List;

import unnamed.AppLockManager;

public class AppLockAdapter extends RecyclerView.Adapter<AppLockAdapter.AppLockViewHolder> {
    @NonNull
    private List<CommLockInfo> apps = new ArrayList<>();
    private PackageManager packageManager;
    private AppLockManager lockManager;
    public AppLockAdapter(@NonNull Context context) {
        packageManager = context.getPackageManager();
        lockManager = new AppLockManager(context);
    }

    private void bindItem(@NonNull TextView appName,
                          @NonNull SwitchCompat lockSwitch,
                          @NonNull ImageView icon,
                          @NonNull CommLockInfo item) {
        // Label and icon are both resolved from the item's ApplicationInfo through the
        // PackageManager on each bind, with nothing cached between rebinds.
        appName.setText(packageManager.getApplicationLabel(item.getAppInfo()));
        lockSwitch.setChecked(item.isLocked());
        ApplicationInfo applicationInfo = item.getAppInfo();
        icon.setImageDrawable(packageManager.getApplicationIcon(applicationInfo));
    }

    @Override
    public int getItemCount() {
        return apps.size();
    }

    @NonNull
    @Override
    public AppLockViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(R.layout.item_lock_main_list, parent, false);
        return new AppLockViewHolder(view);

    }

    public void updateApps(@NonNull List<CommLockInfo> apps) {
        this.apps.clear();
        this.apps.addAll(apps);

        // Full refresh, because the whole content was replaced and no per-item difference is
        // computed.
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(final AppLockViewHolder holder, final int position) {
        final CommLockInfo commLockInfo = apps.get(position);
        bindItem(holder.name, holder.lockSwitch, holder.icon, commLockInfo);
        // A click listener rather than a checked-change listener, so setChecked in bindItem during
        // rebinding never triggers a lock or unlock.
        holder.lockSwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onLockToggled(holder.lockSwitch, commLockInfo, position);
            }
        });
    }

    public void onLockToggled(@NonNull final SwitchCompat switchCompat, @NonNull final CommLockInfo commLockInfo, final int position) {
        // The switch has already flipped when the click arrives, so isChecked is the state the
        // user chose; for example, turning it on stores locked=true and calls lockApp with the
        // package name.
        if (switchCompat.isChecked()) {
            commLockInfo.setLocked(true);
            lockManager.lockApp(commLockInfo.getPackageName());
        } else {
            commLockInfo.setLocked(false);
            lockManager.unlockApp(commLockInfo.getPackageName());
        }
        // The rebind reads the item again, so the switch shows the stored flag.
        notifyItemChanged(position);
    }

    public class AppLockViewHolder extends RecyclerView.ViewHolder {
        private ImageView icon;
        private TextView name;
        private SwitchCompat lockSwitch;

        public AppLockViewHolder(@NonNull View itemView) {
            super(itemView);
            icon = (ImageView) itemView.findViewById(R.id.app_icon);
            name = (TextView) itemView.findViewById(R.id.app_name);
            lockSwitch = (SwitchCompat) itemView.findViewById(R.id.switch_compat);
        }

    }
}
