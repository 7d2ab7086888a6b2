/*
 * Shows a centered dialog that reports a withdrawal amount and nickname and cannot be cancelled by
 * touch outside, with its close button disabled through a five-second countdown. Callers set a
 * callback and then call showWithInfo, which stores the amount and nickname before show() so that
 * onCreateView and initViews can fill the text when the view is built. The two values also go into
 * saved instance state and come back in onCreate, because the arguments bundle stays empty. The
 * showing flag turns true when the views are set up and false on dismissal or close. The close
 * button runs the callback, while Back dismisses without it.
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
import com.garrilix.wifi.utils.LogUtil;

import java.lang.reflect.Field;

/**
 * ATM提现结果弹框
 */
public class AtmWithDrawSuccessDialogFragment extends DialogFragment
        implements View.OnClickListener {
    /**
     * Seconds shown on the close button; set to 5 at each countdown start and decremented once per
     * tick.
     */
    private int countdown;
    /**
     * Stops startCountDown from starting a second timer while one runs; cancelTimer clears it.
     */
    private boolean timerRunning;
    private String tag = "AtmWithDrawSuccessDialogFragment";
    private TextView closeView;
    private CountDownTimer timer;
    private Activity activity;
    private Dialog dialog;
    private String amount;
    private String nickName;
    private boolean showing;
    private ActionCallback callback;

    /**
     * Runs from onCreateView, so amount and nickName must already be set; the money text is a
     * format resource filled with amount and parsed as HTML.
     */
    private void initViews(View view) {
        showing = true;
        closeView = view.findViewById(R.id.closeTv);
        TextView moneyTv = view.findViewById(R.id.moneyTv);
        TextView nickTv = view.findViewById(R.id.nickTv);
        TextView text3 = view.findViewById(R.id.text3);

        closeView.setOnClickListener(this);
        moneyTv.setText(Html.fromHtml(getString(R.string.withdraw_money, amount)));
        nickTv.setText(nickName);
        text3.setText(Html.fromHtml(getString(R.string.withdraw_money_des)));

        startCountDown();
    }

    /**
     * Clears the running flag as well as stopping the timer, so startCountDown can start again
     * later; with no timer it only resets the flag.
     */
    private void cancelTimer() {
        LogUtil.logError(tag, "cancelTimerOut");
        timerRunning = false;
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    private void startCountDown() {
        if (closeView == null || timerRunning) {
            return;
        }
        // cancelTimer resets timerRunning, so the flag has to be set after this call, not before
        // it.
        cancelTimer();
        timerRunning = true;
        closeView.setEnabled(false);
        countdown = 5;
        // Five seconds with one-second ticks, during which the button stays disabled; each tick
        // shows the current count and then decrements it, so the first tick reads 5s, the next 4s,
        // and so on.
        timer = new CountDownTimer(5 * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                closeView.setText("\u597d\u7684\uff0c\u660e\u5929\u7ee7\u7eed" + " " +
                        "(" + countdown + "s" + ")");
                countdown--;
            }

            @Override
            public void onFinish() {
                // At finish the label drops the seconds suffix and the button becomes usable;
                // cancelTimer then clears the timer reference and the running flag.
                closeView.setText("\u597d\u7684\uff0c\u660e\u5929\u7ee7\u7eed");
                closeView.setEnabled(true);
                cancelTimer();
            }
        };
        timer.start();
    }

    /**
     * Arguments stay empty. The amount and nickname live in fields set by showWithInfo and are
     * kept in the saved instance state.
     */
    public static AtmWithDrawSuccessDialogFragment newInstance() {
        AtmWithDrawSuccessDialogFragment fragment =
                new AtmWithDrawSuccessDialogFragment();
        final Bundle bundle = new Bundle();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.closeTv) {
            closeWithCallback();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            amount = savedInstanceState.getString("amount");
            nickName = savedInstanceState.getString("nickName");
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("amount", amount);
        outState.putString("nickName", nickName);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // Window setup runs only when a dialog and an activity are both present: no cancel by
        // touch outside or by the framework, centered, with a transparent background so only the
        // inflated layout is drawn.
        dialog = getDialog();
        activity = getActivity();
        if (dialog != null && activity != null) {
            dialog.setCanceledOnTouchOutside(false);
            dialog.setCancelable(false);
            Window window = dialog.getWindow();
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.gravity = Gravity.CENTER;
            window.setAttributes(lp);
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }

        View view = inflater.inflate(R.layout.dialog_atm_withdraw_success, container, false);
        initViews(view);
        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Back cancels the timer and dismisses without calling the callback.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    cancelTimer();
                    dismissAllowingStateLoss();
                    return false;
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
        showing = false;
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        // Removes this fragment from the manager before showing it; if the removal or show throws,
        // the reflection path adds it instead.
        try {
            manager.beginTransaction().remove(this).commit();
            super.show(manager, tag);
        } catch (Exception e) {
            //失败时改用反射方式显示
            showByReflection(manager, tag);
        }
    }

    //通过反射设置 DialogFragment 的显示状态后添加到 FragmentManager
    public void showByReflection(FragmentManager manager, String tag) {
        // Each private DialogFragment field is written in its own try, so a missing or
        // inaccessible field only prints a stack trace and the add below still happens.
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

        // commitAllowingStateLoss lets the add go through even after the host state has been
        // saved, though the change may then not be restored.
        FragmentTransaction ft = manager.beginTransaction();
        ft.add(this, tag);
        ft.commitAllowingStateLoss();
    }

    public void setCallback(ActionCallback callback) {
        this.callback = callback;
    }

    public boolean isShowingDialog() {
        return showing;
    }

    public void showWithInfo(FragmentManager fragmentManager, String tag, String amount, String nickName) {
        this.amount = amount;
        this.nickName = nickName;
        show(fragmentManager, tag);
    }

    public void closeWithCallback() {
        // The callback runs first, then the timer stops and showing is cleared; an exception from
        // dismissal is caught and only printed.
        if (callback != null) {
            callback.onDone();
        }
        cancelTimer();
        showing = false;

        try {
            dismissAllowingStateLoss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
