/*
 * Reminder dialog shown centred on a transparent background; creating its view sets visible and
 * stores the Hawk flag KEY_NET_SPEED_REMAIN as true. The OK button and the back key both dismiss
 * with state loss allowed, and onDismiss also clears visible, which isShown reports. show removes
 * this fragment first and falls back to showAllowingStateLoss if the normal show throws.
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
import com.orhanobut.hawk.Hawk;

import java.lang.reflect.Field;

public class SpeedRemainDialog extends DialogFragment implements View.OnClickListener {
    private Activity activity;
    private Dialog dialog;

    private TextView okButton;
    /**
     * True from view creation until dismissDialog or onDismiss; it is read only through isShown.
     */
    private boolean visible;

    private void initViews(View view) {
        visible = true;

        okButton = view.findViewById(R.id.btn_ok);
        okButton.setOnClickListener(this);

        // Written on every view creation, so the flag records that the reminder was displayed, not
        // that OK was pressed.
        Hawk.put("KEY_NET_SPEED_REMAIN", true);
    }

    public static SpeedRemainDialog newInstance() {
        SpeedRemainDialog e = new SpeedRemainDialog();
        e.setArguments(new Bundle());
        return e;
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == R.id.btn_ok) {
            dismissDialog();;
        }
    }

    /**
     * dismissAllowingStateLoss avoids the exception a normal dismiss raises after the host state
     * has been saved; visible is cleared here and again by onDismiss.
     */
    private void dismissDialog() {
        dismissAllowingStateLoss();
        visible = false;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        dialog = getDialog();
        activity = getActivity();

        // Window setup is skipped when either the dialog or the activity is missing.
        if (dialog != null && activity != null) {
            // Touches outside do not close the dialog, while the back key is handled by the key
            // listener below.
            dialog.setCanceledOnTouchOutside(false );
            dialog.setCancelable(true);

            Window window = dialog.getWindow();
            WindowManager.LayoutParams params = window.getAttributes();
            params.gravity = Gravity.CENTER;
            window.setAttributes(params);
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }

        View view = inflater.inflate(R.layout.dialog_speed_remain_tool, container, false);

        initViews(view);

        // Consumes only the back key: it dismisses and returns true so the default cancel does not
        // also run; other keys return false and pass through.
        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if(keyCode ==KeyEvent.KEYCODE_BACK){
                    dismissDialog();;
                    return true;
                }
                return false;
            }
        });

        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        visible = false;
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        try {
            // Removing this fragment first keeps a repeated show of the same instance from failing
            // because it is already added.
            manager.beginTransaction().remove(this).commit();
            super.show(manager, tag);
        } catch (Exception e) {
            showAllowingStateLoss(manager, tag);
        }
    }

    public boolean isShown() {
        return visible;
    }

    /**
     * Reflection failures are only printed; the add transaction is committed either way.
     */
    public void showAllowingStateLoss(FragmentManager manager, String tag) {
        // set the private flags that DialogFragment.show() would set
        try {
            Field dismissed = DialogFragment.class.getDeclaredField("mDismissed");
            dismissed.setAccessible(true);
            dismissed.set(this, false);
        } catch (NoSuchFieldException | IllegalAccessException e) {
            e.printStackTrace();
        }
        try {
            Field shownByMe = DialogFragment.class.getDeclaredField("mShownByMe");
            shownByMe.setAccessible(true);
            shownByMe.set(this, true);
        } catch (NoSuchFieldException | IllegalAccessException e) {
            e.printStackTrace();
        }
        FragmentTransaction ft = manager.beginTransaction();
        ft.add(this, tag);
        ft.commitAllowingStateLoss();
    }
}
