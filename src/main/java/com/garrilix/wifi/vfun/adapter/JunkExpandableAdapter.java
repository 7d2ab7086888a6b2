/*
 * Backs an animated expandable list of junk groups: each group has a header row, and its child
 * rows show the found items. Each row shows a name, a formatted size, a checkbox and, for
 * children, a type-dependent icon. getGroupView and getRealChildView reuse rows through a holder
 * stored as the view's tag. They rebind text, check state and click listeners on every call.
 * Header clicks, header checkbox clicks and child checkbox clicks go to JunkSelectionListener with
 * positions and the checkbox's new state. The adapter never changes a GroupItem or JunkChild
 * itself, so a check mark follows the model only after the listener updates it and the list
 * redraws.
 */
package com.garrilix.wifi.vfun.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garrilix.wifi.R;
import com.garrilix.wifi.vfun.model.GroupItem;
import com.garrilix.wifi.vfun.model.JunkChild;
import com.garrilix.wifi.vfun.utils.FileSizeUtils;
import com.garrilix.wifi.vfun.view.AnimatedExpandableListView;

import java.util.List;

/**
 * 功能描述：可展开adapter
 */
public class JunkExpandableAdapter extends AnimatedExpandableListView.BaseAnimatedAdapter {
    /**
     * Held by reference, so changes the owner makes to these groups show on the next redraw.
     */
    private List<GroupItem> groups;
    private Context context;
    /**
     * Every click path calls this without a null check, so the constructor must be given a
     * listener.
     */
    private JunkSelectionListener listener;
    private LayoutInflater inflater;

    /**
     * Callbacks carry positions into the group list and, for checkboxes, the state after the
     * click.
     */
    public interface JunkSelectionListener {
        void onGroupClick(int position);

        void onGroupChecked(int position, boolean isChecked);

        void onChildChecked(int groupPosition, int childPosition, boolean isChecked);
    }

    /**
     * Instantiates a new Junk expandable adapter.
     *
     * @param context   the context
     * @param groups    the groups
     * @param listener  监听器
     */
    public JunkExpandableAdapter(Context context, List<GroupItem> groups, JunkSelectionListener listener) {
        this.inflater = LayoutInflater.from(context);
        this.context = context;
        this.groups = groups;
        this.listener = listener;

    }

    /**
     * 点击checkbox
     *
     * @param groupPosition 点击位置
     * @param holder        ViewHolder
     * @param view          当前view
     */
    private void onGroupCheckChanged(int groupPosition, @NonNull GroupViewHolder holder, View view) {
        // The checkbox has already toggled when its click listener runs, so isChecked is the state
        // the user just chose.
        listener.onGroupChecked(groupPosition, holder.checkBox.isChecked());
    }

    private void onGroupClicked(int position, @NonNull View v) {
        listener.onGroupClick(position);
    }

    private void onChildCheckChanged(int groupPosition, int childPosition, @NonNull ChildViewHolder holder, View view) {
        listener.onChildChecked(groupPosition, childPosition, holder.itemCheckBox.isChecked());
    }

    @Override
    public int getGroupCount() {
        return groups.size();
    }

    /**
     * 设置数据
     *  @param groupPosition 分组位置
     * @param isExpanded    是否展开
     * @param oldView     复用的view
     * @param parent        父布局
     */
    @Override
    public View getGroupView(final int groupPosition, boolean isExpanded, View oldView, ViewGroup parent) {
        final GroupItem item = getGroup(groupPosition);
        View view;
        GroupViewHolder holder = null;
        // Only a new row is inflated and given a holder; a recycled row already carries its holder
        // as its tag.
        if (oldView == null) {
            holder = new GroupViewHolder();
            oldView = inflater.inflate(R.layout.item_junk_header, parent, false);
            holder.size = (TextView) oldView.findViewById(R.id.tvHeaderSize);
            holder.name = (TextView) oldView.findViewById(R.id.item_header_name);
            holder.checkBox = (CheckBox) oldView.findViewById(R.id.ckHeader);

            oldView.setTag(holder);
        } else {
            holder = (GroupViewHolder) oldView.getTag();
        }
        view = oldView;
        // Set on every bind, so a recycled row reports the group it shows now.
        oldView.setOnClickListener(v -> onGroupClicked(groupPosition, v));
        GroupViewHolder finalHolder = holder;
        // finalHolder exists because the lambda needs an effectively final reference, and holder
        // is assigned in two branches.
        holder.checkBox.setOnClickListener(v -> onGroupCheckChanged(groupPosition, finalHolder, v));
        holder.name.setText(item.getName());
        // FileSizeUtils.formatSize turns the group's stored size into display text.
        holder.size.setText(FileSizeUtils.formatSize(item.getSize()));
        // Always reset from the item, so a recycled header drops the check state of the group it
        // showed before.
        holder.checkBox.setChecked(item.isChecked());
        return view;
    }


    @Override
    public GroupItem getGroup(int groupPosition) {
        return groups.get(groupPosition);
    }

    @Override
    public int getRealChildrenCount(int groupPosition) {
        // The child count comes straight from the group's list, so an empty list gives a header
        // with no child rows.
        return groups.get(groupPosition).getChildren().size();
    }

    /**
     * 设置
     *
     * @param groupPosition 分组位置
     * @param childPosition 子条目位置
     * @param isLastChild   是否是孩子   的 最后一个。
     * @param oldView     复用的view
     * @param parent        父布局
     */
    @Override
    public View getRealChildView(final int groupPosition, final int childPosition, boolean isLastChild, View oldView, ViewGroup parent) {

        final JunkChild child = getChild(groupPosition, childPosition);
        ChildViewHolder holder = null;
        View view = null;
        if (oldView == null) {
            holder = new ChildViewHolder();

            oldView = inflater.inflate(R.layout.item_junk, parent, false);
            holder.name = (TextView) oldView.findViewById(R.id.tvName);
            // A TextView ellipsized as marquee scrolls only while selected; this is done once per
            // inflated row because the flag survives reuse.
            holder.name.setSelected(true);
            holder.size = (TextView) oldView.findViewById(R.id.tvSize);
            // 应用icon
            holder.appIcon = (ImageView) oldView.findViewById(R.id.imgIconApp);
            // 文件icon
            holder.iconLayout = (RelativeLayout) oldView.findViewById(R.id.viewIconFile);
            // 文件icon
            holder.fileIcon = (ImageView) oldView.findViewById(R.id.imgFileApk);

            holder.itemCheckBox = (CheckBox) oldView.findViewById(R.id.ckItem);
            oldView.setTag(holder);
        } else {
            view = oldView;
            holder = (ChildViewHolder) oldView.getTag();
        }
        view = oldView;
        //子条目名字
        holder.name.setText(child.getName());
        //子条目大小
        holder.size.setText(FileSizeUtils.formatSize(child.getSize()));
        //选择与否
        holder.itemCheckBox.setChecked(child.isChecked());
        //点击事件
        ChildViewHolder finalHolder = holder;
        // Positions are captured on every bind, so a recycled row reports the child it shows now.
        holder.itemCheckBox.setOnClickListener(v -> onChildCheckChanged(groupPosition, childPosition, finalHolder, v));
        //相应不同对应item
        switch (child.getType()) {
            case 0: {
                //cache
                holder.iconLayout.setVisibility(View.VISIBLE);
                holder.appIcon.setVisibility(View.GONE);
                holder.fileIcon.setVisibility(View.VISIBLE);
                holder.fileIcon.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_android_white_24dp));
                holder.itemCheckBox.setVisibility(View.VISIBLE);
            }
            break;
            case 1: {
                //残留 -- uninstall
                holder.iconLayout.setVisibility(View.VISIBLE);
                // INVISIBLE rather than GONE keeps the file icon's space in the layout while the
                // app icon shows.
                holder.fileIcon.setVisibility(View.INVISIBLE);
                holder.appIcon.setVisibility(View.VISIBLE);
                holder.appIcon.setImageDrawable(child.getIcon());
                holder.itemCheckBox.setVisibility(View.VISIBLE);

            }
            break;
            case 2: {
                //游离apk
                holder.iconLayout.setVisibility(View.VISIBLE);
                holder.appIcon.setVisibility(View.GONE);
                holder.fileIcon.setVisibility(View.VISIBLE);
                holder.fileIcon.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_file_download_white_24dp));
                holder.itemCheckBox.setVisibility(View.VISIBLE);

            }
            break;
            case 3: {
                //游离file
                holder.iconLayout.setVisibility(View.VISIBLE);
                holder.appIcon.setVisibility(View.GONE);
                holder.fileIcon.setVisibility(View.VISIBLE);
                holder.fileIcon.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_description_white_24dp));
                holder.itemCheckBox.setVisibility(View.VISIBLE);
            }
            break;
        }

        return view;
    }

    @Override
    public JunkChild getChild(int groupPosition, int childPosition) {
        // The cast assumes every entry in a group's child list is a JunkChild; any other type
        // throws ClassCastException here.
        return (JunkChild) groups.get(groupPosition).getChildren().get(childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Ids are just positions within the group: child 2 of any group gets id 2.
        return childPosition;
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    /**
     * 子条目
     */
    private static class ChildViewHolder {
        private TextView name;
        private ImageView appIcon;
        private ImageView fileIcon;
        private CheckBox itemCheckBox;
        private TextView size;
        /**
         * Container for the file icon; every handled child type makes it visible.
         */
        private RelativeLayout iconLayout;
    }

    /**
     * 分组标题
     */
    private static class GroupViewHolder {
        private TextView name;
        private TextView size;
        private CheckBox checkBox;
    }
}
