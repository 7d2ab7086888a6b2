/*
 * Renders a fixed array of Config.FUNCTION entries in one of three row layouts picked by the
 * display type, and reports taps to an optional FunctionClickListener. onCreateViewHolder inflates
 * the layout for displayType and records the parent's Context. FunctionViewHolder.bind then uses
 * that Context to resolve string and color resources, so binding depends on a holder having been
 * created first. Which views the inflated layout contains decides whether a row shows a
 * description, action text and background.
 */
package com.garrilix.wifi.vfun.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.garrilix.wifi.R;
import com.garrilix.wifi.vfun.utils.Config;
import com.makeramen.roundedimageview.RoundedImageView;

public class FunctionAdapter extends RecyclerView.Adapter<FunctionAdapter.FunctionViewHolder> {
    private Config.FUNCTION[] functions;
    private Config.TYPE_DISPLAY_ADAPTER displayType;
    private FunctionClickListener listener;
    /**
     * Set in onCreateViewHolder, not in the constructor, and read by every bind.
     */
    private Context context;


    public FunctionAdapter(Config.FUNCTION[] functions, Config.TYPE_DISPLAY_ADAPTER displayType) {
        this.functions = functions;
        this.displayType = displayType;
    }

    @Override
    public int getItemCount() {
        return functions.length;
    }

    @NonNull
    @Override
    public FunctionViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = null;
        context = parent.getContext();
        LayoutInflater inflater = LayoutInflater.from(context);
        // One layout for all rows: viewType is ignored, and only the displayType given at
        // construction picks the layout file.
        if (displayType == Config.TYPE_DISPLAY_ADAPTER.HORIZOLTAL)
            view = inflater.inflate(R.layout.item_function_horizontal, parent, false);
        else if (displayType == Config.TYPE_DISPLAY_ADAPTER.VERTICAL)
            view = inflater.inflate(R.layout.item_function_vertical, parent, false);
        else if (displayType == Config.TYPE_DISPLAY_ADAPTER.SUGGEST)
            view = inflater.inflate(R.layout.item_function_suggest, parent, false);
        return new FunctionViewHolder(view);
    }

    /**
     * May be set or replaced at any time, since clicks read the field when they happen; with a
     * null listener, clicks do nothing.
     */
    public void setOnFunctionClickListener(FunctionClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onBindViewHolder(@NonNull FunctionViewHolder holder, int position) {
        holder.bind(functions[position]);
    }

    public class FunctionViewHolder extends RecyclerView.ViewHolder {
        ImageView icon;
        TextView title;
        TextView description;
        TextView action;
        RoundedImageView background;

        public FunctionViewHolder(@NonNull View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.im_icon);
            title = itemView.findViewById(R.id.tv_title);
            description = itemView.findViewById(R.id.tv_description);
            action = itemView.findViewById(R.id.tv_action);
            // findViewById returns null when the inflated layout lacks that id, which is why bind
            // null-checks description and action.
            background = itemView.findViewById(R.id.view_suggest_left);
        }

        private void onItemClick(Config.FUNCTION function, View view) {
            if (listener != null) listener.onFunctionClick(function);
        }

        public void bind(Config.FUNCTION function) {
            if (function != null) {
                icon.setImageResource(function.icon);
                // The entry holds resource ids, so title, description and action text are resolved
                // through the stored Context.
                title.setText(context.getString(function.title));
                if (description != null) description.setText(context.getString(function.descrition));
                // Only rows whose layout has an action view get the entry's action text, color and
                // background, and those rows hide the icon.
                if (action != null) {
                    action.setTextColor(context.getResources().getColor(function.color));
                    action.setText(context.getString(function.action));
                    background.setImageResource(function.background);

                    icon.setVisibility(View.GONE);
                }

            }
            // Set outside the null check, so a row bound to a null entry still reacts to taps and
            // passes null to onFunctionClick.
            itemView.setOnClickListener(view -> onItemClick(function, view));
        }
    }

    public interface FunctionClickListener {
        void onFunctionClick(Config.FUNCTION function);
    }
}
