/*
 * Shows a centred, non-cancelable red-pack dialog fragment with an open button and a close button;
 * the close button stays invisible for the first 3.5 seconds, timed by a CountDownTimer started
 * from initViews. Open clicks only notify the listener and leave the dialog up, while close clicks
 * notify and then call dismissAndReset, which cancels the timer before dismissing. startCloseTimer
 * and cancelTimer share the timerRunning flag and countDownTimer field, so a second countdown
 * cannot start while one runs. isShown is set when views are built and cleared on dismissal, and
 * showing follows a remove, show, then state-loss fallback sequence.
 */
package unnamed;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.CountDownTimer;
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
import android.view.animation.AnimationUtils;

import com.garrilix.wifi.R;
import com.garrilix.wifi.utils.LogUtil;

import java.lang.reflect.Field;

public class RandomRedPackDialog extends DialogFragment implements View.OnClickListener {

    private boolean isShown;
    private OnRedPackActionListener listener;
    private View closeView;
    private CountDownTimer countDownTimer;

    /**
     * onOpenClicked does not dismiss the dialog, so closing after an open is left to the listener;
     * onCloseClicked is followed by dismissal here.
     */
    public interface OnRedPackActionListener {
        void onOpenClicked();
        void onCloseClicked();
    }

    private Dialog dialog;
    private Activity activity;
    /**
     * Set by startCloseTimer and cleared by every cancelTimer call, including the one made from
     * onFinish, so the timer can be started again after it completes.
     */
    private boolean timerRunning;
    /**
     * Log tag used only by cancelTimer; the tag parameter of show and showAllowingStateLoss
     * shadows it.
     */
    private String tag = "RandomRedPackDialogFragment";

    public static RandomRedPackDialog newInstance() {
        RandomRedPackDialog fragment = new RandomRedPackDialog();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * The timer is cancelled before dismissal so its onFinish cannot run afterwards against the
     * dismissed view.
     */
    private void dismissAndReset() {
        cancelTimer();
        dismissAllowingStateLoss();
        isShown = false;
    }

    private void initViews(View view) {
        isShown = true;

        closeView = view.findViewById(R.id.closeIv);
        View openView = view.findViewById(R.id.openIv);

        closeView.setOnClickListener(this);
        openView.setOnClickListener(this);
        // closeView must already be assigned, because startCloseTimer does nothing while it is
        // null.
        startCloseTimer();
        openView.setAnimation(AnimationUtils.loadAnimation(activity,R.anim.dialog_double_btn_anim));

        RewardVideoPresenter.getInstance(activity).reloadVideoIfInvalid();
    }


    private void startCloseTimer() {
        if(closeView != null && !timerRunning){
            cancelTimer();
            timerRunning = true;
            closeView.setVisibility(View.INVISIBLE);
            // 3500 ms total with a 1000 ms tick; onTick does nothing, so only onFinish matters: at
            // about 3.5 s the close button becomes visible and cancelTimer resets the timer state.
            countDownTimer = new CountDownTimer(3500, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                }

                @Override
                public void onFinish() {
                    closeView.setVisibility(View.VISIBLE);
                    cancelTimer();
                }
            };
            countDownTimer.start();
        }

    }

    private void cancelTimer() {
        // Logs on every call, including from onFinish and from dismissAndReset, even when no timer
        // exists.
        LogUtil.logError(tag,"cancelTimerOut");
        timerRunning = false;
        if(countDownTimer != null){
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.closeIv:
                if(listener != null){
                    listener.onCloseClicked();
                }
                dismissAndReset();
                break;
            case R.id.openIv:
                if(listener != null){
                    listener.onOpenClicked();
                }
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
        // Same window setup as the other dialog paths here except that no dim amount is set, so
        // the window's default dim applies.
        if (null != dialog && null != activity) {
            dialog.setCanceledOnTouchOutside(false);
            dialog.setCancelable(false);
            Window window = dialog.getWindow();
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.gravity = Gravity.CENTER;
            window.setAttributes(lp);
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }

        View viewFrame = inflater.inflate(R.layout.dialog_random_red_pack, container, false);
        initViews(viewFrame);

        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // 拦截返回键
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    // Consuming the back key leaves the close button, once visible, as the only
                    // way out.
                    return true;
                }
                return false;
            }
        });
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

            // Removing the instance first lets the same fragment be shown again; any exception
            // from the normal show switches to showAllowingStateLoss.
            manager.beginTransaction().remove(this).commit();
            super.show(manager, tag);
        } catch (Exception e){
            showAllowingStateLoss(manager, tag);
        }
    }

    public void setListener(OnRedPackActionListener listener) {
        this.listener = listener;
    }

    public boolean isShown() {
        return isShown;
    }

    /**
     * Sets DialogFragment's private mDismissed false and mShownByMe true by reflection so its
     * dismiss bookkeeping treats the dialog as shown by this call; a field that cannot be set only
     * prints a stack trace, and the add is still committed allowing state loss.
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
}
