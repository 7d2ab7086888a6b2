/*
 * Renders one usage-summary row in a multitype RecyclerView list: the binder inflates the summary
 * layout, and the view holder caches its two text views so that each bind only sets text.
 */
package unnamed;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garrilix.wifi.R;
import com.garrilix.wifi.bean.AppUseSum;

import me.drakeet.multitype.ItemViewBinder;

public class AppUseSumViewBinder  extends ItemViewBinder<AppUseSum, AppUseSumViewBinder.SumViewHolder> {
    @NonNull
    @Override
    protected SumViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View root = inflater.inflate(R.layout.item_app_use_detail_sum, parent, false);
        return new SumViewHolder(root);
    }

    @Override
    protected void onBindViewHolder(@NonNull SumViewHolder holder, @NonNull AppUseSum item) {
        if(item==null) return;
        // The row reads as a count of uses followed by an approximate number of minutes; both
        // numbers come straight from the item with no formatting or rounding.
        holder.useSumText.setText("使用次数"+item.getSumNumber()+"次");
        holder.useTimeText.setText("约"+item.getSumTime()+"分钟");
    }

    static class SumViewHolder extends RecyclerView.ViewHolder {
        private TextView useSumText,useTimeText;
        SumViewHolder(@NonNull View itemView) {
            super(itemView);
            useSumText=itemView.findViewById(R.id.useSumTv);
            useTimeText=itemView.findViewById(R.id.useTimeSumTv);
        }
    }
}
