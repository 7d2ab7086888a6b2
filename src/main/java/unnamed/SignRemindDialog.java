/*
 * Shows a dialog that offers to turn on notifications for sign-in reminders, overriding
 * getLayoutId, initViews and onViewReady of BaseRewardDialog and using its inherited fields
 * activity, isLoaded, isDialogShown, shownTag and logTag. initViews fills the tip with the stored
 * sign reward amount and shows the remind button only when notifications are off. The remind
 * button opens the system notification settings, dismisses and records an analytics event. Cancel
 * and no-remind both store KEY_NO_SHOW_REMIND_DIALOG, and cancel also runs handleCancel, which may
 * finish the activity or post an ExitAppEvent. Every dismissal goes through dismissDialog.
 */
package unnamed;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentManager;
import android.text.Html;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garrilix.AppApplication;
import com.garrilix.wifi.R;
import com.garrilix.wifi.bean.ExitAppEvent;
import com.garrilix.wifi.utils.AnalyticsHelper;
import com.garrilix.wifi.utils.DailyTaskRecords;
import com.garrilix.wifi.utils.LogUtil;
import com.garrilix.wifi.utils.PermissionUtil;
import com.orhanobut.hawk.Hawk;

import org.greenrobot.eventbus.EventBus;

public class SignRemindDialog extends BaseRewardDialog implements View.OnClickListener {

    private ImageView closeBtn;
    private TextView remindBtn;
    private TextView cancelBtn;
    private TextView noRemindBtn;
    /**
     * Tries the app notification settings action first, passing package and uid under the platform
     * extra names and under app_package and app_uid. If anything throws, such as no activity
     * handling the action, it opens the app details screen through a package URI. It returns
     * silently when there is no application context, and an exception from the fallback
     * startActivity is not caught.
     */
    private void openNotificationSettings() {
        try {

            Context conteXtext = AppApplication.getContext();
            if(conteXtext == null){
                return;

            }
            ApplicationInfo applicationInfo = conteXtext.getApplicationInfo();
            if(applicationInfo == null){
                return;

            }
            Intent intent = new Intent();
            intent.setAction("android.settings.APP_NOTIFICATION_SETTINGS");
            intent.putExtra("android.provider.extra.APP_PACKAGE", conteXtext.getPackageName());
            intent.putExtra("android.provider.extra.CHANNEL_ID", applicationInfo.uid);
            intent.putExtra("app_package", conteXtext.getPackageName());
            intent.putExtra("app_uid", applicationInfo.uid);
            startActivity(intent);
        }catch (Exception e){
            e.printStackTrace();
            Context conteXtext = AppApplication.getContext();
            if(conteXtext == null){
                return;

            }
            Intent intent = new Intent();
            intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
            intent.setData(Uri.fromParts("package", conteXtext.getPackageName(), null));
            startActivity(intent);
        }
    }
    private void closeActivity() {
        if(activity != null) {
            activity.finish();
        }
    }

    /**
     * Two independent steps run in order. For a user AdCodeIdUtils does not count as old, while
     * KEY_NEW_USER_CLICK_AD is still true (its default), the flag is cleared and the dialog
     * dismissed only if isLoaded. Otherwise the activity is finished when already signed in today
     * and the dialog dismissed. Then, if not signed in today, an ExitAppEvent(true) is posted and
     * dismissal is requested again. Example: an old user not signed in is dismissed, then the
     * event is posted and dismiss is called a second time.
     */
    private void handleCancel(){
        boolean hadsign = DailyTaskRecords.isSignedInToday(4);

        if (!AdCodeIdUtils.isOldUser() && Hawk.get("KEY_NEW_USER_CLICK_AD", true)) {
            Hawk.put("KEY_NEW_USER_CLICK_AD", false);
            if (isLoaded) {
                this.isDialogShown = false;
                dismissDialog();
            }
        } else {
            if (hadsign) {
                closeActivity();
            }
            dismissDialog();
        }
        if(!hadsign){
            // 发送退出应用事件
            EventBus.getDefault().post(new ExitAppEvent(true));
            dismissDialog();
        }
    }

    public static SignRemindDialog newInstance() {
        SignRemindDialog fragment = new SignRemindDialog();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Every dismissal in this class routes through dismissAndRelease(true) of the base class.
     */
    private void dismissDialog() {
        super.dismissAndRelease(true);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.no_remind_btn:
                Hawk.put("KEY_NO_SHOW_REMIND_DIALOG",true);
                dismissDialog();
                break;
            case R.id.qd_cancel_btn:
                Hawk.put("KEY_NO_SHOW_REMIND_DIALOG",true);
                handleCancel();
                break;
            case R.id.qd_remind_btn:
                openNotificationSettings();
                dismissDialog();
                AnalyticsHelper.getInstance().trackEventWithUserType( activity,"count_add_remind");

                break;
            case R.id.dialog_close:
                dismissDialog();
                break;
            default:
                break;
        }

    }


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        // Nothing is shown without a manager; isLoaded is reset and the tag stored before
        // super.show, so each showing starts as not loaded.
        if (manager == null || manager.beginTransaction() == null) {
            return;
        }
        isLoaded = false;
        shownTag = tag;
        LogUtil.logDebug(tag, "===上报模块===");
        super.show(manager, tag);
    }

    @Override
    protected void onViewReady() {

        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    SignRemindDialog.this.dismissDialog();
                    // Returning false leaves the back event unconsumed, so after this dismissal
                    // the dialog's default back handling still runs.
                    return false;
                }
                return false;
            }
        });

    }

    @Override
    protected void initViews(View view) {
        logTag = "SignRemindDialogFragment";
        closeBtn = (ImageView) view.findViewById(R.id.dialog_close);
        remindBtn = (TextView) view.findViewById(R.id.qd_remind_btn);
        cancelBtn = (TextView) view.findViewById(R.id.qd_cancel_btn);
        noRemindBtn = (TextView) view.findViewById(R.id.no_remind_btn);
        RelativeLayout qdTipsLay = (RelativeLayout) view.findViewById(R.id.qd_tips_lay);
        TextView qd_tips1 = (TextView) view.findViewById(R.id.qd_tips1);
        Context context = getContext();
        if (context != null) {
            // The stored amount is cast to String and formatted into an HTML string resource; with
            // nothing stored, the tip shows "20".
            qd_tips1.setText(Html.fromHtml(context.getString(R.string.exit_dialog_tips, (String) Hawk.get("KEY_SIGN_RMB_COUNT", "20"))));

        }
        // The remind button appears only while notifications are disabled, since enabling them is
        // its only action.
        if (PermissionUtil.isNotificationEnabled()) {
            remindBtn.setVisibility(View.GONE);

        } else {
            remindBtn.setVisibility(View.VISIBLE);

        }
        closeBtn.setOnClickListener(this);
        remindBtn.setOnClickListener(this);
        cancelBtn.setOnClickListener(this);
        noRemindBtn.setOnClickListener(this);

    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_sign_remind;
    }


}
