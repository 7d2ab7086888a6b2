/*
 * Shows a centred dialog with a transparent background that outside touches and the back key
 * cannot close. Its title is one of four fixed strings chosen by taskType. Confirming calls the
 * listener, stores today's date under a Hawk key chosen by taskType and logs an analytics event.
 * Closing calls the listener, logs a different event and dismisses. The overridden show removes
 * the fragment first and, on failure, falls back to showSafely, which sets DialogFragment's shown
 * state by reflection and commits with state loss allowed.
 */
package unnamed;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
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
import android.widget.ImageView;
import android.widget.TextView;

import com.garrilix.wifi.R;
import com.garrilix.wifi.utils.AnalyticsHelper;
import com.garrilix.wifi.utils.DailyTaskRecords;
import com.orhanobut.hawk.Hawk;

import java.lang.reflect.Field;

public class TaskDialogFragment extends DialogFragment implements View.OnClickListener {

    private TextView okButton;

    private int taskType;

    private DialogListener listener;

    /**
     * Sets taskType and listener directly on the new instance's fields; the class has no setters
     * for them.
     */
    public static TaskDialogFragment newInstance(int taskType, DialogListener listener) {
        TaskDialogFragment fragment = new TaskDialogFragment();
        fragment.taskType = taskType;
        fragment.listener = listener;
        return fragment;
    }

    private void initViews(@NonNull View view) {
        okButton = (TextView) view.findViewById(R.id.btn_ok);
        ImageView closeImg = (ImageView) view.findViewById(R.id.dialog_close);

        TextView title = (TextView) view.findViewById(R.id.title_tv);
        okButton.setOnClickListener(this);
        closeImg.setOnClickListener(this);
        // Types 0 to 3 each get their own title; any other type leaves the layout's default text.
        if (taskType == 0) {
            title.setText("\u5b8c\u62101\u4e2a\u5c0f\u4efb\u52a1\n\u53ef\u65e0\u9650\u6b21\u4f7f\u7528\u5b89\u5168\u68c0\u67e5");
        } else if (taskType == 1) {
            title.setText("\u5b8c\u62101\u4e2a\u5c0f\u4efb\u52a1\n\u53ef\u65e0\u9650\u6b21\u4f7f\u7528\u4fe1\u53f7\u589e\u5f3a");
        } else if (taskType == 2) {
            title.setText("\u5b8c\u62101\u4e2a\u5c0f\u4efb\u52a1\n\u53ef\u65e0\u9650\u6b21\u4f7f\u7528\u7f51\u7edc\u6d4b\u901f");
        }else if (taskType == 3) {
            title.setText("\u5b8c\u62101\u4e2a\u5c0f\u4efb\u52a1\n\u53ef\u65e0\u9650\u6b21\u4f7f\u7528\u7f51\u7edc\u8bca\u65ad");
        }

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Confirm does not dismiss the dialog here. The listener is called before today's date
            // is recorded under the key for taskType, and other types store nothing.
            case R.id.btn_ok:
                if (listener != null) {
                    listener.onConfirm();
                }
                if (taskType == 0) {
                    Hawk.put("KEY_WIFI_DETECT_TASK", DailyTaskRecords.getTodayDate());
                } else if (taskType == 1) {
                    Hawk.put("KEY_WIFI_SIGNAL_TASK", DailyTaskRecords.getTodayDate());
                } else if (taskType == 2) {
                    Hawk.put("KEY_NET_CS_TASK", DailyTaskRecords.getTodayDate());
                } else if (taskType == 3) {
                    Hawk.put("KEY_WIFI_NET_TASK", DailyTaskRecords.getTodayDate());
                }
                AnalyticsHelper.getInstance().trackEventWithUserType(getContext(), "count_click_dialog_video");

                break;
            case R.id.dialog_close:
                if (listener != null) {
                    listener.onClose();
                }

                AnalyticsHelper.getInstance().trackEventWithUserType(getContext(), "count_click_dialog_video_close");
                // Dismissing with state loss allowed avoids the exception a normal dismiss throws
                // after the host has saved its state; any other failure is printed.
                try {
                    dismissAllowingStateLoss();
                } catch (Exception e) {
                    e.printStackTrace();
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
        Dialog dialog = getDialog();
        FragmentActivity activity = getActivity();
        if (dialog != null && activity != null) {
            // Both flags stop outside touches and back from cancelling the dialog. The window is
            // centred with a transparent background, so only the inflated layout is visible.
            dialog.setCanceledOnTouchOutside(false);
            dialog.setCancelable(false);
            Window window = dialog.getWindow();
            WindowManager.LayoutParams params = window.getAttributes();
            params.gravity = Gravity.CENTER;
            window.setAttributes(params);
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }

        View root = inflater.inflate(R.layout.dialog_wifi_task, container, false);
        initViews(root);
        // Consuming every back-key event keeps the key from reaching the dialog at all.
        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    return true;
                }
                return false;
            }
        });
        return root;
    }

    @Override
    public void onDestroy() {

        super.onDestroy();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
    }


    @Override
    public void show(FragmentManager manager, String tag) {
        // Removing this fragment first takes out any existing instance before show adds it again.
        // Both commits throw IllegalStateException once the host's state is saved, which sends
        // control to showSafely.
        try {
            // 先直接显示
            manager.beginTransaction().remove(this).commit();
            super.show(manager, tag);
        } catch (Exception e) {
            // 失败时直接设置 mDismissed 和 mShownByMe 后再显示
            this.showSafely(manager, tag);
        }
    }

    public void showSafely(FragmentManager manager, String tag) {
        try {
            // Sets the private flags that DialogFragment.show would set, so the fragment counts as
            // shown by itself and not dismissed. If a field is missing, the error is printed and
            // the add still happens.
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
        // Committing with state loss allowed lets the add go through after the host has saved its
        // state, but the added fragment may then not be restored.
        ft.commitAllowingStateLoss();
    }


}
