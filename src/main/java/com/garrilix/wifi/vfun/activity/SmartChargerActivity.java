/*
 * Screen for the smart-charging feature. It shows either a splash panel or the settings content,
 * and keeps a master switch, four sub-switches (Wi-Fi, brightness, Bluetooth, sync) and a
 * charging-finish switch in step with AppPrefs. The toolbar starts a permission chain that holds
 * one Callable at a time in pendingActions. The chain asks for usage access and then
 * write-settings access, each through a dialog and a system settings page. It resumes from
 * onActivityResult or onRequestPermissionsResult by running the held action, and its last step
 * restarts this activity.
 */
package com.garrilix.wifi.vfun.activity;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.gyf.immersionbar.ImmersionBar;
import com.garrilix.base.BaseActivity2;
import com.garrilix.wifi.R;
import com.garrilix.wifi.main.activity.SettingGuideActivity;
import com.garrilix.wifi.vfun.utils.AppPrefs;
import com.garrilix.wifi.vfun.utils.Config;
import com.garrilix.wifi.vfun.utils.PermissionUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import unnamed.AskPermissionDialogFragment;

/**
 * Describe:智能充电
 */
public class SmartChargerActivity extends BaseActivity2 implements View.OnClickListener {

    /**
     * Holds the splash panel shown before the feature is turned on, the main settings content, and
     * the container whose enabled state and alpha follow the master switch.
     */
    View splashView, contentView, settingContainer;

    ImageView backButton;
    /**
     * onOffSwitch is the master switch, and its listener sets the enabled state of the wifi,
     * brightness, bluetooth and sync switches; chargingFinishSwitch does not depend on it.
     */
    SwitchCompat onOffSwitch, wifiSwitch, brightnessSwitch, bluetoothSwitch, syncSwitch, chargingFinishSwitch;
    TextView wifiStatusText, brightnessStatusText, bluetoothStatusText, syncStatusText;

    // Actions waiting for a permission to be granted
    private List<Callable<Void>> pendingActions = new ArrayList<>();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_smart_charger);
        initViews();
        // Runs before bindListeners, so restoring the charging-finish switch does not fire its
        // listener and write the same value back to AppPrefs.
        restoreChargingFinishState();
        bindListeners();
    }

    /**
     * Shows the on/off text, recolours it and saves the state under "recharger wifi". It runs for
     * user taps and also when the master switch changes this switch.
     */
    private void onWifiCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        wifiStatusText.setText(getString(isChecked ? R.string.on : R.string.off));
        setTextColorByState(wifiStatusText, isChecked);
        AppPrefs.putBoolean("recharger wifi" , isChecked);
    }

    /**
     * If write-settings access is missing, this starts the chain of usage access, then write
     * settings, then relaunch; otherwise it relaunches at once. Exceptions thrown by the chain are
     * printed and swallowed.
     */
    private void checkUsageAccessAndStart(Config.FUNCTION function) {
        if (!PermissionUtils.canWriteSettings(this)) {
            try {
                ensureUsageAccess(() -> ensureWriteSettingsThenLaunch());
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            // Starts a fresh instance of this same activity in place of this one.
            Intent intent = new Intent(this, SmartChargerActivity.class);
            startActivity(intent);
            finish();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Codes 111 and 118 resume the held chain. Only the first grant result is checked, and
        // unlike runPendingActions, the list is cleared after running.
        switch (requestCode) {
            case 111:
            case 118: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    for (Callable<Void> action : pendingActions) {
                        try {
                            action.call();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    pendingActions.clear();
                }
            }
        }
    }

    @Override
    public void setupStatusBar() {
        // Gives white status and navigation bars with non-dark icons, and pads the content to fit
        // the system windows.
        ImmersionBar immersionBar = ImmersionBar.with(this);
        immersionBar.statusBarDarkFont(false);
        immersionBar.navigationBarDarkIcon(false);
        immersionBar.fitsSystemWindows(true);
        immersionBar.statusBarColor("#ffffff");
        immersionBar.navigationBarColor("#ffffff");
        immersionBar.init();
    }

    /**
     * Picks one of two colour resources: the first when the switch is on, the second when it is
     * off.
     */
    public void setTextColorByState(TextView statusTextView, boolean isChecked) {
        statusTextView.setTextColor(
                isChecked
                        ? getResources().getColor(R.color.color_6ad390)
                        : getResources().getColor(R.color.color_a8a8a8)
        );
    }

    private void restoreChargingFinishState() {
        boolean isChargingFinishOn = AppPrefs.isChargingFinishEnabled();
        chargingFinishSwitch.setChecked(isChargingFinishOn);
    }

    private void bindListeners() {
        chargingFinishSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> {
            AppPrefs.setChargingFinishEnabled(isChecked);
        });
        wifiSwitch.setOnCheckedChangeListener((buttonView, isChecked) ->
                onWifiCheckedChanged(buttonView, isChecked)
        );

        brightnessSwitch.setOnCheckedChangeListener((buttonView, isChecked) ->
                onBrightnessToggled(buttonView, isChecked)
        );

        bluetoothSwitch.setOnCheckedChangeListener((buttonView, isChecked) ->
                onBluetoothToggled(buttonView, isChecked)
        );

        syncSwitch.setOnCheckedChangeListener((buttonView, isChecked) ->
                onSyncToggled(buttonView, isChecked)
        );

        onOffSwitch.setOnCheckedChangeListener((buttonView, isChecked) ->
                onMasterToggled(buttonView, isChecked)
        );

        // The listener is already attached, so if the stored value differs from the switch's
        // current state, setChecked fires onMasterToggled. That call sets and enables or disables
        // the sub-switches, and their own listeners save their preferences.
        boolean masterEnabled = AppPrefs.isMasterEnabled();
        onOffSwitch.setChecked(masterEnabled);
    }

    private void initViews() {
        splashView = findViewById(R.id.ll_splash_charger);
        contentView = findViewById(R.id.ll_content);
        backButton = findViewById(R.id.im_back_toolbar);
        onOffSwitch = findViewById(R.id.sw_onoff);
        wifiSwitch = findViewById(R.id.sw_wifi);
        brightnessSwitch = findViewById(R.id.sw_brightness);
        bluetoothSwitch = findViewById(R.id.sw_bluetooth);
        syncSwitch = findViewById(R.id.sw_synchronized);
        chargingFinishSwitch = findViewById(R.id.sw_charging_finish);

        wifiStatusText = (TextView) findViewById(R.id.tv_status_wifi);
        brightnessStatusText = (TextView) findViewById(R.id.tv_status_brightness);
        bluetoothStatusText = (TextView) findViewById(R.id.tv_status_bluetooth);
        syncStatusText = (TextView) findViewById(R.id.tv_status_sync);
        settingContainer = findViewById(R.id.ll_setting_charger);

        View splashButton = findViewById(R.id.tv_turn_on);
        View toolbar = findViewById(R.id.id_menu_toolbar);
        TextView toolBarTitleView = findViewById(R.id.tv_toolbar);

        toolbar.setOnClickListener(this);
        backButton.setOnClickListener(this);
        splashButton.setOnClickListener(this);
        toolBarTitleView.setText("智能省电");
        backButton.setVisibility(View.VISIBLE);

        // With SMART_CHARGE already enabled the splash panel is made visible, otherwise the
        // content panel is. Neither branch hides the other view, so the layout's own visibility
        // decides the rest.
        if (AppPrefs.isFunctionEnabled(Config.FUNCTION.SMART_CHARGE)) {
            splashView.setVisibility(View.VISIBLE);
        } else {
            contentView.setVisibility(View.VISIBLE);
        }
    }


    /**
     * Only recolours the status text, without changing its words, and saves the state under
     * "recharger brightness".
     */
    private void onBrightnessToggled(CompoundButton buttonView, boolean isChecked) {
        setTextColorByState(brightnessStatusText, isChecked);
        AppPrefs.putBoolean("recharger brightness" , isChecked);
    }

    /**
     * Master on turns wifi and brightness on, enables all four sub-switches and makes the
     * container opaque. Master off turns all four off, disables them and dims the container to 0.6
     * alpha. Each setChecked that changes a state fires that switch's listener, so its preference
     * is written too. For example, turning the master off while wifi is on calls
     * onWifiCheckedChanged(false), which saves false under "recharger wifi".
     */
    private void onMasterToggled(CompoundButton buttonView, boolean isChecked) {
        AppPrefs.setMasterEnabled(isChecked);
        wifiSwitch.setChecked(isChecked);
        brightnessSwitch.setChecked(isChecked);
        wifiSwitch.setEnabled(isChecked);
        brightnessSwitch.setEnabled(isChecked);
        syncSwitch.setEnabled(isChecked);
        bluetoothSwitch.setEnabled(isChecked);

        if (isChecked) {
            settingContainer.setEnabled(true);
            settingContainer.setAlpha(1.0f);
        } else {
            syncSwitch.setChecked(false);
            bluetoothSwitch.setChecked(false);
            settingContainer.setEnabled(false);
            settingContainer.setAlpha(0.6f);
        }
    }

    /**
     * Recolours the text and saves the state under the key spelled "recharger syncchonized";
     * anything reading it must use that exact spelling.
     */
    private void onSyncToggled(CompoundButton buttonView, boolean isChecked) {
        setTextColorByState(syncStatusText, isChecked);
        AppPrefs.putBoolean("recharger syncchonized" , isChecked);
    }

    private void onBluetoothToggled(CompoundButton buttonView, boolean isChecked) {
        bluetoothStatusText.setText(getString(isChecked ? R.string.on : R.string.off));
        setTextColorByState(bluetoothStatusText, isChecked);
        AppPrefs.putBoolean("recharger bluetooth" , isChecked);
    }

    /**
     * Replaces any held action with callable, so only one step waits at a time. Before Lollipop,
     * or when usage-stats access is already held, the callable runs now and its exceptions
     * propagate. Otherwise a dialog is shown, and the callable waits for onActivityResult with
     * code 112.
     */
    public void ensureUsageAccess(Callable<Void> callable) throws Exception {
        pendingActions.clear();
        pendingActions.add(callable);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && !PermissionUtils.hasUsageStatsPermission(SmartChargerActivity.this)) {
            AskPermissionDialogFragment.newInstance(
                    Settings.ACTION_USAGE_ACCESS_SETTINGS,
                    () -> {
                        openUsageAccessSettings();
                    }
            ).show(getSupportFragmentManager(), AskPermissionDialogFragment.class.getName());
        } else {
            callable.call();
        }
    }

    private void openUsageAccessSettings() {
        // Request code 112 routes the result to the usage-access branch of onActivityResult.
        // SettingGuideActivity is started right after the settings page.
        Intent intent = new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS);
        startActivityForResult(intent, 112);
        startActivity(new Intent(this, SettingGuideActivity.class));
    }

    private void openWriteSettingsPage() {
        Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS);
        // The package: URI opens the page for this app only, and code 115 routes the result to the
        // write-settings check.
        intent.setData(Uri.parse("package:" + getPackageName()));
        startActivityForResult(intent, 115);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Each case checks the real permission state again and never reads resultCode. If the
        // check fails nothing runs and the action stays held.
        switch (requestCode) {
            case 112: {
                if (PermissionUtils.hasUsageStatsPermission(this)) {
                    runPendingActions();
                }
                break;
            }
            case 113: {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (Settings.canDrawOverlays(this)) {
                        runPendingActions();
                    }
                }
                break;
            }
            case 114: {
                if (PermissionUtils.isNotificationListenerEnabled(SmartChargerActivity.this)) {
                    runPendingActions();
                }
                break;
            }
            case 115: {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (Settings.System.canWrite(this)) {
                        runPendingActions();
                    }
                }
                break;
            }
            default: {
                break;
            }
        }
    }

    /**
     * Runs every held action, printing and swallowing exceptions, and does not clear the list. An
     * action may replace the list contents itself, as ensureWriteSettingsThenLaunch does when it
     * holds launchSelf for the next result.
     */
    public void runPendingActions() {
        for (Callable<Void> action : pendingActions) {
            try {
                action.call();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Follows the same pattern as ensureUsageAccess, for write-settings access, which is only
     * checked from Marshmallow on. Below that, or when access is already granted, the callable
     * runs at once.
     */
    public void ensureWriteSettings(Callable<Void> callable) throws Exception {
        pendingActions.clear();
        pendingActions.add(callable);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M &&
                !android.provider.Settings.System.canWrite(SmartChargerActivity.this)) {
            AskPermissionDialogFragment.newInstance(
                    Settings.ACTION_MANAGE_WRITE_SETTINGS,
                    () -> {
                        openWriteSettingsPage();
                    }
            ).show(getSupportFragmentManager(), AskPermissionDialogFragment.class.getName());
        } else {
            callable.call();
        }
    }

    ////////////////////////////////// 权限检测  ///////////////////////////////////////////////////
    private Void ensureWriteSettingsThenLaunch() throws Exception {
        // This is the second link of the chain: it holds or runs launchSelf depending on
        // write-settings access, and returns null to fit Callable<Void>.
        ensureWriteSettings(() -> launchSelf());
        return null;
    }

    private Void launchSelf() throws Exception {
        // Starts a new instance and finishes this one, so the screen reloads with every state read
        // again from AppPrefs.
        Intent intent = new Intent(this, SmartChargerActivity.class);
        startActivity(intent);
        finish();
        return null;
    }

    ///////////////////////////////////////  ui点击事件   ///////////////////////////////////////
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.id_menu_toolbar:
                checkUsageAccessAndStart(Config.FUNCTION.SMART_CHARGE);
                break;
            case R.id.im_back_toolbar:
                finish();
                break;
            case R.id.tv_turn_on:
                // Fades the splash upward over 1000 ms while the content is shown. Then the
                // feature is marked enabled and both the master and charging-finish switches are
                // turned on; through their listeners this saves those states and turns on wifi and
                // brightness.
                YoYo.with(Techniques.FadeOutUp)
                        .duration(1000)
                        .playOn(splashView);
                contentView.setVisibility(View.VISIBLE);
                AppPrefs.enableFunction(Config.FUNCTION.SMART_CHARGE);
                onOffSwitch.setChecked(true);
                chargingFinishSwitch.setChecked(true);
                break;
            default:
                break;
        }
    }
}
