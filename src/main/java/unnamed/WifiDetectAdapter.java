/*
 * Binds each WifiDetectBean into a list row by rebuilding its vertical content layout: one title
 * row, then one detail row per string in the bean's item list. The title row carries a spinning
 * icon while the bean is not ended. Detail rows show the string on the left and, unless the item
 * type is 1, the bean's status text on the right, colored and given an icon by item status. Each
 * holder owns one rotation animation that its title icon reuses across binds.
 */
package unnamed;

import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garrilix.wifi.R;
import com.garrilix.wifi.bean.WifiDetectBean;
import com.garrilix.wifi.utils.SpUtils;

import java.util.List;

import me.drakeet.multitype.ItemViewBinder;

public class WifiDetectAdapter extends ItemViewBinder<WifiDetectBean, WifiDetectAdapter.ItemViewHolder> {
    @NonNull
    @Override
    protected ItemViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup root) {
        View view = inflater.inflate(R.layout.item_wifi_detect, root, false);
        return new ItemViewHolder(view);
    }

    @Override
    protected void onBindViewHolder(@NonNull ItemViewHolder holder, @NonNull WifiDetectBean item) {
        // Holders are recycled, so the rows from the previously bound bean are removed before new
        // ones are added.
        holder.contentLayout.removeAllViews();
        //add title
        FrameLayout titleView = (FrameLayout) LayoutInflater.from(holder.itemView.getContext()).inflate(R.layout
            .item_wifi_detect_title, null);
        // Rows get fixed heights converted from dp: 34 for the title and 44 for each detail row.
        titleView.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, SpUtils.dp2px
            (holder.itemView.getContext(), 34f)));
        TextView titleText = titleView.findViewById(R.id.titleTv);
        titleText.setText(item.getTitle());
        ImageView animationIv = titleView.findViewById(R.id.animationIv);
        // An ended bean stops and hides the spinner; otherwise the holder's animation is attached
        // to the icon.
        if (item.isEnd()) {
            animationIv.clearAnimation();
            animationIv.setVisibility(View.GONE);
        } else {
            animationIv.setVisibility(View.VISIBLE);
            animationIv.setAnimation(holder.loadingAnimation);
        }
        holder.contentLayout.addView(titleView);

        //add detail
        List<String> sub = item.getItems();
        // With a null or empty detail list the row shows only the title.
        if (sub == null || sub.isEmpty()) {
            return;
        }

        for (String str : sub) {
            FrameLayout subView = (FrameLayout) LayoutInflater.from(holder.itemView.getContext()).inflate(R.layout
                .item_wifi_detect_detail, null);
            subView.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, SpUtils.dp2px
                (holder.itemView.getContext(), 44f)));
            TextView leftTextTv = subView.findViewById(R.id.leftTextTv);
            TextView rightTextTv = subView.findViewById(R.id.rightTextTv);
            // Every detail row of one bean gets the same right-hand text and color, because they
            // come from the bean rather than the string; type 1 leaves the right view as inflated.
            if (item.getItemType() != 1) {
                rightTextTv.setBackgroundResource(0);
                rightTextTv.setText(item.getItemText());
                // Status 0 gets green text with wifi_safe_icon_safe; any other status gets red
                // text with wifi_safe_icon_unsafe.
                if (item.getItemStatus() == 0) {
                    //safe color
                    rightTextTv.setTextColor(Color.parseColor("#3FC460"));
                    rightTextTv.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.wifi_safe_icon_safe, 0);
                } else {
                    //unsafe color
                    rightTextTv.setTextColor(Color.parseColor("#FF584A"));
                    rightTextTv.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.wifi_safe_icon_unsafe, 0);
                }
            }

            leftTextTv.setText(str);
            holder.contentLayout.addView(subView);
        }

    }

    static class ItemViewHolder extends RecyclerView.ViewHolder {

        private LinearLayout contentLayout;

        private RotateAnimation loadingAnimation;

        ItemViewHolder(@NonNull View itemView) {
            super(itemView);
            contentLayout = (LinearLayout) itemView.findViewById(R.id.itemViewLay);
            if (loadingAnimation == null) {
                // One full turn about the icon's center every 800 ms at constant speed, repeating
                // without end after a 10 ms start offset.
                loadingAnimation = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f, Animation
                    .RELATIVE_TO_SELF,
                    0.5f);
                loadingAnimation.setInterpolator(new LinearInterpolator());
                loadingAnimation.setDuration(800);
                loadingAnimation.setRepeatCount(RotateAnimation.INFINITE);
                loadingAnimation.setFillAfter(true);
                loadingAnimation.setStartOffset(10);
            }
        }
    }
}
