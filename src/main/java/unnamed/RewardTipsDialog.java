/*
 * Shows a top-aligned progress-tip dialog that cannot be canceled and closes itself about 1.5
 * seconds after its view is created. The image and text come from a type code from 1 to 8.
 * showWithType sets the type before showing, because bindView reads it in onCreateView; bindView
 * also writes a matching tip into AppApplication.wifiSuccessTip. When the timer finishes,
 * closeDialog notifies the callback and dismisses with state loss allowed. If show throws,
 * forceShow sets DialogFragment's private flags by reflection and adds the fragment directly.
 */
package unnamed;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.CountDownTimer;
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

import com.bun.miitmdid.R;
import com.garrilix.AppApplication;
import com.garrilix.wifi.utils.PageTracker;

import java.lang.reflect.Field;

/**
 * 消息类型：1 = 安全优化，2 = 网速测速，3 = 手机加速，4 = 手机降温，
 * 5 = 扫描终端，6 = WiFi解锁，7 = 垃圾扫描，8 = 现金红包发送
 */
public class RewardTipsDialog extends DialogFragment implements View.OnClickListener {


    /**
     * Set true when the view is bound and false in onDismiss and closeDialog.
     */
    private boolean isShowing;

    private FragmentActivity activity;

    private TextView titleText;

    private TextView descText;

    private ImageView imageView;

    /**
     * Values outside 1 to 8 leave the layout's default image and text, and leave wifiSuccessTip
     * unchanged.
     */
    private int type;

    private View contentView;

    private CountDownTimer countDownTimer;

    /**
     * Keeps a second timer from starting while one is running.
     */
    private boolean timerRunning;

    private ActionCallback callback;

    private void bindView(View rootView) {
        isShowing = true;
        titleText = rootView.findViewById(R.id.title);
        descText = rootView.findViewById(com.garrilix.wifi.R.id.desc);
        imageView = rootView.findViewById(R.id.image);
        // Each branch sets the image, title, description and shared tip; type 7 alone uses the
        // file_clean image.
        if (type == 1) {
            imageView.setImageResource(com.garrilix.wifi.R.mipmap.pop_pic_yhwl);
            titleText.setText("安全优化中...");
            descText.setText("安全优化需较长时间，看个精彩视频吧");
            AppApplication.wifiSuccessTip = "安全优化中,看个精彩视频吧";
        } else if (type == 2) {
            imageView.setImageResource(com.garrilix.wifi.R.mipmap.pop_pic_yhwl);
            titleText.setText("网速测速中...");
            descText.setText("网速测试需要较长时间，看个精彩视频吧");
            AppApplication.wifiSuccessTip = "网速测速中,看个精彩视频吧";
        } else if (type == 3) {
            imageView.setImageResource(com.garrilix.wifi.R.mipmap.pop_pic_yhwl);
            titleText.setText("正在手机加速中...");
            descText.setText("手机加速需要较长时间，看个精彩视频吧");
            AppApplication.wifiSuccessTip = "手机加速中,看个精彩视频吧";

        } else if (type == 4) {
            imageView.setImageResource(com.garrilix.wifi.R.mipmap.pop_pic_yhwl);
            titleText.setText("手机降温中...");
            descText.setText("手机降温需要较长时间，看个精彩视频吧");
            AppApplication.wifiSuccessTip = "手机降温中,看个精彩视频吧";
        } else if (type == 5) {
            imageView.setImageResource(com.garrilix.wifi.R.mipmap.pop_pic_yhwl);
            titleText.setText("正在扫描终端...");
            descText.setText("扫描设备需要较长时间，看个精彩视频吧");
            AppApplication.wifiSuccessTip = "正在扫描终端,看个精彩视频吧";
        } else if (type == 6) {
            imageView.setImageResource(com.garrilix.wifi.R.mipmap.pop_pic_yhwl);
            titleText.setText("WiFi解锁中...");
            descText.setText("WiFi解锁需要较长时间，看个精彩视频吧");
            AppApplication.wifiSuccessTip = "WiFi解锁中,看个精彩视频吧";
        } else if (type == 7) {
            imageView.setImageResource(com.garrilix.wifi.R.mipmap.pop_pic_file_clean);
            titleText.setText("垃圾扫描中...");
            descText.setText("垃圾扫描需要较长时间，看个精彩视频吧");
            AppApplication.wifiSuccessTip = "垃圾扫描中,看个精彩视频吧";
        } else if (type == 8) {
            imageView.setImageResource(com.garrilix.wifi.R.mipmap.pop_pic_yhwl);
            titleText.setText("现金红包发送中...");
            descText.setText("正在发送现金红包，请稍后.....");
            AppApplication.wifiSuccessTip = "现金红包发送中...";
        }
    }


    private void startCountDown() {
        if (timerRunning) {
            return;
        }
        cancelCountDown();
        timerRunning = true;
        // The timer runs for 1500 ms with a 1000 ms tick; onTick does nothing, so only onFinish
        // matters and it closes the dialog.
        countDownTimer = new CountDownTimer(1500, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
            }

            @Override
            public void onFinish() {
                closeDialog();
                cancelCountDown();
            }
        };
        countDownTimer.start();
    }

    /**
     * The arguments bundle is empty; the type is passed through showWithType.
     */
    public static RewardTipsDialog newInstance() {
        RewardTipsDialog fr = new RewardTipsDialog();
        Bundle args = new Bundle();
        fr.setArguments(args);
        return fr;
    }

    private void cancelCountDown() {
        // The flag is cleared first so that startCountDown can start a new timer afterwards.
        timerRunning = false;
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }

    @Override
    public void onCreate(@Nullable final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull final LayoutInflater inflater, @Nullable final ViewGroup container,
                             @Nullable final Bundle savedInstanceState) {
        Dialog dialog = getDialog();
        activity = getActivity();
        Window window = dialog.getWindow();
        // Window setup is skipped when the fragment has no activity or the dialog has no window;
        // the view is still inflated and bound.
        if (activity != null && window != null) {
            // Touching outside and the cancel gesture are both disabled, so the dialog closes only
            // through closeDialog.
            dialog.setCanceledOnTouchOutside(false);
            dialog.setCancelable(false);
            WindowManager.LayoutParams windowParams = window.getAttributes();
            windowParams.gravity = Gravity.TOP;
            window.setAttributes(windowParams);
            window.setDimAmount(0.8f);
            // A fully transparent background lets the inflated layout draw its own shape.
            window.setBackgroundDrawable(new ColorDrawable(0x00000000));
            PageTracker.trackPage(AppApplication.getInstance(), activity);
        }
        contentView = inflater.inflate(com.garrilix.wifi.R.layout.dialog_reward_tips, container, false);
        bindView(contentView);
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Returning true for BACK consumes that key; all other keys pass through.
                return keyCode == KeyEvent.KEYCODE_BACK;
            }
        });
        // The timer starts with each view creation, and timerRunning keeps duplicates out.
        startCountDown();
        return contentView;
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        isShowing = false;
    }


    @Override
    public void show(FragmentManager manager, String tag) {
        try {
            // Removing this fragment first lets the same instance be shown again without an
            // "already added" failure; an exception such as showing after the state is saved falls
            // through to forceShow.
            manager.beginTransaction().remove(this).commit();
            super.show(manager, tag);
        } catch (Exception ignored) {
            forceShow(manager, tag);
        }
    }

    public void setCallback(ActionCallback callback) {
        this.callback = callback;
    }

    public boolean isShowing() {
        return isShowing;
    }

    public void showWithType(FragmentManager manager, String tag, int type) {
        this.type = type;
        show(manager, tag);
    }

    public void closeDialog() {
        // Order: the flag, then the callback, then the timer, then the dismiss; a dismiss failure
        // is only printed.
        isShowing = false;
        if (callback != null) {
            callback.onDone();
        }
        cancelCountDown();
        try {
            dismissAllowingStateLoss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sets the same two flags that show() sets, then adds the fragment with
     * commitAllowingStateLoss; if the reflection fails, it is printed and the add still runs.
     */
    public void forceShow(FragmentManager fm, String tag) {
        try {
            Field dismissedField = DialogFragment.class.getDeclaredField("mDismissed");
            dismissedField.setAccessible(true);
            dismissedField.set(this, false);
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
        FragmentTransaction ft = fm.beginTransaction();
        ft.add(this, tag);
        ft.commitAllowingStateLoss();
    }
}
