/*
 * Binds a list of Wi-Fi access points into RecyclerView rows and passes row and arrow taps to
 * optional listeners. The display mode is set at construction. It picks the row layout in
 * onCreateViewHolder and decides which status widgets onBindViewHolder shows. Each bind works out
 * again whether the row is flagged as a free connection, from a config switch, the list size and
 * the row position, and writes that flag back onto the AccessPoint itself. Saved networks whose
 * status summary is neither empty nor the saved text are also reported to the status listener on
 * every bind.
 */
package unnamed;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.garrilix.wifi.R;
import com.garrilix.wifi.v.sample.bean.AccessPoint;

import java.util.List;

public class AccessPointAdapter extends RecyclerView.Adapter<AccessPointAdapter.AccessPointViewHolder> {

    /**
     * Mode 1 inflates the short row layout. Mode 2 shows the state icon instead of the state text.
     * Mode 0 also drives the optional wifiStateText view. The no-arg constructor uses 0.
     */
    private int displayMode;

    public AccessPointAdapter(){
        this(0);
    }

    @Override
    public int getItemCount() {
        // A list that was never set counts as empty, so the adapter can be attached before
        // setAccessPoints is called.
        return accessPoints == null ? 0 : accessPoints.size();
    }

    @Override
    public long getItemId(int position) {
        // The id is the AccessPoint's own hash code, so it depends on how that class defines
        // hashCode.
        return accessPoints.get(position).hashCode();
    }

    public void setArrowClickListener(OnArrowClickListener arrowClickListener) {
        this.arrowClickListener = arrowClickListener;
    }

    private void notifyArrowClick(AccessPoint accessPoint, View view){
        if(arrowClickListener != null){
            arrowClickListener.onArrowClick(accessPoint);
        }
    }

    private void notifyItemClick(AccessPoint accessPoint, View view){
        if(itemClickListener != null){
            itemClickListener.onItemClick(accessPoint);
        }
    }

    public void setItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public void setStatusListener(StatusListener statusListener) {
        this.statusListener = statusListener;
    }

    /**
     * Each listener is optional; when one is null, the matching event does nothing.
     */
    private OnArrowClickListener arrowClickListener;
    private OnItemClickListener itemClickListener;
    private StatusListener statusListener;

    @Override
    public void onBindViewHolder(@NonNull AccessPointViewHolder holder, int position){
        final AccessPoint accessPoint = accessPoints.get(position);
        //wifi name
        holder.nameText.setText(accessPoint.ssid);
        // The number of top positions that can get the free flag grows with list size: 3 for up to
        // 9 entries, 4 up to 15, 5 up to 20, and 6 beyond that. The test uses position <=
        // freeWifiNum, so an 8-entry list flags positions 0 through 3, which is four rows.
        int freeWifiNum = 6;
        int wifiSize = accessPoints.size();
        if(wifiSize <=9){
            freeWifiNum = 3;
        }else if(wifiSize >9 && wifiSize <=15){
            freeWifiNum = 4;
        }else if(wifiSize >15 && wifiSize <=20){
            freeWifiNum = 5;
        }else if(wifiSize >20){
            freeWifiNum = 6;
        }
        // A row is free only when the config switch is 1, its status summary does not contain the
        // connected text, and its position is within the limit above. The value is stored on the
        // AccessPoint, so code that reads freeConn later sees the result of the latest bind.
        accessPoint.freeConn = AppConfigManager.config.getFree_wifi_switch() == 1 && !accessPoint.getStatusSummary().contains(holder.itemView.getContext().getString(R.string.network_wifi_status_connected)) && position <= freeWifiNum;
        // wifi status icon
        if (accessPoint.isSaved()) {
            // freeConn holds the value computed above for this bind.
            if (!accessPoint.freeConn) {
                // Saved rows that are not free show either the icon (mode 2) or the text. Free
                // rows leave these visibilities to the free-row block further down.
                if (displayMode == 2) {
                    holder.stateIcon.setVisibility(View.VISIBLE);
                    holder.stateText.setVisibility(View.GONE);
                } else {
                    holder.stateIcon.setVisibility(View.GONE);
                    holder.stateText.setVisibility(View.VISIBLE);
                }
            }
            // An exact match with the connected string selects the connected icon and hides the
            // extra status line in mode 0.
            if (holder.itemView.getContext().getString(R.string.network_wifi_status_connected).equals(accessPoint.getStatusSummary())) {
                holder.stateIcon.setImageResource(R.mipmap.market_icon_list_conn);
                holder.stateText.setText(accessPoint.getStatusSummary());
                if (displayMode == 0 && holder.wifiStateText != null) {
                    holder.wifiStateText.setVisibility(View.GONE);
                }
            } else {
                // In mode 0, a saved row that is not connected shows a fixed free label when it is
                // flagged free, and its status summary otherwise.
                if (displayMode == 0 && holder.wifiStateText != null) {
                    holder.wifiStateText.setVisibility(View.VISIBLE);
                    if (accessPoint.freeConn) {
                        holder.wifiStateText.setText("免费WiFi");
                    } else {
                        holder.wifiStateText.setText(accessPoint.getStatusSummary());
                    }
                }
                if (!accessPoint.freeConn) {
                    holder.stateIcon.setImageResource(R.mipmap.market_icon_list_save);
                    holder.stateText.setText(accessPoint.getStatusSummary());
                }
            }

            // This fires on every bind, not only when the status changes, so the listener can
            // receive the same access point many times while the list scrolls.
            if (!accessPoint.getStatusSummary().isEmpty() && !holder.itemView.getContext().getString(R.string.network_wifi_status_saved).equals(accessPoint.getStatusSummary())) {
                if (statusListener != null) {
                    statusListener.onStatusChanged(accessPoint);
                }
            }
        } else {
            // Unsaved APs never show a state icon; the state text is kept visible only for rows
            // marked free on this bind.
            holder.stateIcon.setVisibility(View.GONE);
            // Clearing the text matters because holders are recycled and may still hold the status
            // of an earlier row.
            holder.stateText.setText("");
            if (!accessPoint.freeConn) {
                holder.stateText.setVisibility(View.GONE);
            }
        }

        // This repeats the free-row test from the start of the bind with the same inputs, so it
        // gets the same answer. It then sets the free badge: mode 2 reuses the state icon with the
        // saved image, and other modes show the separate stateTextIcon. The state text is hidden
        // in both cases.
        if (AppConfigManager.config.getFree_wifi_switch() == 1 && !accessPoint.getStatusSummary().contains(holder.itemView.getContext().getString(R.string.network_wifi_status_connected)) && position <= freeWifiNum) {
            accessPoint.freeConn = true;
            if (displayMode == 2) {
                holder.stateTextIcon.setVisibility(View.GONE);
                holder.stateIcon.setVisibility(View.VISIBLE);
                holder.stateIcon.setImageResource(R.mipmap.market_icon_list_save);
            } else {
                holder.stateIcon.setVisibility(View.GONE);
                holder.stateTextIcon.setVisibility(View.VISIBLE);

            }
            holder.stateText.setVisibility(View.GONE);
        } else {
            // Rows that are not free hide the badge explicitly, because a recycled holder may
            // still show it from an earlier free row.
            holder.stateTextIcon.setVisibility(View.GONE);
            accessPoint.freeConn = false;
        }
        //wifi signal icon
        if (accessPoint.isSecured) {
            // Secured networks use the lock variant. setImageLevel then picks the drawable for the
            // access point's signal level.
            holder.signalIcon.setImageResource(R.drawable.icon_wifi_signal_lock_level);
        } else {
            holder.signalIcon.setImageResource(R.drawable.icon_wifi_signal_level);
        }
        holder.signalIcon.setImageLevel(accessPoint.getSignalLevel());
        // The listeners are set again on every bind, so a recycled holder always reports the
        // access point it currently shows.
        holder.itemView.setOnClickListener(v -> notifyItemClick(accessPoint,v));
        holder.arrowIcon.setOnClickListener(v -> notifyArrowClick(accessPoint,v));
    }

    /**
     * 设置数据源
     */
    public void setAccessPoints(List<AccessPoint> accessPoints){
        // The caller's list is kept by reference, not copied. notifyDataSetChanged redraws every
        // row, which also works out each free flag again.
        this.accessPoints = accessPoints;
        notifyDataSetChanged();
    }

    private List<AccessPoint> accessPoints;

    @NonNull
    @Override
    public AccessPointViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        // Only mode 1 uses the short layout. The view type argument is ignored because every row
        // uses the same holder class.
        return new AccessPointViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(displayMode == 1 ? R.layout.item_wifi_short : R.layout.item_wifi, viewGroup, false));
    }

    public AccessPointAdapter(int mode) {
        displayMode = mode;
    }

    public interface OnArrowClickListener{
        /**
         * 点击了箭头
         * @param accessPoint 触发事件的wifi基本信息
         */
        void onArrowClick(AccessPoint accessPoint);
    }

    public interface OnItemClickListener{
        /**
         * 点击了Item
         * @param accessPoint 触发事件的wifi基本信息
         */
        void onItemClick(AccessPoint accessPoint);
    }

    public interface StatusListener{
        void onStatusChanged(AccessPoint accessPoint);
    }

    /**
     * Looks up each row view once per holder. wifiStateText is null when the inflated layout has
     * no such view, which is why binding checks it before use.
     */
    static class AccessPointViewHolder extends RecyclerView.ViewHolder{
        TextView nameText;
        TextView stateText;
        ImageView stateIcon;
        ImageView stateTextIcon;
        ImageView signalIcon;
        ImageView arrowIcon;
        TextView wifiStateText;

        public AccessPointViewHolder(View itemView) {
            super(itemView);
            nameText = itemView.findViewById(R.id.tvName);
            stateText = itemView.findViewById(R.id.tvState);
            stateIcon = itemView.findViewById(R.id.ivState);
            stateTextIcon = itemView.findViewById(R.id.tvStateIv);
            signalIcon = itemView.findViewById(R.id.ivSignal);
            arrowIcon = itemView.findViewById(R.id.arrowIv);
            wifiStateText=itemView.findViewById(R.id.wifiStateTv);
        }
    }
}
