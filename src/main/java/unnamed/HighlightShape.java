package unnamed;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.binioter.guideview.Component;

/** Hint under the highlighted WiFi row of the first-use guide. */
public class HighlightShape implements Component {
    private final String text;

    public HighlightShape() {
        this("点击WiFi，一键连接");
    }

    /** A white hint with the given text under the highlighted view; the other first-use guides use it. */
    protected HighlightShape(String text) {
        this.text = text;
    }

    @Override
    public View getView(LayoutInflater inflater) {
        TextView hint = new TextView(inflater.getContext());
        hint.setText(text);
        hint.setTextColor(Color.WHITE);
        hint.setTextSize(16);
        return hint;
    }

    @Override
    public int getAnchor() {
        return Component.ANCHOR_BOTTOM;
    }

    @Override
    public int getFitPosition() {
        return Component.FIT_CENTER;
    }

    @Override
    public int getXOffset() {
        return 0;
    }

    @Override
    public int getYOffset() {
        return 10;
    }
}
