/*
 * Shows the about screen with the app version and an account-destruction flow built from two
 * dialogs. The confirm button of the first dialog stays disabled until a one-second tick chain on
 * MainThreadPoster runs out, and confirming sends the stored sid to DestroyAccountModel. A 200
 * result, or a failure message containing "timeout", swaps in a non-cancelable exit dialog whose
 * button unlocks the same way and then clears sid, posts LogoutEvent(true) and finishes. The
 * fields dialog, rightButton, exitButton and both counters carry state between these steps.
 */
package com.garrilix.wifi.main.activity;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.gyf.immersionbar.ImmersionBar;
import com.garrilix.base.BaseActivity;
import com.garrilix.wifi.R;
import com.garrilix.wifi.bean.LogoutEvent;
import com.garrilix.wifi.utils.LogUtil;
import com.garrilix.wifi.utils.PrefsHelper;
import com.garrilix.wifi.utils.SpUtils;
import com.garrilix.wifi.utils.ToastUtils;
import com.garrilix.wifi.view.CustomDialog;
import com.garrilix.wifi.view.LoadingDialog;

import org.greenrobot.eventbus.EventBus;

import unnamed.BaseRunnable;
import unnamed.DestroyAccountModel;
import unnamed.LogoutCallback;
import unnamed.MainThreadPoster;

public class AboutActivity extends BaseActivity {
  TextView versionText;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.about_layout);
    initImmersionBar();
    // The dialogs and the logout request read this field, so it has to be set here before any
    // click can reach them.
    context = this;
    ImageView imageView = findViewById(R.id.about_back);
    Button destroyAccountButton = findViewById(R.id.destroyAccountBtn);
    imageView.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        AboutActivity.this.finish();
      }
    });
    destroyAccountButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        showDestroyAccountDialog();
      }
    });
    versionText = findViewById(R.id.soft_versionName);
    versionText.setText("版本: " + SpUtils.getVersionName(context));
  }


  @Override
  public boolean onKeyDown(int i, KeyEvent keyEvent) {
    // 4 is KeyEvent.KEYCODE_BACK. Other keys get the default handling, while back finishes the
    // screen and reports the key as handled.
    if (i != 4) {
      return super.onKeyDown(i, keyEvent);
    }
    finish();
    return true;
  }

  /**
   * Counts the seconds left before the destroy dialog's confirm button unlocks. It is reset to 5
   * each time the dialog opens.
   */
  private int countdown;

  private void showDestroyAccountDialog() {
    dialog = new CustomDialog(this, true);
    dialog.setCanceledOnTouchOutside(true);
    View view = View.inflate(context, R.layout.dialog_destroy_account, null);
    Button leftBtn = (Button)view.findViewById(R.id.leftBtn);
    rightButton = (Button)view.findViewById(R.id.rightBtn);
    // With countdown at 5, startRightCountdown schedules ticks at 5, 4, 3, 2, 1 and 0. The button
    // enables when the value reaches -1, about six seconds after the dialog opens.
    rightButton.setEnabled(false);
    countdown = 5;
    startRightCountdown();
    leftBtn.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        dialog.dismiss();
      }
    });
    rightButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        logout();
      }
    });
    dialog.setContentView(view);
    dialog.show();
  }

  private void startRightCountdown() {
    // Each call either schedules one more tick or, once the counter is negative, ends the chain by
    // enabling the current button.
    if (countdown >= 0) {
      final Button button = rightButton;
      MainThreadPoster.postDelayed(new BaseRunnable() {
        @Override
        public void run() {
          // Reopening the dialog replaces rightButton, so a tick from an older chain stops here.
          // Without this check two chains would decrement the shared counter together.
          if (button != rightButton)
            return;
          countdown--;
          startRightCountdown();
        }
      }, 1000);
    } else {
      if (rightButton != null)
        rightButton.setEnabled(true);
    }
  }

  private void startExitCountdown() {
    // This is the same one-second chain as startRightCountdown, here driving exitButton from
    // exitCountdown.
    if (exitCountdown >= 0) {
      MainThreadPoster.postDelayed(new BaseRunnable() {
        @Override
        public void run() {
          exitCountdown--;
          startExitCountdown();
        }
      }, 1000);
    } else {
      if (exitButton != null)
        exitButton.setEnabled(true);
    }
  }

  private CustomDialog dialog;
  Context context;
  private long startTime;

  private void logout() {
    final LoadingDialog loadingDialog = new LoadingDialog(context, "正在注销...", false, true);
    startTime = System.currentTimeMillis();
    LogUtil.logDebug("AboutActivity", "Time Start" + startTime);
    DestroyAccountModel destroyAccountModel = new DestroyAccountModel(new LogoutCallback() {
      @Override
      public void onResult(int code, String message) {
        // The callback can arrive after the screen has closed, and returning early keeps it from
        // touching dialogs on a finishing activity.
        if (isFinishing() || isDestroyed())
          return;
        loadingDialog.dismiss();
        // Only code 200 counts as success, and any other code shows the server message as a toast.
        if (code == 200) {
          showLogoutDialog();
        } else {
          ToastUtils.showToast(message);
        }
      }

      @Override
      public void onFailure(String error) {
        if (isFinishing() || isDestroyed()) {
          return;
        }
        loadingDialog.dismiss();
        // a timeout is treated as a completed request
        if (!TextUtils.isEmpty(error) && error.contains("timeout")) {
          showLogoutDialog();
        } else {
          ToastUtils.showToast("网络连接失败，请重试...");
        }
      }
    });
    // The outcome comes back only through the callback above, which dismisses the loading dialog
    // in both paths.
    destroyAccountModel.destroyAccount(SpUtils.getString("sid", context));
  }

  private Button rightButton;
  private Button exitButton;
  private int exitCountdown;

  private void showLogoutDialog() {
    if (dialog != null) {
      dialog.dismiss();
    }
    // Unlike the first dialog, this one ignores outside taps and keeps exitButton disabled through
    // the same countdown from 5 down to -1.
    CustomDialog customDialog = new CustomDialog(this, false);
    customDialog.setCanceledOnTouchOutside(false);
    View view = View.inflate(context, R.layout.dialog_destroy_account_exit, null);
    exitButton = view.findViewById(R.id.exitBtn);
    exitButton.setEnabled(false);
    exitCountdown = 5;
    startExitCountdown();
    exitButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        customDialog.dismiss();
        // The sid is blanked before LogoutEvent(true) is posted, so the write is issued before
        // subscribers react to the event.
        PrefsHelper.getInstance(context).putString2("sid", "");
        EventBus.getDefault().post(new LogoutEvent(true));
        AboutActivity.this.finish();
      }
    });
    customDialog.setContentView(view);
    customDialog.show();
  }

  /**
   * Sets white status and navigation bars with dark status icons and keyboard-aware fitting; none
   * of it applies until init() is called.
   */
  private void initImmersionBar() {
    ImmersionBar with = ImmersionBar.with(this);
    with.statusBarColorTransform("#ffffff");
    with.keyboardEnable(true);
    with.fitsSystemWindows(true);
    with.statusBarColor("#ffffff");
    with.navigationBarColor("#ffffff");
    with.statusBarDarkFont(true, 0.2f);
    with.init();
  }
}
