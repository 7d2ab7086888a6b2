/*
 * Shows one text row per auto-lock time and highlights the row whose name equals the selected
 * name. A tap first makes the tapped row the selected one, redrawing the list, and then passes it
 * to the listener together with whether it is the last row.
 */
package com.garrilix.wifi.vfun.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garrilix.wifi.vfun.model.LockAutoTime;

import java.util.List;

/**
 * The auto-lock times; the selected one is highlighted, a tap selects and reports it.
 */
public class LockTimeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public interface OnItemClickListener {
        /**
         * isLast is true when the tapped item is at the final position of the list.
         */
        void onItemClick(LockAutoTime info, boolean isLast);
    }

    private final List<LockAutoTime> times;
    private final Context context;
    /**
     * Compared by name; null matches no row.
     */
    private String selectedTime;
    private OnItemClickListener listener;

    public LockTimeAdapter(List<LockAutoTime> times, Context context) {
        this.times = times;
        this.context = context;
    }

    public void setSelectedTime(String selectedTime) {
        this.selectedTime = selectedTime;
        // Rebinds every row so the old highlight goes and the new one shows.
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 14, context.getResources().getDisplayMetrics());
        TextView text = new TextView(context);
        text.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        text.setPadding(pad, pad, pad, pad);
        return new RecyclerView.ViewHolder(text) {
        };
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        final LockAutoTime time = times.get(position);
        // Worked out at bind time, for example position 4 of 5 items gives true.
        final boolean isLast = position == times.size() - 1;
        TextView text = (TextView) holder.itemView;
        text.setText(time.getName());
        // A row is highlighted only when its name is non-null and equal to the selected name; all
        // others are dark grey.
        text.setTextColor(time.getName() != null && time.getName().equals(selectedTime) ? Color.parseColor("#478aff") : Color.DKGRAY);
        text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The selection is updated before the listener is called, so the listener already
                // sees the new highlight state.
                setSelectedTime(time.getName());
                // No listener is called if none has been set.
                if (listener != null) {
                    listener.onItemClick(time, isLast);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return times.size();
    }
}
