/*
 * Shows a centered help dialog on a transparent background with two numbered description texts,
 * each with a green, non-underlined span whose click does nothing. onCreateView sets up the
 * window, inflates the layout, and wires the close icon and the back key, both of which dismiss
 * with state loss allowed. A shown flag tracks visibility: bindViews sets it, and dismissDialog
 * and onDismiss clear it. show first removes the fragment and falls back to a reflective add if
 * the normal show throws.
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
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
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

/**
 * 帮助说明的dialog
 */

public class HelpDialogFragment extends DialogFragment implements View.OnClickListener {
    /**
     * True from view binding until dismissal; read through isShown.
     */
    private boolean shown;
    private TextView firstDesc,secondDesc;
    private Activity activity;
    private Dialog dialog;
    /**
     * Notified only from the close icon, after dismissal; the back key and outside touch skip it.
     */
    private ActionCallback closeListener;

    /**
     * Allowing state loss lets this run after the host has saved its state; the shown flag is
     * cleared afterwards.
     */
    private void dismissDialog() {
        dismissAllowingStateLoss();
        shown = false;
    }

    private void setupDescriptions() {
        SpannableStringBuilder builder = new SpannableStringBuilder();
        builder.append("1.您可以在WiFi安全连内玩，抽红包，大转盘，猜成语等游戏，获得金币奖励，可直接提现。");
        // The span covers characters 30 to 43 of the first text, end exclusive, so it depends on
        // that exact string; editing the sentence shifts which characters turn green.
        int start=30;
        int end=43;
        builder.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {

            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                ds.setColor(Color.parseColor("#2AC858"));
                ds.setUnderlineText(false);
            }

        },start,end,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // LinkMovementMethod is needed for the ClickableSpan to receive taps; the transparent
        // highlight colour hides the press highlight.
        firstDesc.setMovementMethod(LinkMovementMethod.getInstance());
        firstDesc.setText(builder);
        firstDesc.setHighlightColor(Color.parseColor("#00000000"));
        SpannableStringBuilder builder2 = new SpannableStringBuilder();
        builder2.append("2.本充电app需记住不要退出app进行充电，无法获得金币奖励。您可以在本app关闭屏幕同样能获得金币奖励，电量球满时需要手动释放否则无法继续积累金币。WiFi安全连采用独家充电技术，让充电更快并将充电的电量转换为金币。");
        // Same rule as the first span: characters 76 to 109, end exclusive, tied to this exact
        // string.
        int start2=76;
        int end2=109;
        builder2.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {

            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                ds.setColor(Color.parseColor("#2AC858"));
                ds.setUnderlineText(false);
            }

        },start2,end2,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        secondDesc.setMovementMethod(LinkMovementMethod.getInstance());
        secondDesc.setText(builder2);
        secondDesc.setHighlightColor(Color.parseColor("#00000000"));
    }

    private void bindViews(View view) {
        shown = true;
        firstDesc = view.findViewById(R.id.des_tv_1);
        secondDesc = view.findViewById(R.id.des_tv_2);
        view.findViewById(R.id.closeIv).setOnClickListener(this);
        setupDescriptions();

    }

    public static HelpDialogFragment newInstance(){
        HelpDialogFragment fragment = new HelpDialogFragment();
        Bundle bundle=new Bundle();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.closeIv) {
            dismissDialog();
            if (closeListener != null) {
                closeListener.onDone();
            }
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
        // Window setup runs only when the fragment is shown as a dialog with an attached activity.
        if (dialog != null && activity != null) {
            dialog.setCanceledOnTouchOutside(true);
            dialog.setCancelable(true);
            Window window = dialog.getWindow();
            WindowManager.LayoutParams params = window.getAttributes();
            params.gravity = Gravity.CENTER;
            window.setAttributes(params);
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }

        View view=inflater.inflate(R.layout.help_dialog_layout,container,false);
        bindViews(view);
        // Consuming the back key routes it through dismissDialog instead of the dialog's default
        // cancel; other keys return false and keep their default handling.
        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialogInterface, int i, KeyEvent keyEvent) {
                if (i == KeyEvent.KEYCODE_BACK) {
                    dismissDialog();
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
        // Clears the flag on every dismissal path, including an outside touch, which dismissDialog
        // does not see.
        shown = false;
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        try {
            // Removes any existing instance of this fragment from the manager before showing it
            // again; if either step throws, for example after state is saved, the fallback adds it
            // with state loss allowed.
            manager.beginTransaction().remove(this).commit();
            super.show(manager, tag);
        } catch (Exception e) {
            showWithFallback(manager, tag);
        }
    }

    public boolean isShown() {
        return shown;
    }

    /**
     * Sets DialogFragment's internal show state via reflection, then adds the fragment allowing state loss.
     */
    public void showWithFallback(FragmentManager manager, String tag) {
        // Resets the private fields that super.show would set, so DialogFragment treats the
        // fragment as shown by itself when it later dismisses; if a field is missing or
        // inaccessible, the stack trace prints and the add still happens.
        try {
            Field mDismissed = DialogFragment.class.getDeclaredField("mDismissed");
            mDismissed.setAccessible(true);
            mDismissed.set(this, false);
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        try {
            Field mShownByMe = DialogFragment.class.getDeclaredField("mShownByMe");
            mShownByMe.setAccessible(true);
            mShownByMe.set(this, true);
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
