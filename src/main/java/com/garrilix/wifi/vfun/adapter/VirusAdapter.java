/*
 * Lists apps flagged with a virus, showing the app name, package name, virus name and icon, with
 * ignore and uninstall buttons on each row. Each VirusViewHolder is the click listener for both
 * its buttons and reports the row's current adapter position to VirusActionListener. The adapter
 * itself changes nothing in response. The icon-loading PackageManager is taken in
 * onCreateViewHolder, so bind works only after a holder has been created.
 */
package com.garrilix.wifi.vfun.adapter;

import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garrilix.wifi.R;
import com.garrilix.wifi.bean.TaskInfo;
import com.makeramen.roundedimageview.RoundedImageView;

import java.util.List;

public class VirusAdapter extends RecyclerView.Adapter<VirusAdapter.VirusViewHolder> {


    /**
     * Shared with the caller and only read here, so the owner must notify the adapter after
     * editing it.
     */
    private List<TaskInfo> tasks;
    private PackageManager packageManager;
    private VirusActionListener listener;

    public VirusAdapter(List<TaskInfo> tasks, VirusActionListener listener) {
        this.tasks = tasks;
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return tasks.size();
    }

    @NonNull
    @Override
    public VirusViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        View view = layoutInflater.inflate(R.layout.item_virus, parent, false);
        packageManager = parent.getContext().getPackageManager();
        return new VirusViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull VirusViewHolder holder, int position) {
        // Null entries are skipped, leaving a recycled row's previous content on screen.
        if (tasks.get(position) != null)
            holder.bind(tasks.get(position));
    }

    public class VirusViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView appName;
        TextView packageName;
        RoundedImageView appIcon;
        TextView virusName;
        public VirusViewHolder(@NonNull View itemView) {
            super(itemView);

            appName = itemView.findViewById(R.id.tv_appname);
            packageName = itemView.findViewById(R.id.tv_pkgname);
            appIcon = itemView.findViewById(R.id.im_iconApp);
            virusName = itemView.findViewById(R.id.tv_virus_name);

            View ignore = itemView.findViewById(R.id.tv_ignore);
            View uninstall = itemView.findViewById(R.id.tv_uninstall);

            // One listener serves both buttons, and onClick tells them apart by view id.
            ignore.setOnClickListener(this);
            uninstall.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (listener != null) {
                int id = v.getId();
                switch (id) {
                    case R.id.tv_ignore:
                        // The position is read at click time rather than captured at bind, so it
                        // follows inserts and removals made since. RecyclerView can return
                        // NO_POSITION, for example once the item is removed, and that value is
                        // passed on unchanged.
                        listener.onIgnore(getAdapterPosition());
                        break;
                    case R.id.tv_uninstall:
                        listener.onUninstall(getAdapterPosition());
                        break;
                }
            }
        }

        public void bind(TaskInfo info) {
            // Empty title, package name or virus name clears its view.
            if (!TextUtils.isEmpty(info.getTitle()))
                appName.setText(info.getTitle());
            else
                appName.setText("");
            if (!TextUtils.isEmpty(info.getPackageName()))
                packageName.setText(info.getPackageName());
            else
                packageName.setText("");
            if (!TextUtils.isEmpty(info.getVirusName()))
                virusName.setText(info.getVirusName());
            else
                virusName.setText("");
            // The icon is loaded from the stored ApplicationInfo on every bind, with no caching.
            Drawable drawable = info.getAppinfo().loadIcon(packageManager);
            appIcon.setImageDrawable(drawable);

        }
    }

    public interface VirusActionListener {
        void onIgnore(int position);

        void onUninstall(int position);
    }

}
