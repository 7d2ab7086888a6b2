/*
 * Binds WiFiSafeBean.SafeListBean rows for a multitype adapter. A loadTime above zero marks an
 * item still being checked, shown with the loading icon spinning and no status text. A loadTime of
 * zero or less shows the tick or warning icon chosen by isStatus, with the status text. Each
 * Holder owns its own endless rotation, attached on a loading bind and cleared on a final bind, so
 * a recycled row switches between the two states.
 */
package unnamed;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.garrilix.wifi.R;
import com.garrilix.wifi.bean.WiFiSafeBean;

import me.drakeet.multitype.ItemViewBinder;

/**
 * One row of WifiDetectView's safety check: name, status text, and an icon that spins while the
 * item is still loading.
 */
public class SafeListViewBinder extends ItemViewBinder<WiFiSafeBean.SafeListBean, SafeListViewBinder.Holder> {

    @NonNull
    @Override
    protected Holder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return new Holder(inflater.inflate(R.layout.item_wifi_detect_item, parent, false));
    }

    @Override
    protected void onBindViewHolder(@NonNull Holder holder, @NonNull WiFiSafeBean.SafeListBean item) {
        holder.titleTv.setText(item.getName());
        // For example, loadTime 0 with status true gives the tick and status_text; loadTime 300
        // gives the spinner whatever the status.
        if (item.getLoadTime() <= 0) {
            // Clearing first stops a spin left by an earlier loading bind of this recycled row.
            holder.animationIv.clearAnimation();
            holder.animationIv.setImageResource(item.isStatus() ? R.mipmap.wifi_safe_gou : R.mipmap.wifi_safe_unsafe);
            holder.stateTv.setText(item.getStatus_text());
        } else {
            holder.animationIv.setImageResource(R.mipmap.wifi_safe_loading);
            holder.stateTv.setText("");
            // Set only when none is attached, so rebinding a row that is still loading does not
            // set the animation again.
            if (holder.animationIv.getAnimation() == null) {
                holder.animationIv.setAnimation(holder.loading);
            }
        }
    }

    static class Holder extends RecyclerView.ViewHolder {
        private final TextView titleTv;
        private final ImageView animationIv;
        private final TextView stateTv;
        private final RotateAnimation loading;

        Holder(@NonNull View itemView) {
            super(itemView);
            titleTv = itemView.findViewById(R.id.titleTv);
            animationIv = itemView.findViewById(R.id.animationIv);
            stateTv = itemView.findViewById(R.id.stateTv);
            // Turns 0 to 360 degrees about the icon's centre (0.5 of its own width and height)
            // every 800 ms at constant speed; a repeat count of -1 runs it until cleared.
            loading = new RotateAnimation(0F, 360F, Animation.RELATIVE_TO_SELF, 0.5F,
                    Animation.RELATIVE_TO_SELF, 0.5F);
            loading.setInterpolator(new LinearInterpolator());
            loading.setDuration(800L);
            loading.setRepeatCount(-1);
        }
    }
}
