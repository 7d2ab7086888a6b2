/*
 * A centred, non-cancelable DialogFragment that shows HTML content with a single confirm button.
 * showWithContent stores the text both in a field and in the arguments, then shows the dialog.
 * initViews falls back to the arguments when the field is null, so the text survives a recreated
 * fragment. Confirming dismisses first and then calls confirmListener. show falls back to
 * showByReflection when the normal commit throws.
 */
package unnamed;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.Html;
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

public class StopServiceDialog extends DialogFragment implements View.OnClickListener {


    private Activity activity;
    private String content;
    private Dialog dialog;

    private ActionCallback confirmListener;

    /**
     * True from initViews until dismissDialog or onDismiss; read through isShown.
     */
    private boolean shown;


    /**
     * Dismisses while allowing state loss, so it does not throw after the activity has saved its
     * state, then clears the flag.
     */
    private void dismissDialog() {
        dismissAllowingStateLoss();
        shown = false;
    }


    public static StopServiceDialog newInstance() {
        StopServiceDialog signInDialog = new StopServiceDialog();
        Bundle bundle = new Bundle();
        signInDialog.setArguments(bundle);
        return signInDialog;
    }


    private void initViews(View rootView) {
        shown = true;
        TextView contentTV = rootView.findViewById(R.id.contentTV);
        TextView stopNowTV = rootView.findViewById(R.id.submitTv);
        stopNowTV.setOnClickListener(this);

        // Instance fields are not restored when the system recreates a fragment, so the copy in
        // the arguments is used then; null in both places shows empty text.
        if (content == null && getArguments() != null) {
            content = getArguments().getString("content");
        }
        contentTV.setText(Html.fromHtml(content == null ? "" : content));

    }


    @Override
    public void onClick(View view) {
        // Only the submit view is handled. The listener runs after the dismiss is requested, and
        // with a null listener the tap only dismisses.
        if (view.getId() == R.id.submitTv) {
            dismissDialog();
            if (confirmListener != null) {
                confirmListener.onDone();
            }
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedBundleInstance) {
        super.onCreate(savedBundleInstance);


    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedBundleInstance) {
        dialog = getDialog();
        activity = getActivity();
        // Runs only when both dialog and activity exist: no dismiss on outside touch or cancel,
        // centred gravity and a fully transparent background.
        if (dialog != null && activity != null) {
            dialog.setCanceledOnTouchOutside(false);
            dialog.setCancelable(false);
            Window window = dialog.getWindow();
            WindowManager.LayoutParams windowParams = window.getAttributes();
            windowParams.gravity = Gravity.CENTER;
            window.setAttributes(windowParams);
            window.setBackgroundDrawable(new ColorDrawable(0));
        }

        View rootView = inflater.inflate(R.layout.dialog_stop_app_service, container, false);
        initViews(rootView);
        // Consuming KEYCODE_BACK keeps the back key from closing the dialog, so within this class
        // only the submit button dismisses it.
        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                return keyCode == KeyEvent.KEYCODE_BACK;
            }
        });
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        shown = false;
    }


    @Override
    public void show(FragmentManager manager, String tag) {
        try {
            // 普通方式显示失败时改用反射方式显示
            FragmentTransaction transaction = manager.beginTransaction();
            transaction.remove(this).commit();
            super.show(manager, tag);
        } catch (Exception e) {
            showByReflection(manager, tag);
        }
    }

    public void setConfirmListener(ActionCallback confirmListener) {
        this.confirmListener = confirmListener;
    }

    public void showWithContent(FragmentManager manager, String tag, String content) {
        this.content = content;
        // Arguments come from newInstance; without them the text lives only in the field and is
        // lost if the fragment is recreated.
        Bundle args = getArguments();
        if (args != null) {
            args.putString("content", content);
        }
        show(manager, tag);
    }

    public boolean isShown() {
        return shown;
    }

    // 通过反射设置父类私有字段后再提交显示
    public void showByReflection(FragmentManager manager, String tag) {
        // Resets mDismissed to false and mShownByMe to true, printing and skipping a field that is
        // missing or inaccessible, then adds this with commitAllowingStateLoss.
        try {
            Field dismissed = DialogFragment.class.getDeclaredField("mDismissed");
            dismissed.setAccessible(true);
            dismissed.set(this, false);
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        try {
            Field shown = DialogFragment.class.getDeclaredField("mShownByMe");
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
