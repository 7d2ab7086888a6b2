/*
 * Builds an exit-confirmation dialog whose button styles and cancel behaviour depend on whether
 * notifications are enabled and on whether exit is forced. initViews sets up the window, can grow
 * a stored display count, sets the texts and styles, and records a show event. onClick then routes
 * the two buttons. The cancel button either asks the listener for choice 1, leaving the dialog
 * open, or reports choice 0 and dismisses. The confirm button posts EventWiFiConnAgain and
 * dismisses.
 */
package unnamed;

import android.app.Dialog;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.garrilix.AppApplication;
import com.garrilix.wifi.R;
import com.garrilix.wifi.bean.EventWiFiConnAgain;
import com.garrilix.wifi.utils.DailyTaskRecords;
import com.garrilix.wifi.utils.PermissionUtil;
import com.garrilix.wifi.utils.SpUtils;
import com.garrilix.wifi.utils.AnalyticsHelper;
import com.orhanobut.hawk.Hawk;

import org.greenrobot.eventbus.EventBus;

public class ExitRedDialog extends BaseRewardDialog implements View.OnClickListener {
    private boolean forceExit;
    /**
     * Holds PermissionUtil.isNotificationEnabled as read in initViews.
     */
    private boolean connected;

    private ExitDialogListener listener;
    private TextView cancelText;

    public static ExitRedDialog newInstance() {
        ExitRedDialog dialog = new ExitRedDialog();
        Bundle bundle = new Bundle();
        dialog.setArguments(bundle);
        return dialog;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cancelTv:
                // With no listener set, the cancel button does nothing, not even dismiss.
                if (listener != null) {
                    //未开启权限、没强制退出 都弹免费wifi提醒
                    if (!connected && !forceExit) {
                        // Unlike the other branch, choice 1 leaves the dialog open.
                        listener.onChoice(1);
                    } else {
                        listener.onChoice(0);
                        dismissAndRelease(false);
                    }
                }
                break;
            case R.id.okTv:
                EventBus.getDefault().post(new EventWiFiConnAgain());
                dismissAndRelease(false);
                break;
        }
    }

    public void setListener(ExitDialogListener listener) {
        this.listener = listener;
    }

    /**
     * Changes the label only once the views exist; the flag set before initViews is still used
     * there.
     */
    public void setForceExit(boolean forceExit) {
        this.forceExit = forceExit;
        if (cancelText != null) {
            cancelText.setText("狠心退出");
        }
    }

    @Override
    protected void initViews(View rootView) {
        canDismiss = true;
        Dialog dialog = getDialog();
        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(true);
        Window window = dialog.getWindow();
        if (window != null) {
            window.setDimAmount(0.80f);
            window.setGravity(Gravity.TOP);
        }
        cancelText = rootView.findViewById(R.id.cancelTv);
        TextView okText = rootView.findViewById(R.id.okTv);
        TextView infoText = rootView.findViewById(com.bun.miitmdid.R.id.text2);
        // Reads the stored count, falling back to a fixed default when none is stored.
        int count = Hawk.get("KEY_EXIT_RED_RANDOM", 2983274);
        // When DailyTaskRecords.isDoneToday(30) is false, stores today's date and adds a random
        // amount from 5000 to 20000, then saves it. For example, a stored 100000 plus a draw of
        // 7000 shows and saves 107000.
        if (!DailyTaskRecords.isDoneToday(30)) {
            Hawk.put("KEY_EXIT_RED", DailyTaskRecords.getTodayDate());
            int numberBound = SpUtils.randomBetween(5000, 20000);
            count += numberBound;
            Hawk.put("KEY_EXIT_RED_RANDOM", count);
        }
        infoText.setText("我们已经帮助；" + count + "用户\n成功连接免费WiFi~");
        // Read on every initViews, so the button roles match the setting at show time.
        connected = PermissionUtil.isNotificationEnabled();
        // With notifications on or a forced exit, confirm gets the blue style and cancel becomes a
        // plain exit; otherwise cancel becomes the blue free-WiFi reminder.
        if (connected || forceExit) {
            cancelText.setText("狠心退出");
            cancelText.setTextColor(getResources().getColor(R.color.textColor66));
            cancelText.setBackgroundResource(R.drawable.bg_shape_gary_line_8);
            okText.setBackgroundResource(R.drawable.bg_shape_blue_8);
            okText.setTextColor(Color.WHITE);
        } else {
            cancelText.setText("免费WiFi提醒");
            cancelText.setBackgroundResource(R.drawable.bg_shape_blue_8);
            okText.setBackgroundResource(R.drawable.bg_shape_gary_line_8);
            okText.setTextColor(getResources().getColor(R.color.textColor66));
        }
        cancelText.setOnClickListener(this);
        okText.setOnClickListener(this);
        //埋点
        AnalyticsHelper.getInstance().trackEventWithUserType(AppApplication.getContext(), "count_exit_dialog_show");
    }

    @Override
    protected int getLayoutId() {
        return R.layout.exit_red_dialog_layout;
    }
}
