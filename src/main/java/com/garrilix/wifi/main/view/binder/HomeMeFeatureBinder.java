/*
 * Renders one feature-list entry as a clickable row and routes a tap by the entry's URL.
 * onBindViewHolder copies the item's url, text and notice into the FeatureViewHolder, and the
 * holder's onClick reads those copies later, so a tap acts on whatever item was bound last. URLs
 * recognised by TaskDispatchUtil as virtual tasks are handled in-app by task name: appUpgrade is
 * handled here, and other tasks go to DispatchActivity. Any other URL opens WebViewActivity.
 */
package com.garrilix.wifi.main.view.binder;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garrilix.wifi.R;
import com.garrilix.wifi.bean.AppUpdateEvent;
import com.garrilix.wifi.bean.HomeMeFeatures;
import com.garrilix.wifi.main.activity.DispatchActivity;
import com.garrilix.wifi.utils.TaskDispatchUtil;
import com.garrilix.wifi.utils.ToastUtils;
import com.garrilix.wifi.web.WebViewActivity;

import me.drakeet.multitype.ItemViewBinder;

import org.greenrobot.eventbus.EventBus;

public class HomeMeFeatureBinder extends ItemViewBinder<HomeMeFeatures.DataBean.ListBean, HomeMeFeatureBinder.FeatureViewHolder> {

    @NonNull
    @Override
    protected FeatureViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return new FeatureViewHolder(inflater.inflate(R.layout.home_me_feature_layout, parent, false));
    }

    @Override
    protected void onBindViewHolder(@NonNull FeatureViewHolder holder, @NonNull HomeMeFeatures.DataBean.ListBean item) {
        if (item == null) {
            return;
        }

        // These are stored on the holder because onClick runs later and cannot reach the item; a
        // rebind of a recycled row overwrites all three.
        holder.url = item.getUrl();
        holder.title = item.getText();
        holder.notice = item.getNotice();
        holder.titleView.setText(item.getText());
        // A non-empty notice shows the tip view and sets hasNotice. onClick uses that flag to
        // decide whether the appUpgrade task posts an update event or shows a toast.
        if (!TextUtils.isEmpty(item.getNotice())) {
            holder.updateTipsView.setText(item.getNotice());
            holder.updateTipsView.setVisibility(View.VISIBLE);
            holder.hasNotice = true;
        } else {
            holder.updateTipsView.setVisibility(View.GONE);
            holder.hasNotice = false;
        }
        // Only the row flagged first gets the drawable background. Every other row gets a plain
        // white fill, which also replaces a drawable left behind by an earlier bind of the
        // recycled view.
        if (item.isFirst()) {
            holder.layout.setBackgroundResource(R.drawable.bg_shape_white_top);
        } else {
            holder.layout.setBackgroundColor(Color.parseColor("#ffffff"));
        }

        if (item.isHideDivider()) {
            holder.divider.setVisibility(View.GONE);
        } else {
            holder.divider.setVisibility(View.VISIBLE);
        }
    }

    static class FeatureViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private String url;
        private String title;
        private String notice;
        private boolean hasNotice;
        private View layout;
        private TextView titleView;
        private View divider;
        private TextView updateTipsView;

        FeatureViewHolder(@NonNull View itemView) {
            super(itemView);
            layout = itemView.findViewById(R.id.lay);
            titleView = itemView.findViewById(R.id.title);
            divider = itemView.findViewById(R.id.divider);
            updateTipsView = itemView.findViewById(R.id.update_tips);

            // Clicks are taken on the inner layout view, not on itemView itself.
            layout.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (itemView == null) {
                return;
            }

            Context context = itemView.getContext();
            if (context == null) {
                return;
            }

            // The URL decides the route: virtual tasks are resolved by name inside the app, and
            // everything else is loaded as a web page.
            if (TaskDispatchUtil.isVirtualTask(url)) {
                String taskName = TaskDispatchUtil.getTaskName(url);
                // For appUpgrade, an AppUpdateEvent carrying true is posted on the default
                // EventBus only when the bound item had a notice; without one the user gets a
                // toast instead.
                if ("appUpgrade".equals(taskName)) {
                    if (hasNotice) {
                        EventBus.getDefault().post(new AppUpdateEvent(true));
                    } else {
                        ToastUtils.showToast("没有新版本");
                    }
                } else {
                    // A null notice is passed as an empty string.
                    DispatchActivity.startDispatch(context, taskName, notice == null ? "" : notice);
                }
            } else {
                // Url, Task and Title are the extras keys the web screen receives, and Task is
                // fixed to H5 for every page opened from here.
                Intent intent = new Intent(context, WebViewActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("Url", url);
                bundle.putString("Task", "H5");
                bundle.putString("Title", title);
                // Only these four exact titles get isShowClose put as false; for any other title
                // that key is left unset.
                if (TextUtils.equals("用户协议", title) ||
                        TextUtils.equals("隐私政策", title) ||
                        TextUtils.equals("应用权限说明", title) ||
                        TextUtils.equals("第三方SDK列表", title)) {
                    bundle.putBoolean("isShowClose", false);
                }
                intent.putExtras(bundle);
                context.startActivity(intent);
            }
        }
    }
}
