/*
 * Inflates one marquee row per line and fills only its text view, hiding the row's icon and arrow.
 * The text size and colour come from the style string fixed at construction.
 */
package unnamed;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.garrilix.wifi.R;
import com.garrilix.wifi.view.AdWordBaseAdapter;
import com.garrilix.wifi.view.XMarqueeView;

import java.util.List;

/**
 * Plain-text marquee lines (sign-in words). Style "3" is the dialog look, any other the home row.
 */
public class MarqueeAdapter extends AdWordBaseAdapter<String> {

    private final Context context;
    private final String style;

    public MarqueeAdapter(List<String> list, Context context, String style) {
        super(list);
        this.context = context;
        this.style = style;
    }

    @Override
    public View createView(XMarqueeView parent) {
        // Inflated with a null parent, so the marquee view adds the row itself; the layout params
        // of the XML root are therefore not applied.
        return LayoutInflater.from(parent.getContext()).inflate(R.layout.marqueeview_item, null);
    }

    @Override
    public void bindItem(View parent, View v, int position) {
        // Without a context, or for an index outside the list, the row is left as inflated instead
        // of throwing.
        if (context == null || list == null || position < 0 || position >= list.size()) {
            return;
        }
        TextView title = v.findViewById(R.id.marqueeTv);
        v.findViewById(R.id.marqueeIv).setVisibility(View.GONE);
        v.findViewById(R.id.arrowIv).setVisibility(View.GONE);
        // TextUtils.equals tolerates a null style, which falls to the home-row look of 13sp blue
        // text; style "3" only sets 15sp and keeps the layout's colour.
        if (TextUtils.equals("3", style)) {
            title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        } else {
            title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
            title.setTextColor(Color.parseColor("#528EFF"));
        }
        title.setText(list.get(position));
    }
}
