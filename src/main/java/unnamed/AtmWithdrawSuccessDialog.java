/*
 * A non-cancelable dialog shown after a withdrawal, listing the amount, the nickname and a service
 * number that can be copied. When its view is created it starts a 10-second countdown. The
 * countdown keeps the copy button disabled, then re-enables it and makes the close icon visible.
 * The first copy click only copies. Each later click also calls the CompletionCallback. Closing by
 * the icon or the back key goes through dismissDialog, which runs the ActionCallback, stops the
 * timer and clears isShowing. show falls back to a reflection-based add with
 * commitAllowingStateLoss when the normal show throws.
 */
package unnamed;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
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
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.garrilix.wifi.R;
import com.garrilix.wifi.utils.LogUtil;

import java.lang.reflect.Field;

public class AtmWithdrawSuccessDialog extends DialogFragment implements View.OnClickListener {
    private String tag = "AtmWithDrawSuccessDialogFragment";
    private ActionCallback dismissListener;
    private boolean isShowing;
    private String money, nickName, kfNumber;
    private Dialog dialog;
    private Activity activity;
    private TextView addKfTv;
    private ImageView closeIv;
    private CountDownTimer countDownTimer;
    private CompletionCallback listener;
    /**
     * Guards startCountDown so a second timer is not started while one runs.
     */
    private boolean timerRunning;
    private int countDown;
    /**
     * 0 until the first copy click, then 1; the CompletionCallback fires only while it is 1.
     */
    private int clickState;

    /**
     * The arguments bundle stays empty; the display data arrives through showWithData fields
     * instead.
     */
    public static AtmWithdrawSuccessDialog newInstance() {
        AtmWithdrawSuccessDialog dialogFragment = new AtmWithdrawSuccessDialog();
        Bundle args = new Bundle();
        dialogFragment.setArguments(args);
        return dialogFragment;
    }

    private void startCountDown() {
        if (addKfTv != null && !timerRunning) {
            // cancelTimer clears timerRunning, so the flag is set only after it.
            cancelTimer();
            timerRunning = true;
            addKfTv.setEnabled(false);
            countDown = 10;
            countDownTimer = new CountDownTimer(10 * 1000, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    // Shows countDown before decrementing it, so the first tick reads "(10s)" and
                    // leaves 9.
                    addKfTv.setText("请认真阅读 (" + countDown + "s)");
                    countDown--;
                }

                @Override
                public void onFinish() {
                    addKfTv.setText("复制微信号");
                    addKfTv.setEnabled(true);
                    closeIv.setVisibility(View.VISIBLE);
                    // Clears the reference and the running flag so a later startCountDown can
                    // start a fresh timer.
                    cancelTimer();
                }
            };
            countDownTimer.start();
        }
    }

    private void initViews(View view) {
        isShowing = true;
        addKfTv = view.findViewById(R.id.addKfTv);
        TextView moneyTv = view.findViewById(R.id.moneyTv);
        TextView nickTv = view.findViewById(R.id.nickTv);
        TextView addKfTipTv = view.findViewById(R.id.text3);
        TextView kfNumTv = view.findViewById(R.id.kfNumTv);
        closeIv = view.findViewById(R.id.closeIv);
        closeIv.setOnClickListener(this);
        addKfTv.setOnClickListener(this);
        moneyTv.setText(Html.fromHtml(getString(R.string.withdraw_money, money)));
        nickTv.setText(nickName);
        addKfTipTv.setText(Html.fromHtml(getString(R.string.withdraw_money_add_kf)));
        // TextUtils.isEmpty is true for both null and "", so either hides the number line.
        if (TextUtils.isEmpty(kfNumber)) {
            kfNumTv.setVisibility(View.GONE);
        } else {
            kfNumTv.setVisibility(View.VISIBLE);
            kfNumTv.setText(getString(R.string.withdraw_money_kf_num, kfNumber));
        }
        // Reset on every view creation, so after recreation the first click again only copies.
        clickState = 0;
        startCountDown();
    }


    private void cancelTimer() {
        LogUtil.logError(tag, "cancelTimerOut");
        timerRunning = false;
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.addKfTv:
                ClipboardManager c = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
                c.setPrimaryClip(ClipData.newPlainText("share", kfNumber));
                addKfTv.setText("已复制，去微信添加");
                // First click: copy, then clickState becomes 1 without notifying. Second and later
                // clicks: copy and call onFinish.
                if (listener != null && clickState == 1) {
                    listener.onFinish();
                }
                clickState = 1;
                break;
            case R.id.closeIv:
                dismissDialog();//点击默认关闭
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
        // The activity is kept for the clipboard lookup in onClick; window tweaks are skipped when
        // the dialog or activity is missing.
        dialog = getDialog();
        activity = getActivity();
        if (dialog != null && activity != null) {
            dialog.setCanceledOnTouchOutside(false);
            dialog.setCancelable(false);
            Window window = dialog.getWindow();
            WindowManager.LayoutParams params = window.getAttributes();
            params.gravity = Gravity.TOP;
            window.setAttributes(params);
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        View view = inflater.inflate(R.layout.dialog_atm_withdraw_add_kf, container, false);
        initViews(view);
        // With setCancelable(false) the back key would not close the dialog, so it is caught here
        // and routed through dismissDialog.
        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    dismissDialog();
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
        isShowing = false;
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        try {
            FragmentTransaction fram = manager.beginTransaction();
            fram.remove(this).commit();
            super.show(manager, tag);
        } catch (Exception e) {
            showAllowingStateLoss(manager, tag);
        }
    }

    public void setListener(CompletionCallback listener) {
        this.listener = listener;
    }

    /**
     * Fields are set before show so initViews can read them when the view is created.
     */
    public void showWithData(FragmentManager manager, String tag, String num, String name, String kfNum) {
        this.money = num;
        this.nickName = name;
        this.kfNumber = kfNum;
        show(manager, tag);
    }

    /**
     * The dismiss callback runs before the timer is cancelled, and a failing
     * dismissAllowingStateLoss is only logged.
     */
    public void dismissDialog() {
        if (dismissListener != null) {
            dismissListener.onDone();
        }
        cancelTimer();
        isShowing = false;
        try {
            dismissAllowingStateLoss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setDismissListener(ActionCallback dismissListener) {
        this.dismissListener = dismissListener;
    }

    public boolean isDialogShowing() {
        return isShowing;
    }

    /**
     * Sets the library's private mDismissed and mShownByMe flags by reflection. It then adds the
     * fragment with commitAllowingStateLoss so the add can go through after state is saved. If a
     * field is missing, the error is printed and the add still proceeds.
     */
    public void showAllowingStateLoss(FragmentManager manager, String tag) {
        try {
            Field dismissed = DialogFragment.class.getDeclaredField("mDismissed");
            dismissed.setAccessible(true);
            dismissed.set(this, false);
        } catch (NoSuchFieldException | IllegalAccessException e) {
            e.printStackTrace();
        }
        try {
            Field shown = DialogFragment.class.getDeclaredField("mShownByMe");
            shown.setAccessible(true);
            shown.set(this, true);
        } catch (NoSuchFieldException | IllegalAccessException e) {
            e.printStackTrace();
        }

        FragmentTransaction ft = manager.beginTransaction();
        ft.add(this, tag);
        ft.commitAllowingStateLoss();
    }
}
