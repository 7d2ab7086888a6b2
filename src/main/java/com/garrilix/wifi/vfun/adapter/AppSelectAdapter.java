/*
 * Lays out each row in code as an icon, a name and a check box, and binds them to a TaskInfo.
 * Toggling the box or tapping the row writes the checked flag straight into the shared TaskInfo
 * object, which the owner of the list reads later. The row's child order is fixed at creation and
 * relied on when binding.
 */
package com.garrilix.wifi.vfun.adapter;

import android.content.Context;
import android.content.pm.PackageManager;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garrilix.wifi.bean.TaskInfo;

import java.util.List;

/**
 * Rows of apps (icon, name, check box); the check box sets the app's checked flag.
 */
public class AppSelectAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public enum TYPE_SELECT {
        CHECK_BOX
    }

    private final Context context;
    private final List<TaskInfo> apps;

    public AppSelectAdapter(Context context, TYPE_SELECT type, List<TaskInfo> apps) {
        this.context = context;
        this.apps = apps;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // A 12 dp padding converted to pixels for this screen; the icon side, 36 dp, is derived
        // from it.
        int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, context.getResources().getDisplayMetrics());
        LinearLayout row = new LinearLayout(context);
        row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        row.setGravity(Gravity.CENTER_VERTICAL);
        row.setPadding(pad, pad, pad, pad);
        ImageView icon = new ImageView(context);
        // Icon at child index 0, square, pad × 3 on each side.
        row.addView(icon, new LinearLayout.LayoutParams(pad * 3, pad * 3));
        TextView name = new TextView(context);
        name.setPadding(pad, 0, pad, 0);
        // Name at index 1 with weight 1, so it takes the width the icon and check box leave free.
        row.addView(name, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        // Check box at index 2.
        row.addView(new CheckBox(context));
        return new RecyclerView.ViewHolder(row) {
        };
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        final TaskInfo info = apps.get(position);
        LinearLayout row = (LinearLayout) holder.itemView;
        PackageManager pm = context.getPackageManager();
        // The icon is set only when the TaskInfo has ApplicationInfo.
        if (info.getAppinfo() != null) {
            ((ImageView) row.getChildAt(0)).setImageDrawable(info.getAppinfo().loadIcon(pm));
        }
        ((TextView) row.getChildAt(1)).setText(info.getTitle());
        CheckBox checkBox = (CheckBox) row.getChildAt(2);
        // The old listener is removed before setChecked. A recycled row still holds the listener
        // of its previous item, and firing it here would write this state into that other item.
        checkBox.setOnCheckedChangeListener(null);
        checkBox.setChecked(info.isChceked());
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                info.setChceked(isChecked);
            }
        });
        row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggling fires the change listener above, so tapping the row and tapping the box
                // update the item the same way.
                checkBox.toggle();
            }
        });
    }

    @Override
    public int getItemCount() {
        return apps.size();
    }
}
