/*
 * A RecyclerView adapter that keeps its own copy of the rows. It inflates layoutId for every row
 * and hands each row and its item to convert. The card click listener is attached to each itemView
 * at bind time but read from the field at click time, so it can be set or changed after rows are
 * bound.
 */
package unnamed;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * RecyclerView adapter over one row layout; subclasses fill each row in convert.
 */
public abstract class BaseRecyclerAdapter<T> extends RecyclerView.Adapter<ViewHolder> {

    public interface OnCardClickListener {
        void onCardClick(RecyclerView.ViewHolder holder, View view, int position);
    }

    /**
     * Context for the LayoutInflater in onCreateViewHolder.
     */
    protected final Activity activity;
    private final int layoutId;
    /**
     * The adapter's own list. Lists passed in are copied, so later changes to the caller's list
     * appear only after setData.
     */
    private final List<T> items = new ArrayList<>();
    private OnCardClickListener cardClickListener;

    public BaseRecyclerAdapter(Activity activity, int layoutId) {
        this(activity, layoutId, null);
    }

    public BaseRecyclerAdapter(Activity activity, int layoutId, List<T> list) {
        this.activity = activity;
        this.layoutId = layoutId;
        if (list != null) {
            items.addAll(list);
        }
    }

    public abstract void convert(ViewHolder holder, T item, int position);

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(activity).inflate(layoutId, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, int position) {
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (cardClickListener != null) {
                    // The position is read at click time rather than bind time, so a shifted row
                    // reports where it is now; it can be RecyclerView.NO_POSITION (-1) while a
                    // layout is pending.
                    cardClickListener.onCardClick(holder, v, holder.getAdapterPosition());
                }
            }
        });
        // after the card listener, so that a row's own listener set in convert stays
        convert(holder, items.get(position), position);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /** Replaces the rows; null empties the list. */
    public void setData(List<T> list) {
        // The identity check keeps a call with this same list object from clearing it before the
        // copy.
        if (list != items) {
            items.clear();
            if (list != null) {
                items.addAll(list);
            }
        }
        // Notifies the whole set, so every row is rebound without per-item animations.
        notifyDataSetChanged();
    }

    public void clear() {
        items.clear();
        notifyDataSetChanged();
    }

    public void setOnCardClickListener(OnCardClickListener listener) {
        this.cardClickListener = listener;
    }
}
