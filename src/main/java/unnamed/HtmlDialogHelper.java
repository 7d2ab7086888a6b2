/*
 * A shared helper that opens a dialog showing HTML inside a ScrollView. show puts the HTML into
 * the dialog's arguments, so it survives the dialog being recreated. HtmlDialog builds its view
 * from those arguments with 16 dp of padding.
 */
package unnamed;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;

/**
 * Shows a piece of server HTML (withdrawal notes, rules) in a scrolling dialog.
 */
public class HtmlDialogHelper {

    private static final HtmlDialogHelper INSTANCE = new HtmlDialogHelper();

    public static HtmlDialogHelper getInstance() {
        return INSTANCE;
    }

    public void show(FragmentManager manager, String tag, String html) {
        HtmlDialog dialog = new HtmlDialog();
        Bundle args = new Bundle();
        args.putString("html", html);
        dialog.setArguments(args);
        dialog.show(manager, tag);
    }

    /**
     * Static and public so the system can recreate it through its no-argument constructor.
     */
    public static class HtmlDialog extends DialogFragment {

        @Nullable
        @Override
        public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
            // Converts 16 dp to pixels; at density 2.0 this gives 32 px.
            int padding = (int) (16 * getResources().getDisplayMetrics().density);
            TextView text = new TextView(inflater.getContext());
            text.setPadding(padding, padding, padding, padding);
            // Missing arguments or a missing html entry give an empty string, so the dialog opens
            // blank.
            String html = getArguments() == null ? "" : getArguments().getString("html", "");
            text.setText(Html.fromHtml(html));
            ScrollView scroll = new ScrollView(inflater.getContext());
            scroll.addView(text);
            return scroll;
        }
    }
}
