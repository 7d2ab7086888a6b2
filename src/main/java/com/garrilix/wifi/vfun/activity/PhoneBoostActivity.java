/*
 * Runs the phone boost, CPU cooler or power saving screen, chosen by the function passed in the
 * start intent. onCreate reads that function, sets up the matching scan view and texts, then loads
 * running tasks in the background into a shared list that the checkbox adapter shows. Back and the
 * toolbar menu are blocked while the boosting flag is set, both during loading and during the
 * boost. Tapping the boost button runs a BoostTask on the checked list alongside a finishing
 * animation. The animation's callback then opens the result screen and closes this one.
 */
package com.garrilix.wifi.vfun.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.gyf.immersionbar.ImmersionBar;
import com.garrilix.base.BaseActivity2;
import com.garrilix.wifi.R;
import com.garrilix.wifi.bean.EventTipsFinish;
import com.garrilix.wifi.bean.TaskInfo;
import com.garrilix.wifi.utils.ToastUtils;
import com.garrilix.wifi.vfun.adapter.AppSelectAdapter;
import com.garrilix.wifi.vfun.utils.Config;
import com.garrilix.wifi.vfun.utils.PermissionUtils;
import com.garrilix.wifi.vfun.view.CpuScanView;
import com.garrilix.wifi.vfun.view.PowerScanView;
import com.garrilix.wifi.vfun.view.RocketScanView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import org.greenrobot.eventbus.EventBus;

import unnamed.BoostTask;
import unnamed.RunningTaskLoader;

public class PhoneBoostActivity extends BaseActivity2 implements View.OnClickListener {
    RocketScanView rocketScanView;
    TextView toolbarTitle;
    TextView headerText;
    ImageView menuButton;
    ImageView backButton;
    TextView appCountText;
    RelativeLayout boosterLayout;
    PowerScanView powerScanView;
    CpuScanView cpuScanView;
    RecyclerView appList;
    CheckBox selectAllCheck;
    TextView selectAllText;
    TextView boostButton;
    private AppSelectAdapter adapter;
    /**
     * Read from the start intent in onCreate. Every switch in this class branches on it to choose
     * the scan view, the texts and the finishing animation.
     */
    private Config.FUNCTION function;
    /**
     * Set per function in initViews and shown as a toast when back is pressed while the boosting
     * flag is set.
     */
    private String scanMessage;
    /**
     * Actions queued to run after a permission is granted. onRequestPermissionsResult clears the
     * list after running it, but runPendingTasks leaves it in place.
     */
    private List<Callable<Void>> pendingTasks = new ArrayList<>();
    /**
     * Set to true while tasks load and while the boost runs. onTasksLoaded and exitToResult set it
     * back to false, and it gates back navigation and the toolbar menu.
     */
    private boolean boosting = false;
    /**
     * The one list shared by the adapter, BoostTask and the check loops. It is refilled in place
     * with clear and addAll so the adapter keeps the same instance.
     */
    private List<TaskInfo> taskInfos = new ArrayList<>();

    /**
     * Any item of the popup menu opens the app select screen, and returning true marks the click
     * as handled.
     */
    private boolean onMenuItemClick(MenuItem item) {
        openAppSelect();
        return true;
    }

    /**
     * The function goes in as a Serializable extra under the same key that onCreate reads back, so
     * both key strings must stay identical.
     */
    public static void start(Context context, Config.FUNCTION functionType) {
        Intent intent = new Intent(context, PhoneBoostActivity.class);
        intent.putExtra("data open boost screen", functionType);
        context.startActivity(intent);
    }

    /**
     * Returns at the first checked item. If no item is checked, including when the list is empty,
     * it shows a toast and returns false, so the boost does not start.
     */
    private boolean hasCheckedItems() {
        for (TaskInfo info : taskInfos) {
            if (info.isChceked()) {
                return true;
            }
        }
        Toast.makeText(PhoneBoostActivity.this, getString(R.string.empty_item_select), Toast.LENGTH_LONG).show();
        return false;
    }

    /**
     * The shared end point of all three finishing animations. It clears the flag, starts the
     * result screen and only then finishes this activity.
     */
    private void exitToResult() {
        boosting = false;
        openResultScreen(function);
        finish();
    }

    /**
     * BoostTask runs on the thread pool in parallel with the animation. Leaving the screen is
     * driven by the animation callback, not by the task completing.
     */
    private void startBoost() {
        boosting = true;
        new BoostTask(this, taskInfos).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        playEntryAnimation();
    }

    private void onPowerSavingDone() {
        exitToResult();
    }

    private void onCpuCoolDone() {
        exitToResult();
    }

    private void onRocketDone() {
        exitToResult();
    }

    /**
     * Called once the task list has loaded. It reveals the menu button and stops the scan
     * animation of the current function's view.
     */
    private void startScanView() {
        menuButton.setVisibility(View.VISIBLE);
        switch (function) {
            case PHONE_BOOST:
                rocketScanView.stopScan();
                break;
            case CPU_COOLER:
                cpuScanView.stopScan();
                break;
            case POWER_SAVING:
                powerScanView.stopScan();
                break;
        }
    }

    private void initViews() {
        rocketScanView = findViewById(R.id.rocketScanView);
        cpuScanView = findViewById(R.id.cpuScanView);
        powerScanView = findViewById(R.id.powerScanView);
        toolbarTitle = findViewById(R.id.tv_toolbar);
        backButton = findViewById(R.id.im_back_toolbar);
        appCountText = findViewById(R.id.tv_num_appskill);
        boosterLayout = findViewById(R.id.ll_phone_booster);
        appList = findViewById(R.id.rcv_app);
        selectAllCheck = findViewById(R.id.cb_select_all);
        headerText = findViewById(R.id.tv_content_header);
        selectAllText = findViewById(R.id.tv_select_all);
        boostButton = findViewById(R.id.tv_boost);
        menuButton = findViewById(R.id.id_menu_toolbar);
        boostButton.setOnClickListener(this);
        selectAllCheck.setOnClickListener(this);
        menuButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
        backButton.setVisibility(View.VISIBLE);
        if (function != null) {
            // Only the title uses the null check. The switch below relies on the function being
            // set.
            toolbarTitle.setText(getString(function.title));
        }
        switch (function) {
            case PHONE_BOOST:
                // Each case shows only its own scan view and starts its scan. loadInstalledApps
                // later stops it through startScanView.
                scanMessage = "正在扫描,请稍等";
                headerText.setText(R.string.memory_kill_found);
                selectAllText.setText(R.string.running_app);
                boostButton.setText(R.string.boost);
                rocketScanView.setVisibility(View.VISIBLE);
                rocketScanView.startScan();
                break;
            case CPU_COOLER:
                scanMessage = "正在扫描,请稍等";
                headerText.setText(R.string.further_optimize_cpu);
                selectAllText.setText(R.string.cpu_heating_app);
                boostButton.setText(R.string.cool_down);
                cpuScanView.setVisibility(View.VISIBLE);
                cpuScanView.startScan();
                break;
            case POWER_SAVING:
                scanMessage = "正在分析电量使用情况,请稍等";
                headerText.setText(R.string.secretly_consuming_battery);
                selectAllText.setText(R.string.battery_draining_app);
                boostButton.setText(R.string.extend_battery_life);
                powerScanView.setVisibility(View.VISIBLE);
                powerScanView.startScan();
                break;
        }
    }

    private void initAdapter() {
        // The adapter must be attached before loading, because the loader callback fills taskInfos
        // and then notifies this same adapter.
        adapter = new AppSelectAdapter(this, AppSelectAdapter.TYPE_SELECT.CHECK_BOX, taskInfos);
        appList.setAdapter(adapter);
        loadInstalledApps();
    }

    /**
     * Fades in the current scan view and starts its finishing animation. Each completion callback
     * leads to exitToResult.
     */
    private void playEntryAnimation() {
        switch (function) {
            case PHONE_BOOST:
                YoYo.with(Techniques.FadeIn)
                        .duration(1000)
                        .playOn(rocketScanView);
                rocketScanView.playBoost(() -> onRocketDone());
                break;
            case CPU_COOLER:
                YoYo.with(Techniques.FadeIn)
                        .duration(1000)
                        .playOn(cpuScanView);
                cpuScanView.playCoolDown(() -> onCpuCoolDone());
                break;
            case POWER_SAVING:
                YoYo.with(Techniques.FadeIn)
                        .duration(1000)
                        .playOn(powerScanView);
                // Power saving passes only the checked items. For example, with 5 apps loaded and
                // 2 checked, playSaving receives 2 items together with the value 300.
                List<TaskInfo> list = new ArrayList<>();
                for (TaskInfo info : taskInfos) {
                    if (info.isChceked()) {
                        list.add(info);
                    }
                }
                powerScanView.playSaving(list, 300L, () -> onPowerSavingDone());
                break;
        }
    }

    /**
     * Changes only the model, so callers must call notifyDataSetChanged for the list to redraw.
     */
    private void setAllChecked(boolean isChecked) {
        for (TaskInfo info : taskInfos) {
            info.setChceked(isChecked);
        }
    }

    // Runs queued actions once the permission requested in system settings has been granted.
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Each code from 112 to 115 checks a different settings permission before running the
        // queued actions. Codes 113 and 115 also need API 23 or higher.
        switch (requestCode) {
            case 112:
                if (PermissionUtils.hasUsageStatsPermission(this)) {
                    runPendingTasks();
                }
                break;
            case 113:
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                        && Settings.canDrawOverlays(this)) {
                    runPendingTasks();
                }
                break;
            case 114:
                if (PermissionUtils.isNotificationListenerEnabled(this)) {
                    runPendingTasks();
                }
                break;
            case 115:
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                        && Settings.System.canWrite(this)) {
                    runPendingTasks();
                }
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // While the flag is set, back is swallowed and the scan message is shown instead, as long
        // as it is not empty.
        if (!boosting) {
            super.onBackPressed();
        } else if (!TextUtils.isEmpty(scanMessage)) {
            ToastUtils.show(scanMessage);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cb_select_all:
                // Copies the checkbox state onto every item and then redraws the list.
                setAllChecked(selectAllCheck.isChecked());
                adapter.notifyDataSetChanged();
                break;
            case R.id.id_menu_toolbar:
                // The menu is only offered when neither a load nor a boost is running.
                if (!boosting) {
                    PopupMenu popupMenu = new PopupMenu(this, menuButton);
                    popupMenu.getMenuInflater().inflate(R.menu.phone_boost_menu, popupMenu.getMenu());
                    popupMenu.setOnMenuItemClickListener(item -> onMenuItemClick(item));
                    popupMenu.show();
                }
                break;
            case R.id.im_back_toolbar:
                onBackPressed();
                break;
            case R.id.tv_boost:
                if (hasCheckedItems()) {
                    if (function == Config.FUNCTION.POWER_SAVING) {
                        startBoost();
                    } else {
                        startBoost();
                    }
                }
                break;
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_phone_boost);
        // The function must be read before initViews, which switches on it.
        function = (Config.FUNCTION) getIntent().getSerializableExtra("data open boost screen");
        initViews();
        initAdapter();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Runs the queued actions only for codes 111 or 118 when the first result is granted. It
        // clears them afterwards so a later grant cannot repeat them.
        if ((requestCode == 111
                || requestCode == 118)
                && grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            for (Callable<Void> task : pendingTasks) {
                try {
                    task.call();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            pendingTasks.clear();
        }
    }

    public void openAppSelect() {
        AppSelectActivity.start(this, AppSelectActivity.TYPE_SCREEN.IGNORE);
    }

    /**
     * Passes only the function's int id. ResultActivity maps it back with Config.getFunctionById.
     * An EventTipsFinish is also posted on the default EventBus.
     */
    public void openResultScreen(Config.FUNCTION functionType) {
        Intent intent = new Intent(this, ResultActivity.class);
        if (functionType != null) {
            intent.putExtra("data open result screen", functionType.id);
        }
        startActivity(intent);
        EventBus.getDefault().post(new EventTipsFinish());
    }

    public void loadInstalledApps() {
        // Set while loading so that back and the menu are blocked until onTasksLoaded runs.
        boosting = true;
        new RunningTaskLoader(new RunningTaskLoader.LoadListener() {
            @Override
            public void onTasksLoaded(List<TaskInfo> tasks) {
                boosting = false;
                if (tasks != null) {
                    // Sorts by title ignoring case, so "alpha", "Beta" and "camera" keep that
                    // order. Every loaded item then starts out checked.
                    Collections.sort(tasks, (o1, o2) -> o1.getTitle().compareToIgnoreCase(o2.getTitle()));
                    taskInfos.clear();
                    taskInfos.addAll(tasks);
                    setAllChecked(true);
                    selectAllCheck.setChecked(true);
                    adapter.notifyDataSetChanged();
                    // Shows the number of loaded tasks, for example "12" for twelve tasks.
                    appCountText.setText(String.valueOf(tasks.size()));
                    boosterLayout.setBackgroundResource(R.drawable.bg_boost_result_gradient);
                    startScanView();
                }
            }

            @Override
            public void onTaskTitle(String title) {
                // Always writes to rocketScanView whatever the function is, with the scanning
                // label in bold HTML markup before the title.
                rocketScanView.setContent("<b>" + getString(R.string.scaning) + "</b>" + title);
            }
        }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Runs each queued action in order and logs any exception without stopping the rest.
     */
    public void runPendingTasks() {
        for (Callable<Void> task : pendingTasks) {
            try {
                task.call();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void setupStatusBar() {
        ImmersionBar bar = ImmersionBar.with(this);
        bar.statusBarDarkFont(false);
        bar.navigationBarDarkIcon(false);
        bar.fitsSystemWindows(true);
        bar.statusBarColor("#ffffff");
        bar.navigationBarColor("#ffffff");
        bar.init();
    }
}
