/*
 * Expands or collapses a group and then dims the whole list to 0.6 alpha, fading back to full over
 * 200 ms. Adapters for it subclass BaseAnimatedAdapter, whose final child methods pass straight to
 * getRealChildrenCount and getRealChildView.
 */
package com.garrilix.wifi.vfun.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;

/**
 * An ExpandableListView whose groups open and close with a short fade of their rows.
 */
public class AnimatedExpandableListView extends ExpandableListView {

    /**
     * Subclasses implement only the Real methods; the final overrides make the list reach children
     * through them.
     */
    public abstract static class BaseAnimatedAdapter extends BaseExpandableListAdapter {

        public abstract int getRealChildrenCount(int groupPosition);

        public abstract View getRealChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent);

        @Override
        public final int getChildrenCount(int groupPosition) {
            return getRealChildrenCount(groupPosition);
        }

        @Override
        public final View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
            return getRealChildView(groupPosition, childPosition, isLastChild, convertView, parent);
        }
    }

    public AnimatedExpandableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The fade runs whether or not the group changed state; the returned flag is the one from
     * expandGroup.
     */
    public boolean expandGroupWithAnimation(int groupPosition) {
        boolean expanded = expandGroup(groupPosition);
        fadeIn();
        return expanded;
    }

    /**
     * Collapsing plays the same fade back to full alpha as expanding.
     */
    public boolean collapseGroupWithAnimation(int groupPosition) {
        boolean collapsed = collapseGroup(groupPosition);
        fadeIn();
        return collapsed;
    }

    /**
     * Alpha is set before the animation starts, so a second call during a running fade restarts it
     * from 0.6.
     */
    private void fadeIn() {
        setAlpha(0.6f);
        animate().alpha(1f).setDuration(200).start();
    }
}
