/*
 * Binds WiFi safety check items into a RecyclerView through the multitype ItemViewBinder. Each row
 * shows the item's name and an icon. While the item's load time is positive, the icon is a loading
 * image spinning without end. Once the load time reaches zero or below, the spin is cleared and a
 * pass or fail image is shown based on the item's status. Each view holder builds its own rotation
 * animation once and reuses it across binds.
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

public class SafeListItemBinder extends ItemViewBinder<WiFiSafeBean.SafeListBean, SafeListItemBinder.SafeViewHolder> {
    @NonNull
    @Override
    protected SafeViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View view = inflater.inflate(R.layout.item_wifi_detect_item_tool, parent, false);
        return new SafeViewHolder(view);
    }

    @Override
    protected void onBindViewHolder(@NonNull SafeViewHolder holder, @NonNull WiFiSafeBean.SafeListBean item) {
        holder.titleView.setText(item.getName());
        // Holders are recycled, so the spin is cleared here. Without that, a finished row could
        // keep rotating an animation left over from an earlier item.
        if (item.getLoadTime() <= 0) {
            holder.animationView.clearAnimation();
            if (item.isStatus()) {
                holder.animationView.setImageResource(R.mipmap.wifi_safe_gou_tool);
            } else {
                holder.animationView.setImageResource(R.mipmap.wifi_safe_tan_tool);
            }
        } else {
            holder.animationView.setImageResource(R.mipmap.wifi_safe_loading_tool);
            // Attaches the animation only when none is set, so rebinding a row that is still
            // loading does not reset a spin already running.
            if (holder.animationView.getAnimation() == null) {
                holder.animationView.setAnimation(holder.loadingAnimation);
            }
        }
    }

    static class SafeViewHolder extends RecyclerView.ViewHolder {
        private TextView titleView;
        private ImageView animationView;
        private RotateAnimation loadingAnimation;

        SafeViewHolder(@NonNull View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.titleTv);
            animationView = itemView.findViewById(R.id.animationIv);
            TextView stateView = itemView.findViewById(R.id.stateTv);
            if (loadingAnimation == null) {
                // Rotates a full turn about the centre of the view every 800 ms at constant speed.
                // A repeat count of -1 repeats it forever, and fillAfter keeps the final
                // transform.
                loadingAnimation = new RotateAnimation(0F, 360F, Animation.RELATIVE_TO_SELF,
                        0.5F, Animation.RELATIVE_TO_SELF, 0.5F);
                loadingAnimation.setInterpolator(new LinearInterpolator());
                loadingAnimation.setDuration(800L);
                loadingAnimation.setRepeatCount(-1);
                loadingAnimation.setFillAfter(true);
                loadingAnimation.setStartOffset(10L);
            }
        }

    }
}
