/*
 * Top-anchored dialog fragment with a pulsing share button; tapping it or pressing back notifies
 * the listener and dismisses. onCreateView styles the dialog window, inflates the layout, starts
 * the looping scale animation and writes false to Hawk under KEY_SHOW_ATM_DIALOG; onDestroy
 * cancels the animation. show first removes this fragment if already added. If that fails it falls
 * back to showAllowingStateLoss, which sets DialogFragment's private dismissed and shown fields by
 * reflection and commits with state loss allowed.
 */
package unnamed;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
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
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;

import com.garrilix.wifi.R;
import com.orhanobut.hawk.Hawk;

import java.lang.reflect.Field;

public class ShareDialogFragment extends DialogFragment implements View.OnClickListener {

    /**
     * True from view creation until dismissal; read through isShowing().
     */
    private boolean isShowing;
    private Dialog dialog;
    private Activity activity;
    private ImageView shareButton;
    private AnimatorSet animatorSet;

    /**
     * Attaches an empty arguments bundle; nothing is read back from it.
     */
    public static ShareDialogFragment newInstance() {
        ShareDialogFragment fragment = new ShareDialogFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    private void initShareButton(View view) {
        isShowing = true;
        shareButton = (ImageView) view.findViewById(R.id.share_btn);
        shareButton.setOnClickListener(this);
        // Both axes go 1 → 0.95 → 1.05 and reverse forever, so the button pulses between 0.95 and
        // 1.05; the set's duration and interpolator apply to each child animator.
        animatorSet = new AnimatorSet();
        ObjectAnimator scaleXBig = ObjectAnimator.ofFloat(shareButton, "scaleX", 1f, 0.95f, 1.05f);
        ObjectAnimator scaleYBig = ObjectAnimator.ofFloat(shareButton, "scaleY", 1f, 0.95f, 1.05f);
        scaleXBig.setRepeatCount(ObjectAnimator.INFINITE);
        scaleXBig.setRepeatMode(ObjectAnimator.REVERSE);
        scaleYBig.setRepeatCount(ObjectAnimator.INFINITE);
        scaleYBig.setRepeatMode(ObjectAnimator.REVERSE);
        animatorSet.setInterpolator(new LinearInterpolator());
        animatorSet.setDuration(2000);
        // play().with() starts both scales together so the button keeps its proportions.
        animatorSet.play(scaleXBig).with(scaleYBig);
        animatorSet.start();
    }

    @Override
    public void onClick(View v) {
        // Only the share button is handled; the listener is told before the dialog is dismissed.
        switch (v.getId()) {
            case R.id.share_btn:
                if (listener!=null){
                    listener.onShareClick();
                }
                dismissDialog();
                break;
        }
    }

    private DialogListener listener;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        dialog = getDialog();
        activity = getActivity();
        // Window styling is skipped when there is no dialog or no host activity.
        if (dialog != null && activity != null) {
            dialog.setCanceledOnTouchOutside(true);
            dialog.setCancelable(true);
            Window window = dialog.getWindow();
            WindowManager.LayoutParams windowParams = window.getAttributes();
            // Top gravity pins the dialog to the screen top, 0.85 dims what lies behind, and the
            // transparent background lets only the inflated layout show.
            windowParams.gravity = Gravity.TOP;
            window.setDimAmount(0.85f);
            window.setAttributes(windowParams);
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        View view = inflater.inflate(R.layout.dialog_share_layout, container, false);
        initShareButton(view);
        // Returning true consumes back presses, so they close through dismissDialog and onClose
        // instead of the default cancel.
        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    //监听到返回按钮点击事件
                    if (listener != null) {
                        listener.onClose();
                    }
                    dismissDialog();
                    return true;
                } else {
                    return false;
                }
            }
        });
        // Writes false under this Hawk key each time the view is created.
        Hawk.put("KEY_SHOW_ATM_DIALOG", false);
        return view;
    }

    @Override
    public void onDestroy() {
        // Stops the infinite animation so it does not keep running on the button after
        // destruction.
        if (animatorSet != null) {
            animatorSet.cancel();
        }
        super.onDestroy();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Covers dismissals that bypass dismissDialog, such as a touch outside the dialog.
        isShowing = false;
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        try {
            FragmentTransaction ft = manager.beginTransaction();
            // Removing first lets super.show add the fragment again; any exception, such as
            // committing after the host saved its state, falls back below.
            ft.remove(this).commit();
            super.show(manager, tag);
        } catch (Exception e) {
            showAllowingStateLoss(manager, tag);
        }
    }

    public void dismissDialog() {
        isShowing = false;
        try {
            // Allowing state loss lets dismissal go ahead after the host has saved its state;
            // other failures are only logged.
            dismissAllowingStateLoss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setListener(DialogListener listener) {
        this.listener = listener;
    }

    public void showAllowingStateLoss(FragmentManager manager, String tag) {
        try {
            // Sets the same two private flags that DialogFragment.show sets before adding; a
            // missing field is only logged and the add still happens.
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
        // Committing with state loss avoids the exception that sent show down this path.
        ft.commitAllowingStateLoss();
    }

    public boolean isShowing() {
        return isShowing;
    }
}
