/*
 * Binds a PackageLocal to the header row of a per-app traffic detail list, showing the app's icon
 * and its Wi-Fi and mobile byte totals. The holder keeps the bound item, so its settings link can
 * open the platform's app details screen for that package.
 */
package unnamed;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.garrilix.wifi.R;
import com.garrilix.wifi.utils.NetworkUtils;
import com.garrilix.wifi.v.sample.bean.PackageLocal;

/**
 * APP流量使用详情头部绑定ViewBinder
 */
public class AppUsageHeaderBinder extends me.drakeet.multitype.ItemViewBinder<PackageLocal, AppUsageHeaderBinder.AppUsageHolder> {

    @NonNull
    @Override
    protected AppUsageHolder onCreateViewHolder(@NonNull LayoutInflater inflater,
                                                @NonNull ViewGroup parent) {
        return new AppUsageHolder(inflater.inflate(R.layout.item_app_use_detail_head, parent, false));
    }


    @Override
    protected void onBindViewHolder(@NonNull AppUsageHolder holder, @NonNull PackageLocal item) {
        if (item == null) {
            return;
        }
        holder.packageInfo = item;
        // Items whose name equals the fixed 系统应用 label get a bundled icon instead of one looked up
        // by package name.
        if ("系统应用".equals(item.getName())) {
            holder.iconView.setImageResource(R.mipmap.sym_sever_icon);
        } else {
            Drawable drawableIcon = AppIconUtils.getAppIcon(holder.itemView.getContext(), item.getPackageName());
            holder.iconView.setImageDrawable(drawableIcon);
        }
        // Both counts pass through formatBytes and fill the two placeholders of the
        // app_use_traffic string, Wi-Fi first and mobile second.
        String trafficStr = holder.itemView.getContext().getString(R.string.app_use_traffic,
                NetworkUtils.formatBytes(item.getWifiBytes()),
                NetworkUtils.formatBytes(item.getMobileBytes()));
        holder.trafficView.setText(trafficStr);
    }


    static class AppUsageHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public PackageLocal packageInfo;
        private ImageView iconView;
        private TextView trafficView;

        AppUsageHolder(@NonNull View itemView) {
            super(itemView);
            iconView = itemView.findViewById(R.id.iconIv);
            trafficView = itemView.findViewById(R.id.trafficTv);
            TextView appSetTv = itemView.findViewById(R.id.appSettingTv);
            // Only the settings text view gets this listener, and onClick still checks the id, so
            // any other view routed here does nothing.
            appSetTv.setOnClickListener(this);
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
            if (v.getId() == R.id.appSettingTv) {
                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                // The explicit component sends the intent to the stock Settings app's
                // installed-app details screen, and the package: URI selects the app; packageInfo
                // must already be set by onBindViewHolder when a click arrives.
                intent.setComponent(new ComponentName("com.android.settings",
                        "com.android.settings.applications.InstalledAppDetails"));
                intent.setData(Uri.parse("package:" + packageInfo.getPackageName()));
                context.startActivity(intent);
            }
        }
    }
}
