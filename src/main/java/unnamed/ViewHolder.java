/*
 * Caches a row's child views by id in a SparseArray, so each found id is looked up only once per
 * holder. get() serves ListView adapters by keeping the holder as the row view's tag. As a
 * RecyclerView.ViewHolder, it is also built directly through the constructor.
 */
package unnamed;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Row holder for list and recycler adapters: finds views by id once and keeps them.
 */
public class ViewHolder extends RecyclerView.ViewHolder {

    private final SparseArray<View> views = new SparseArray<>();
    private Object tag;

    public ViewHolder(View itemView) {
        super(itemView);
    }

    /**
     * ListView form: reuses the holder kept on convertView, or inflates layoutId.
     */
    public static ViewHolder get(Context context, View convertView, ViewGroup parent, int layoutId, int position) {
        // A convertView whose tag is not a ViewHolder is not reused, and a fresh row is inflated.
        if (convertView == null || !(convertView.getTag() instanceof ViewHolder)) {
            // The parent supplies layout params, and false leaves attaching to the list.
            View view = LayoutInflater.from(context).inflate(layoutId, parent, false);
            ViewHolder holder = new ViewHolder(view);
            view.setTag(holder);
            return holder;
        }
        return (ViewHolder) convertView.getTag();
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T findView(int id) {
        View view = views.get(id);
        if (view == null) {
            view = itemView.findViewById(id);
            // A missing id stores null, so later calls search the view tree again.
            views.put(id, view);
        }
        return (T) view;
    }

    public View getItemView() {
        return itemView;
    }

    /**
     * This field is separate from the View tag that get() uses to find the holder.
     */
    public void setTag(Object tag) {
        this.tag = tag;
    }

    public void setText2(int id, CharSequence text) {
        // Throws if the id is missing or the view is not a TextView.
        TextView textView = findView(id);
        textView.setText(text);
    }
}
