/*
 * Binds one app-usage session to a RecyclerView row for a MultiType adapter. onCreateViewHolder
 * inflates the row, the holder looks up its three text views once, and onBindViewHolder fills them
 * with the session's start time, exit time and formatted duration through format string resources.
 */
package unnamed;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garrilix.wifi.R;
import com.garrilix.wifi.utils.DateUtil;

import me.drakeet.multitype.ItemViewBinder;

public class AppUseDetailBinder extends ItemViewBinder<AppUsageSession, AppUseDetailBinder.AppUseDetailViewHolder> {

    @NonNull
    @Override
    protected AppUseDetailViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return new AppUseDetailViewHolder(inflater.inflate(R.layout.item_app_use_detail_item,parent,false));
    }

    @Override
    protected void onBindViewHolder(@NonNull AppUseDetailViewHolder viewHolder, @NonNull AppUsageSession item) {

        // The item is annotated NonNull; this guard still skips binding if a null arrives, and the
        // holder's labels are not cleared in that case.
        if(item == null){
            return;
        }
        viewHolder.startTimeTv.setText(viewHolder.itemView.getContext().getString(R.string.app_use_start,item.getStartTime()));
        viewHolder.exitTimeTv.setText(viewHolder.itemView.getContext().getString(R.string.app_use_exit,item.getEndTime()));
        // The duration goes through DateUtil.formatDuration before it is placed in the format
        // string, while the start and end times are passed in unchanged.
        viewHolder.useTimeTv.setText(viewHolder.itemView.getContext().getString(R.string.app_use_time, DateUtil.formatDuration(item.getDuration())));

    }

    static class AppUseDetailViewHolder extends RecyclerView.ViewHolder{
        private TextView startTimeTv;
        private TextView exitTimeTv;
        private TextView useTimeTv;

        AppUseDetailViewHolder(@NonNull View itemView) {
            super(itemView);

            // The views are looked up once per holder, so rebinding a recycled row reuses these
            // references instead of searching the view tree again.
            startTimeTv = itemView.findViewById(R.id.startTimeTv);
            exitTimeTv = itemView.findViewById(R.id.exitTimeTv);
            useTimeTv = itemView.findViewById(R.id.useTimeTv);

        }
    }
}
