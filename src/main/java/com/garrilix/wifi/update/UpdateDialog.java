/*
 * A dialog that cannot be cancelled and shows a new version's title and change log, with an update
 * button, a close button and a progress bar. All setup runs in the constructor, so the views exist
 * as soon as the dialog is constructed. Clicks go to an UpdateListener that is set afterwards, and
 * getProgressBar exposes the bar so the caller can show download progress.
 */
package com.garrilix.wifi.update;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.garrilix.wifi.R;

public class UpdateDialog extends Dialog implements View.OnClickListener {

    private Context context;

    private TextView titleView;
    private TextView descriptionView;
    private TextView updateButton;
    private ImageView closeButton;
    private ProgressBar progressBar;
    private UpdateListener listener;

    private String version;
    private String description;
    private boolean forceUpdate;

    public UpdateDialog(Context context, String version, String description, boolean forceUpdate) {
        super(context, R.style.theme_dialog_common);
        init(context, version, description, forceUpdate);
    }

    private void initViews() {
        // Without a context, every view field stays null; getProgressBar then returns null, so
        // callers must check for it.
        if (context == null) return;
        titleView = findViewById(R.id.dialog_title);
        descriptionView = findViewById(R.id.dialog_description);
        descriptionView.setText(description);
        titleView.setText(context.getString(R.string.update_version, version));
        updateButton = findViewById(R.id.dialog_update);
        closeButton = findViewById(R.id.dialog_close);
        progressBar = findViewById(R.id.dialog_progress);
        // A forced update hides the close button, leaving the update button as the only control on
        // screen in a dialog that cannot be cancelled.
        if (forceUpdate){
            closeButton.setVisibility(View.GONE);
        }else {
            closeButton.setVisibility(View.VISIBLE);
        }

        updateButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);
    }

    private void init(Context context, String version, String description, boolean forceUpdate) {
        this.context = context;
        this.version = version;
        this.description = description;
        this.forceUpdate = forceUpdate;

        // The window feature has to be requested before setContentView, and the content has to be
        // set before initViews looks up its views.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_app_update);
        setCancelable(false);
        initViews();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.dialog_update) {
            if (listener != null) {
                listener.onUpdate();
            }

            // INVISIBLE rather than GONE keeps the button's layout space. An invisible view takes
            // no clicks, so the same update cannot be started twice.
            updateButton.setVisibility(View.INVISIBLE);

        } else if (id == R.id.dialog_close) {
            if (listener != null) {
                listener.onCancel();
            }

            dismiss();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void setCancelable(boolean flag) {
        super.setCancelable(flag);
    }

    @Override
    public void show() {
        super.show();
    }

    public ProgressBar getProgressBar() {
        return progressBar;
    }

    public void setListener(UpdateListener listener) {
        this.listener = listener;
    }

    public interface UpdateListener {
        void onUpdate();

        void onCancel();
    }
}
