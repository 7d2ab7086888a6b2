/*
 * Shows a non-cancelable agreement dialog whose title and text come from an AgreementBean, with
 * clickable links that open the user agreement, privacy policy and third-party SDK pages in
 * WebViewActivity. Callers supply the bean through showWithAgreement before the view is built;
 * without it initViews dismisses the dialog at once. Pressing agree posts a LoginEvent, stores a
 * Hawk flag and notifies the listener, and both buttons then dismiss the dialog. show first
 * removes this fragment from the manager and falls back to showSafely if the normal show throws.
 */
package unnamed;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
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
import android.text.TextUtils;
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

import com.garrilix.AppApplication;
import com.garrilix.wifi.R;
import com.garrilix.wifi.bean.AgreementBean;
import com.garrilix.wifi.bean.LoginEvent;
import com.garrilix.wifi.utils.AnalyticsHelper;
import com.garrilix.wifi.web.WebViewActivity;
import com.orhanobut.hawk.Hawk;

import org.greenrobot.eventbus.EventBus;

import java.lang.reflect.Field;

public class UserAgreementDialog extends DialogFragment implements View.OnClickListener {

    /**
     * Cached in onCreateView and used as the context for link intents; isActivityGone checks it
     * before each launch.
     */
    private Activity activity;
    private TextView contentView;
    /**
     * Held only in this field and not in the arguments bundle, so a fragment recreated by the
     * system has no bean and dismisses itself in initViews.
     */
    private AgreementBean agreement;
    private DialogListener listener;
    /**
     * True from a successful initViews until dismissDialog or onDismiss runs; read through
     * isShown.
     */
    private boolean shown;

    public static UserAgreementDialog newInstance() {
        UserAgreementDialog userAgreementDialog = new UserAgreementDialog();
        Bundle args = new Bundle();
        // The bundle starts empty, and nothing in this class reads it back.
        userAgreementDialog.setArguments(args);
        return userAgreementDialog;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        Dialog dialog = getDialog();
        activity = getActivity();
        // Window setup is skipped when the fragment has no dialog or no activity yet.
        if (dialog != null && activity != null) {
            // Neither touching outside nor the platform cancel path closes the dialog, so the user
            // must press one of the two buttons.
            dialog.setCanceledOnTouchOutside(false);
            dialog.setCancelable(false);
            Window window = dialog.getWindow();
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            layoutParams.gravity = Gravity.CENTER;
            window.setAttributes(layoutParams);
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT)); //设置透明背景色
        }
        View view = inflater.inflate(R.layout.dialog_usergreement, container, false);
        initViews(view);
        // Swallow the back key so the dialog can only be closed by its buttons.
        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                return keyCode == KeyEvent.KEYCODE_BACK;
            }
        });
        return view;
    }

    private void initViews(View view) {
        // With no bean there is nothing to show; dismissAllowingStateLoss avoids an exception if
        // state has already been saved.
        if (agreement == null) {
            dismissAllowingStateLoss();
            return;
        }
        shown = true;
        TextView titleView = view.findViewById(R.id.titleTv);
        TextView agreeBtn = view.findViewById(R.id.btn_agree);
        TextView cancelBtn = view.findViewById(R.id.btn_cancel);
        contentView = view.findViewById(R.id.contentTv);
        TextView agreementLinkView = view.findViewById(R.id.agreementLinkTv);
        titleView.setText(agreement.getTitle());
        String info_guice = agreement.getInfo_guice();
        // The link line is built only when the bean has text; otherwise the view keeps its layout
        // text.
        if (!TextUtils.isEmpty(info_guice)) {
            SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
            spannableStringBuilder.append(info_guice);
            ClickableSpan span1 = new ClickableSpan() {
                @Override
                public void updateDrawState(@NonNull TextPaint ds) {
                    ds.setColor(Color.parseColor("#1C8AFA"));
                    ds.setUnderlineText(false);
                }

                @Override
                public void onClick(@NonNull View widget) {
                    openUserAgreement();
                }
            };

            ClickableSpan span2 = new ClickableSpan() {
                @Override
                public void updateDrawState(@NonNull TextPaint ds) {
                    ds.setColor(Color.parseColor("#1C8AFA"));
                    ds.setUnderlineText(false);
                }

                @Override
                public void onClick(@NonNull View widget) {
                    openPrivacyPolicy();
                }
            };
            // The two links cover the fixed character ranges 4–10 and 11–17 of the bean text, so
            // that text must be at least 17 characters long or setSpan throws
            // IndexOutOfBoundsException.
            spannableStringBuilder.setSpan(span1, 4, 10, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableStringBuilder.setSpan(span2, 11, 17, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            // LinkMovementMethod is needed for taps on a ClickableSpan to reach its onClick; the
            // transparent highlight colour hides the press highlight.
            agreementLinkView.setMovementMethod(LinkMovementMethod.getInstance());
            agreementLinkView.setText(spannableStringBuilder);
            agreementLinkView.setHighlightColor(Color.parseColor("#00000000"));
        }
        agreeBtn.setOnClickListener(this);
        cancelBtn.setOnClickListener(this);
        // Runs after agreement was checked for null above, because setupAgreementText reads it
        // without a check.
        setupAgreementText();
    }

    /**
     * Builds the main body text with five links at fixed offsets; the describe text must be at
     * least 373 characters long or setSpan throws IndexOutOfBoundsException, and any change to
     * that text means moving the offsets with it.
     */
    private void setupAgreementText() {
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
        spannableStringBuilder.append(agreement.getDescribe());

        // Each span colours its link and drops the underline in updateDrawState; spans 1 and 3
        // open the user agreement, 2 and 4 the privacy policy, and 5 the third-party SDK page.
        ClickableSpan span1 = new ClickableSpan() {
            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                ds.setColor(Color.parseColor("#1C8AFA"));
                ds.setUnderlineText(false);
            }

            @Override
            public void onClick(@NonNull View widget) {
                openUserAgreement();
            }
        };

        ClickableSpan span2 = new ClickableSpan() {
            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                ds.setColor(Color.parseColor("#1C8AFA"));
                ds.setUnderlineText(false);
            }

            @Override
            public void onClick(@NonNull View widget) {
                openPrivacyPolicy();
            }
        };

        ClickableSpan span3 = new ClickableSpan() {
            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                ds.setColor(Color.parseColor("#1C8AFA"));
                ds.setUnderlineText(false);
            }

            @Override
            public void onClick(@NonNull View widget) {
                openUserAgreement();
            }
        };

        ClickableSpan span4 = new ClickableSpan() {
            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                ds.setColor(Color.parseColor("#1C8AFA"));
                ds.setUnderlineText(false);
            }

            @Override
            public void onClick(@NonNull View widget) {
                openPrivacyPolicy();
            }
        };

        ClickableSpan span5 = new ClickableSpan() {
            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                ds.setColor(Color.parseColor("#1C8AFA"));
                ds.setUnderlineText(false);
            }

            @Override
            public void onClick(@NonNull View widget) {
                openThirdPartySdk();
            }
        };

        spannableStringBuilder.setSpan(span1, 34, 40, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableStringBuilder.setSpan(span2, 41, 47, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableStringBuilder.setSpan(span3, 275, 281, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableStringBuilder.setSpan(span4, 282, 288, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableStringBuilder.setSpan(span5, 361, 373, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        contentView.setMovementMethod(LinkMovementMethod.getInstance());
        contentView.setText(spannableStringBuilder);
    }

    private void openThirdPartySdk() {
        // Each link is ignored when the host is gone, since starting an activity then would fail.
        if (isActivityGone()) return;
        String url = "";
        if (TextUtils.isEmpty(url)) {
            url = "https://agreement.example/sdk/index.html";
        }
        // The page is passed as "Url" and "Title" extras, with "Task" set to "Login" and
        // "isShowClose" false; the three link methods differ only in URL and title.
        Intent intent = new Intent(activity, WebViewActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("Url", url);
        bundle.putString("Title", "第三方SDK");

        bundle.putString("Task", "Login");
        bundle.putBoolean("isShowClose", false);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    private void openUserAgreement() {
        if (isActivityGone()) return;
        String url = "";
        if (TextUtils.isEmpty(url)) {
            url = "https://agreement.example/yonghu/index.html";
        }
        Intent intent = new Intent(activity, WebViewActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("Url", url);
        bundle.putString("Title", "用户协议");
        bundle.putString("Task", "Login");
        bundle.putBoolean("isShowClose", false);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    private void openPrivacyPolicy() {
        if (isActivityGone()) return;
        String url = "";
        if (TextUtils.isEmpty(url)) {
            url = "https://agreement.example/yinsi/index.html";
        }
        Intent intent = new Intent(activity, WebViewActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("Url", url);
        bundle.putString("Title", "隐私政策");

        bundle.putString("Task", "Login");
        bundle.putBoolean("isShowClose", false);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    private boolean isActivityGone() {
        // True when there is no usable host: no cached activity, an activity being destroyed or
        // finishing, or a fragment that is not added or is detached.
        return activity == null || activity.isDestroyed() || activity.isFinishing() || !isAdded() || isDetached();
    }

    @Override
    public void onClick(View v) {
        // Only the two buttons register this listener; whatever the id, the dialog is dismissed
        // after the switch.
        switch (v.getId()) {
            case R.id.btn_cancel:
                if (listener != null) {
                    listener.onCancel();
                }
                break;
            case R.id.btn_agree:
                // On agree the steps run in this order: post the LoginEvent, set "KEY_SHOW_GUIDE"
                // to false in Hawk, call the listener, then log the "count_xieyi_agree" analytics
                // event.
                EventBus.getDefault().post(new LoginEvent(true, "agree"));
                Hawk.put("KEY_SHOW_GUIDE", false);
                if (listener != null) {
                    listener.onConfirm();
                }
                AnalyticsHelper.getInstance().trackEventWithUserType(AppApplication.getContext(), "count_xieyi_agree");
                break;
        }
        dismissDialog();
    }

    private void dismissDialog() {
        // shown is cleared here as well as in onDismiss, so it reads false right away even though
        // the dismissal transaction runs later.
        dismissAllowingStateLoss();
        shown = false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDismiss(final DialogInterface dialog) {
        super.onDismiss(dialog);
        // Covers dismissals that do not go through dismissDialog, such as the
        // dismissAllowingStateLoss call in initViews.
        this.shown = false;
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        try {
            // Removing this fragment first means a repeated call does not try to add an instance
            // that is already added; if the commit or show throws, for example after state has
            // been saved, showSafely adds it allowing state loss.
            manager.beginTransaction().remove(this).commit();
            super.show(manager, tag);
        } catch (Exception e) {
            showSafely(manager, tag);
        }
    }

    public boolean isShown() {
        return shown;
    }

    // Marks the fragment as shown via reflection and adds it allowing state loss.
    public void showSafely(FragmentManager manager, String tag) {
        try {
            // Resetting mDismissed and setting mShownByMe matches what DialogFragment.show does
            // itself; a missing field only logs a stack trace, and the add still goes ahead.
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
        // Unlike the commit used by show, commitAllowingStateLoss does not throw after
        // onSaveInstanceState.
        ft.commitAllowingStateLoss();
    }

    public void setListener(DialogListener listener) {
        this.listener = listener;
    }

    public void showWithAgreement(FragmentManager fragmentManager, String tag, AgreementBean bean) {
        // The bean must be set before show, because initViews reads it when the view is created.
        agreement = bean;
        show(fragmentManager, tag);
    }

}
