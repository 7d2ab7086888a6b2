/*
 * Supplies marquee items: XMarqueeView calls attach, then calls createView and bindItem once for
 * each position below getItemCount.
 */
package com.garrilix.wifi.view;

import android.view.View;

import java.util.List;

/** Items of an XMarqueeView: makes one view per item and fills it. */
public abstract class AdWordBaseAdapter<T> {
    protected List<T> list;
    private XMarqueeView marqueeView;

    public AdWordBaseAdapter(List<T> list) {
        this.list = list;
    }

    /**
     * Replacing the list rebuilds an attached marquee at once; before attach it only stores the
     * list.
     */
    public void setData(List<T> list) {
        this.list = list;
        if (marqueeView != null) {
            marqueeView.setAdapter(this);
        }
    }

    public int getItemCount() {
        // A null list counts as empty.
        return list == null ? 0 : list.size();
    }

    void attach(XMarqueeView marqueeView) {
        this.marqueeView = marqueeView;
    }

    public abstract View createView(XMarqueeView parent);

    public abstract void bindItem(View parent, View v, int position);
}
