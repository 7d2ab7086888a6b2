// Stand-in for GuideView's Component (com.binioter.guideview): a view placed next to the highlighted target.
package com.binioter.guideview;

import android.view.LayoutInflater;
import android.view.View;

public interface Component {
    int FIT_START = 16;
    int FIT_END = 32;
    int FIT_CENTER = 48;

    int ANCHOR_LEFT = 1;
    int ANCHOR_RIGHT = 2;
    int ANCHOR_BOTTOM = 3;
    int ANCHOR_TOP = 4;
    int ANCHOR_OVER = 5;

    int CIRCLE = 0;
    int ROUNDRECT = 1;

    View getView(LayoutInflater inflater);

    /** Side of the target: ANCHOR_*. */
    int getAnchor();

    /** Alignment along that side: FIT_*. */
    int getFitPosition();

    /** dp. */
    int getXOffset();

    /** dp. */
    int getYOffset();
}
