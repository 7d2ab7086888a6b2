/*
 * Shows a dialog built from dialog_request_flow_permission. It can be left only through its two
 * buttons, because outside touches and the back key are ignored. OK dismisses and then forwards
 * the click to the confirm listener; the close icon only dismisses. The showing flag is raised
 * when the view is built and cleared on dismissal. show tries the normal path first. If that
 * throws, it sets the support library's private shown and dismissed flags by reflection and adds
 * the fragment allowing state loss.
 */
package unnamed;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.garrilix.wifi.R;
import com.garrilix.wifi.utils.AnalyticsHelper;

import java.lang.reflect.Field;

public class RequestFlowPermissionDialog extends DialogFragment implements View.OnClickListener {
    private TextView okButton;
    private Activity activity;
    // 是否正在显示
    private boolean showing;
    private Dialog dialog;

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_ok:
                // Dismissal happens before the confirm listener runs, and the listener receives
                // the OK view as its argument.
                dismissDialog();
                if(confirmListener != null){
                    confirmListener.onClick(okButton);
                }
                break;
            case R.id.closeIv:
                dismissDialog();
                break;
        }
    }

    private void dismissDialog() {
        // Allowing state loss lets the dismissal go through even after the host has saved its
        // state.
        dismissAllowingStateLoss();
        showing = false;
        if (dismissListener != null) {
            dismissListener.onDone();
        }
    }

    public static RequestFlowPermissionDialog newInstance() {
        RequestFlowPermissionDialog dialog = new RequestFlowPermissionDialog();
        Bundle args = new Bundle();
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        dialog = getDialog();
        Activity activity = getActivity();
        this.activity = activity;
        // Window styling is applied only when both the dialog and its Activity exist. The
        // transparent background leaves only the inflated layout visible.
        if (dialog != null && activity != null) {
            dialog.setCanceledOnTouchOutside(false);
            dialog.setCancelable(false);
            Window window = dialog.getWindow();
            WindowManager.LayoutParams params = window.getAttributes();
            params.gravity = Gravity.CENTER;
            window.setAttributes(params);
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        View root = inflater.inflate(R.layout.dialog_request_flow_permission, container, false);
        initViews(root);
        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Returning true for the back key consumes both its down and up events, so back
                // never closes the dialog; other keys pass through.
                return keyCode == KeyEvent.KEYCODE_BACK;
            }
        });
        return root;
    }

    private void initViews(View root) {
        // Marked as showing when the view is built, not when show is called.
        showing = true;

        okButton = (TextView) root.findViewById(R.id.btn_ok);
        View closeIcon = root.findViewById(R.id.closeIv);
        okButton.setOnClickListener(this);
        closeIcon.setOnClickListener(this);

        // Logs a show event every time the view is created.
        AnalyticsHelper.getInstance().trackEventWithUserType(activity,"count_show_syqx");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        showing = false;
    }

    @Override
    public void show(final FragmentManager manager,
                     final String tag) {
        try {
            // Removing any earlier instance of this fragment first keeps it from being added
            // twice. If either commit throws, for example after the host has saved its state, the
            // catch falls back to showAllowingStateLoss.
            manager.beginTransaction()
                    .remove(this)
                    .commit();
            super.show(manager, tag);
        } catch (Exception e) {
            showAllowingStateLoss(manager, tag);
        }
    }

    private ActionCallback dismissListener;

    private View.OnClickListener confirmListener;
    public void setConfirmListener(View.OnClickListener callback) {
        confirmListener = callback;
    }

    public void showAllowingStateLoss(FragmentManager manager, String tag) {
        try {
            // Sets mDismissed to false and mShownByMe to true, the private flags the regular show
            // path sets. If a field is missing, only a stack trace is printed and the add still
            // goes ahead.
            final Field dismissed = DialogFragment.class.getDeclaredField("mDismissed");
            dismissed.setAccessible(true);
            dismissed.set(this, false);
        } catch (NoSuchFieldException | IllegalAccessException e) {
            e.printStackTrace();
        }
        try {
            final Field shown = DialogFragment.class.getDeclaredField("mShownByMe");
            shown.setAccessible(true);
            shown.set(this, true);
        } catch (NoSuchFieldException | IllegalAccessException e) {
            e.printStackTrace();
        }
        FragmentTransaction ft = manager.beginTransaction();
        ft.add(this, tag);
        ft.commitAllowingStateLoss();
    }

    public boolean isShown() {
        return showing;
    }
}
