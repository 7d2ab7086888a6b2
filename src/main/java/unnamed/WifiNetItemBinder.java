/*
 * Binds WifiNetBean rows in a MultiType list: each row shows an icon, title, text and a status
 * whose color depends on a fixed marker text. A rotating loading icon shows until the bean reports
 * it has ended. Each holder builds its rotation animation once, and onBindViewHolder attaches or
 * clears it on every bind. This matters because holders are recycled between beans, so each bind
 * must set both the visibility and the animation.
 */
package unnamed;

import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.garrilix.wifi.R;
import com.garrilix.wifi.bean.WifiNetBean;

import me.drakeet.multitype.ItemViewBinder;

public class WifiNetItemBinder
        extends ItemViewBinder<WifiNetBean, WifiNetItemBinder.WifiNetViewHolder> {

    @NonNull
    @Override
    protected WifiNetViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater,
                                                   @NonNull ViewGroup parent) {
        // attachToRoot is false because RecyclerView adds the item view to its parent itself.
        return new WifiNetViewHolder(inflater.inflate(R.layout.item_wifi_net, parent, false));
    }

    @Override
    protected void onBindViewHolder(@NonNull WifiNetViewHolder holder, @NonNull WifiNetBean pic) {
        holder.icon.setImageResource(pic.getIcon());
        holder.title.setText(pic.getTitle());
        holder.content.setText(pic.getItemText());
        // Status text containing the fixed marker gets the first color; empty, null or any other
        // text gets the second.
        if (!TextUtils.isEmpty(pic.getItemStatus())
                && pic.getItemStatus().contains("正常")) {
            holder.status.setTextColor(Color.parseColor("#1AC047"));
        } else {
            holder.status.setTextColor(Color.parseColor("#FF584A"));
        }
        holder.status.setText(pic.getItemStatus());
        // An ended bean clears the animation and hides the icon, so a recycled holder that last
        // showed loading stops rotating.
        if (pic.isEnd()) {
            holder.loading.clearAnimation();
            holder.loading.setVisibility(View.GONE);
        } else {
            holder.loading.setVisibility(View.VISIBLE);
            // Reuses the holder's single animation object instead of creating one on each bind.
            holder.loading.setAnimation(holder.loadingAnimation);
        }
    }


    static class WifiNetViewHolder extends RecyclerView.ViewHolder {

        private ImageView icon;
        private TextView title;
        private TextView content;
        private TextView status;
        private ImageView loading;
        private RotateAnimation loadingAnimation;

        WifiNetViewHolder(@NonNull View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.iconIv);
            title = itemView.findViewById(R.id.titleTv);
            content = itemView.findViewById(R.id.contentTv);
            status = itemView.findViewById(R.id.statusTv);
            itemView.findViewById(R.id.lineView);
            loading = itemView.findViewById(R.id.loadingIv);
            if (null == loadingAnimation) {
                // Pivots at the view's center (0.5 of its own width and height) for a full turn,
                // and the linear interpolator keeps the spin at a constant speed.
                loadingAnimation = new RotateAnimation(
                        0f,
                        360f,
                        Animation.RELATIVE_TO_SELF,
                        0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                loadingAnimation.setInterpolator(new LinearInterpolator());
                //持续时间
                loadingAnimation.setDuration(800);
                //重复次数
                loadingAnimation.setRepeatCount(Animation.INFINITE);
                // setFillAfter keeps the end-state transform once the animation stops, and
                // setStartOffset delays the start by 10 ms.
                loadingAnimation.setFillAfter(true);
                loadingAnimation.setStartOffset(10);
            }
        }
    }
}
