/*
 * Dialog fragment that shows an installed app's icon, title, version, install date, size and
 * dangerous-permission list from a TaskInfo, with cancel and uninstall buttons. newInstance stores
 * the TaskInfo and listener. onCreateView styles the window, inflates the layout, binds the views
 * and fills them. Both buttons end in onClick, which dismisses the dialog and, for uninstall only,
 * hands the TaskInfo to the listener; the dialog never removes the app itself.
 */
package unnamed;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.garrilix.wifi.R;
import com.garrilix.wifi.bean.TaskInfo;
import com.garrilix.wifi.vfun.adapter.PermissionAdapter;
import com.garrilix.wifi.vfun.utils.AppUtils;
import com.makeramen.roundedimageview.RoundedImageView;

public class AppInfoDialog extends DialogFragment implements View.OnClickListener {
    private Dialog dialog;
    private FragmentActivity activity;
    private TaskInfo taskInfo;
    private PermissionAdapter permissionAdapter;
    RoundedImageView iconImage;
    TextView nameText;
    TextView sizeText;
    TextView versionText;
    TextView dateText;
    RecyclerView permissionList;
    private OnUninstallListener callback;

    /**
     * Info and callback are kept only in fields, not in the arguments Bundle, which is why
     * onCreateView has to check taskInfo for null.
     */
    public static AppInfoDialog newInstance(TaskInfo info, OnUninstallListener callback) {
        AppInfoDialog dialog = new AppInfoDialog();
        dialog.taskInfo = info;
        dialog.callback = callback;

        return dialog;
    }

    /**
     * Must run before fillAppInfo, which writes into these views; both buttons share this
     * fragment's onClick.
     */
    private void bindViews(View view) {
        iconImage = (RoundedImageView) view.findViewById(R.id.im_iconApp);
        nameText = (TextView) view.findViewById(R.id.tv_appname);
        versionText = (TextView) view.findViewById(R.id.tv_version);
        dateText = (TextView) view.findViewById(R.id.tv_date);
        sizeText = (TextView) view.findViewById(R.id.tv_size);
        permissionList = (RecyclerView) view.findViewById(R.id.rcv_permission);
        View cancel = view.findViewById(R.id.tv_cancel);
        View uninstall = view.findViewById(R.id.tv_uninstall);

        cancel.setOnClickListener(this);
        uninstall.setOnClickListener(this);
    }

    /**
     * Icon and title are set before getPackageInfo, so if the package is not installed the
     * exception leaves them shown while version, date, size and permissions keep their layout
     * values. Title and version replace the layout text only when non-empty.
     */
    private void fillAppInfo() throws PackageManager.NameNotFoundException {
        versionText.setSelected(true);
        PackageManager pm = getContext().getPackageManager();
        iconImage.setImageDrawable(taskInfo.getAppinfo().loadIcon(pm));
        if (!TextUtils.isEmpty(taskInfo.getTitle()))
            nameText.setText(taskInfo.getTitle());
        PackageInfo packageInfo = pm.getPackageInfo(taskInfo.getPackageName(), 0);
        if (!TextUtils.isEmpty(packageInfo.versionName))
            versionText.setText(packageInfo.versionName);

        dateText.setText(getString(R.string.date, AppUtils.formatDate(packageInfo.firstInstallTime)));
        sizeText.setText(getString(R.string.size, AppUtils.getAppSize(getActivity(), taskInfo.getPackageName())));

        permissionAdapter = new PermissionAdapter(taskInfo.getLstPermissonDangerous());
        permissionList.setAdapter(permissionAdapter);
    }

    @Override
    public void onClick(View v) {
        // Any click dismisses; only the uninstall button notifies the listener, and with a null
        // listener it just closes.
        if (v.getId() == R.id.tv_uninstall) {
            if (callback != null) {
                callback.onUninstall(taskInfo);
            }
        }
        dismiss();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        dialog = getDialog();
        activity = getActivity();

        // Window styling is skipped when getDialog returns null, as when the fragment is not shown
        // as a dialog.
        if (dialog != null && activity != null) {
            dialog.setCanceledOnTouchOutside(true);
            dialog.setCancelable(true);

            Window window = dialog.getWindow();
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            layoutParams.gravity = Gravity.CENTER | Gravity.CENTER;
            window.setAttributes(layoutParams);
            // A 0.7 dim darkens the screen behind, and the transparent background drops the
            // default dialog frame so only the inflated layout is visible.
            window.setDimAmount(0.7f);
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }

        // A dialog that the system recreates has lost its app and listener, so it closes.
        if (taskInfo == null) {
            dismissAllowingStateLoss();
            return null;
        }
        View view = inflater.inflate(R.layout.dialog_app_infor, null);
        bindViews(view);

        // A missing package is only logged; the dialog still opens with whatever fillAppInfo set
        // before the failure.
        try {
            fillAppInfo();
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        // Back is consumed and dismisses the dialog; other keys fall through to default handling.
        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    dismiss();
                    return true;
                }
                return false;
            }
        });
        return view;
    }

    @Override
    public void show(@NonNull FragmentManager manager, @Nullable String tag) {
        // The given tag is ignored in favour of the class's simple name, so showing again while
        // one instance is already attached to the manager does nothing.
        String tagName = getClass().getSimpleName();

        if (manager.findFragmentByTag(tagName) == null) {
            super.show(manager, tagName);
        }
    }

    /**
     * Receives the TaskInfo when the uninstall button is tapped, just before the dialog dismisses.
     */
    public interface OnUninstallListener {
        void onUninstall(TaskInfo taskInfo);
    }
}
