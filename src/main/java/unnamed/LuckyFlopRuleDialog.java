/*
 * Keeps the title and rule text given to showRule in fields and renders them when the view is
 * created, reading the rule text as HTML. So showRule, not plain show, must open the dialog: it
 * sets the fields before the view is built.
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
import android.widget.TextView;

import com.garrilix.wifi.R;

/**
 * The lucky-flop rules: a title and the server's rule text.
 */
public class LuckyFlopRuleDialog extends DialogFragment {

    private String title;
    private String content;

    public static LuckyFlopRuleDialog newInstance() {
        return new LuckyFlopRuleDialog();
    }

    /**
     * Reports whether the fragment is currently added to a manager, so callers can check it before
     * showing the rules again.
     */
    public boolean isDialogVisible() {
        return isAdded();
    }

    public void showRule(FragmentManager manager, String tag, String title, String content) {
        this.title = title;
        this.content = content;
        show(manager, tag);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_lucky_flop_rule, container, false);
        ((TextView) view.findViewById(R.id.titleTv)).setText(title);
        ((TextView) view.findViewById(R.id.contentTv)).setText(content == null ? "" : Html.fromHtml(content));
        view.findViewById(R.id.closeIv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // dismissAllowingStateLoss lets the close button work even after the host has
                // saved its state.
                dismissAllowingStateLoss();
            }
        });
        return view;
    }
}
