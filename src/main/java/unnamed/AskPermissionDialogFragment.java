/*
 * Shows a centered, dimmed permission prompt whose text is chosen from the permission or settings
 * action it was created with. Tapping the action button closes it and calls the success listener.
 * The permission string survives recreation through the saved instance state: onCreate reads it
 * back before onCreateView passes it to updateContent. show first removes this fragment in a
 * transaction. If a normal show throws, showAllowingStateLoss sets the base class's private shown
 * flags by reflection and adds the fragment with a commit that tolerates state loss.
 */
package unnamed;

import android.Manifest;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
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

import java.lang.reflect.Field;

public class AskPermissionDialogFragment extends DialogFragment implements View.OnClickListener {
    private Dialog dialog;
    private FragmentActivity activity;
    TextView contentText;
    private SuccessListener listener;
    private String permission;


    /**
     * permission must already be set, because updateContent reads it; onCreateView calls this
     * after onCreate has restored it.
     */
    private void initViews(View rootView) {
        contentText = rootView.findViewById(R.id.tv_content);
        TextView text = rootView.findViewById(R.id.tv_action_1);

        text.setOnClickListener(this);
        updateContent();
    }

    private void dismissDialog() {
        dismissAllowingStateLoss();
    }

    /**
     * Matches permission exactly against five settings action constants and the storage read
     * permission; any other value keeps the layout's default text.
     */
    private void updateContent() {
        if (permission.equals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION)) {
            contentText.setText(getString(R.string.overlay_permission));
        } else if (permission.equals(Settings.ACTION_ACCESSIBILITY_SETTINGS)) {
            contentText.setText(getString(R.string.accessibility_setting_permission));
        } else if (permission.equals(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS)) {
            contentText.setText(getString(R.string.listen_notification_permission));
        } else if (permission.equals(Settings.ACTION_MANAGE_WRITE_SETTINGS)) {
            contentText.setText(getString(R.string.write_setting_permission));
        } else if (permission.equals(Settings.ACTION_USAGE_ACCESS_SETTINGS)) {
            contentText.setText(getString(R.string.grant_app_permission));
        } else if (permission.equals(Manifest.permission.READ_EXTERNAL_STORAGE)) {
            contentText.setText(getString(R.string.external_storage_permission));
        }
    }

    /**
     * listener and permission are plain fields, not arguments, so an instance the system recreates
     * has a null listener; permission is restored from the saved instance state.
     */
    public static AskPermissionDialogFragment newInstance(String permission, SuccessListener listener) {
        AskPermissionDialogFragment fragment = new AskPermissionDialogFragment();
        fragment.listener = listener;
        fragment.permission = permission;
        return fragment;
    }

    public interface SuccessListener {
        void onSuccess();
    }


    /**
     * Only the action button reacts. The dialog is dismissed before the listener runs, and with a
     * null listener it is only dismissed.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_action_1) {
            dismiss();
            if (listener != null) {
                listener.onSuccess();
            }
        }
    }

    /**
     * Reads the saved value only when newInstance has not already set one, so a freshly created
     * instance keeps the value it was given.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null && permission == null) {
            permission = savedInstanceState.getString("permission");
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("permission", permission);
    }


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {

        dialog = getDialog();
        activity = getActivity();
        // Window styling runs only when both the dialog and the hosting activity exist.
        if (dialog != null && activity != null) {
            dialog.setCanceledOnTouchOutside(true);
            dialog.setCancelable(true);

            Window window = dialog.getWindow();
            WindowManager.LayoutParams params = window.getAttributes();

            params.gravity = Gravity.CENTER;
            window.setAttributes(params);
            // Behind-dim amount on the 0 to 1 scale, so content under the dialog is strongly
            // darkened.
            window.setDimAmount(0.7f);
            // 背景透明
            window.setBackgroundDrawable(new ColorDrawable(0x00000000));
        }

        View rootView = inflater.inflate(R.layout.dialog_ask_permission, container, false);
        initViews(rootView);


        // Back is consumed and closes the dialog through dismissAllowingStateLoss instead of the
        // default cancel; returning true stops the default handling, and other keys pass through.
        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    dismissDialog();
                    return true;
                }
                return false;
            }
        });

        return rootView;
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        try {
            FragmentTransaction transaction = manager.beginTransaction();
            transaction.remove(this).commit();
            super.show(manager, tag);
        } catch (Exception e) {
            showAllowingStateLoss(manager, tag);
        }
    }

    /**
     * Sets mDismissed to false and mShownByMe to true, the values the support DialogFragment.show
     * sets itself, then adds the fragment with commitAllowingStateLoss. Reflection failures are
     * only printed, and the add still happens.
     */
    public void showAllowingStateLoss(FragmentManager manager, String tag) {
        try {
            Class dialogFragmentClz = DialogFragment.class;
            Field dismissed = dialogFragmentClz.getDeclaredField("mDismissed");
            dismissed.setAccessible(true);
            dismissed.set(this, false);
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        try {
            Class dialogFragmentClz = DialogFragment.class;
            Field shown = dialogFragmentClz.getDeclaredField("mShownByMe");
            shown.setAccessible(true);
            shown.set(this, true);
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        FragmentTransaction ft = manager.beginTransaction();
        ft.add(this, tag);
        ft.commitAllowingStateLoss();
    }
}
