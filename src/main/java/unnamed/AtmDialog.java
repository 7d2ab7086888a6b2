/*
 * Shows a centred, non-cancelable dialog fragment that plays three looping Lottie animations and
 * can be closed only by its one button, which notifies an ActionCallback and dismisses.
 * onCreateView sets up the window, inflates the layout, calls initViews, blocks the back key and
 * writes false under the Hawk key KEY_SHOW_ATM_DIALOG each time a view is created. isShown becomes
 * true when the views are built and false on dismissal. show removes the instance and shows it
 * normally, and falls back to a state-loss-tolerant add if that throws.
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

import com.airbnb.lottie.LottieAnimationView;
import com.garrilix.wifi.R;
import com.orhanobut.hawk.Hawk;

import java.lang.reflect.Field;

public class AtmDialog extends DialogFragment implements View.OnClickListener {

    /**
     * True from initViews until onDismiss or dismissAndNotify clears it; isShown() exposes it to
     * callers.
     */
    private boolean isShown;
    private ActionCallback listener;

    private Dialog dialog;
    private Activity activity;

    public static AtmDialog newInstance() {
        AtmDialog fragment = new AtmDialog();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Each animation view gets its own asset folder and JSON file, loops forever and starts at
     * once.
     */
    private void initViews(View view) {
        isShown = true;
        view.findViewById(R.id.goMoneyTv).setOnClickListener(this);

        LottieAnimationView atmmoneyIv = (LottieAnimationView) view.findViewById(R.id.atmMoneyIv);
        LottieAnimationView atmguideIv = (LottieAnimationView) view.findViewById(R.id.atmguideIv);
        LottieAnimationView atmStrIv = (LottieAnimationView) view.findViewById(R.id.atmTextLv);

        atmStrIv.useHardwareAcceleration(true);
        atmStrIv.setImageAssetsFolder("dayatmtext");
        atmStrIv.setAnimation("dayatmtext.json");
        atmStrIv.loop(true);
        atmStrIv.playAnimation();

        atmmoneyIv.useHardwareAcceleration(true);
        atmmoneyIv.setImageAssetsFolder("atmmoney");
        atmmoneyIv.setAnimation("atmmoney.json");
        atmmoneyIv.loop(true);
        atmmoneyIv.playAnimation();

        atmguideIv.useHardwareAcceleration(true);
        atmguideIv.setImageAssetsFolder("atmguide");
        atmguideIv.setAnimation("atmguide.json");
        atmguideIv.loop(true);
        atmguideIv.playAnimation();

        // activity was captured in onCreateView just before this call, so it is null here if the
        // fragment had no activity then.
        RewardVideoPresenter.getInstance(activity).reloadVideoIfInvalid();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.goMoneyTv:
                dismissAndNotify();
                break;
        }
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
        // Window setup runs only when both a dialog and an activity exist; the 0.9 dim nearly
        // hides the screen behind, and the transparent window background lets the layout's own
        // shape show.
        if (null != dialog && null != activity) {
            dialog.setCanceledOnTouchOutside(false);
            dialog.setCancelable(false);
            Window window = dialog.getWindow();
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.gravity = Gravity.CENTER;
            window.setDimAmount(0.9f);
            window.setAttributes(lp);
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }

        View viewFrame = inflater.inflate(R.layout.dialog_atm_layout, container, false);
        initViews(viewFrame);

        // Unlike the block above, this call requires getDialog() to be non-null.
        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // 拦截返回键
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    // Returning true consumes the back key; with setCancelable(false) and no
                    // outside-touch cancel, the button is the only way to close the dialog.
                    return true;
                }
                return false;
            }
        });

        Hawk.put("KEY_SHOW_ATM_DIALOG", false);
        return viewFrame;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        isShown = false;
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        try {

            // Removing the instance first lets the same fragment be shown again; if the normal
            // show throws, for example after the host saved its state, the dialog is added with
            // commitAllowingStateLoss instead.
            manager.beginTransaction().remove(this).commit();
            super.show(manager, tag);
        } catch (Exception e){
            showAllowingStateLoss(manager, tag);
        }
    }

    /**
     * The callback runs before dismissal, and any exception from the dismiss is printed rather
     * than thrown to the caller.
     */
    public void dismissAndNotify() {
        if (listener != null) {
            listener.onDone();
        }
        isShown = false;
        try {
            dismissAllowingStateLoss();

        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public void setListener(ActionCallback listener) {
        this.listener = listener;
    }

    /**
     * Uses reflection to set DialogFragment's private mDismissed to false and mShownByMe to true,
     * so the fragment's dismiss bookkeeping treats it as shown by this call. If either field
     * cannot be set, only the stack trace is printed and the add still proceeds.
     * commitAllowingStateLoss lets the add succeed after onSaveInstanceState.
     */
    public void showAllowingStateLoss(FragmentManager manager, String tag) {
        try {
            Field dismissField = DialogFragment.class.getDeclaredField("mDismissed");
            dismissField.setAccessible(true);
            dismissField.set(this, false);
        } catch (NoSuchFieldException | IllegalAccessException e) {
            e.printStackTrace();
        }
        try {
            Field shownByMeField = DialogFragment.class.getDeclaredField("mShownByMe");
            shownByMeField.setAccessible(true);
            shownByMeField.set(this, true);
        } catch (NoSuchFieldException | IllegalAccessException e) {
            e.printStackTrace();
        }
        FragmentTransaction ft = manager.beginTransaction();
        ft.add(this, tag);
        ft.commitAllowingStateLoss();
    }

    public boolean isShown() {
        return isShown;
    }

}
