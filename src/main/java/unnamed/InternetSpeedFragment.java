/*
 * Builds a home screen that shows either memory and storage gauges or the current network state,
 * depending on the configured channel type, with a grid of tool shortcuts below. initViews picks
 * the layout and buildFunctionItems fills the grid. Tapping a tile goes through
 * runWithUsageAccess, runWithStoragePermission or runWithWriteSettings, which store the launch in
 * pendingActions and then either run it at once or show a permission dialog. A stored action is
 * replayed from onActivityResult or onRequestPermissionsResult once the matching access is
 * granted. The network labels refresh on EventBus events, on the helper's progress callback and
 * during view setup.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.gyf.immersionbar.ImmersionBar;
import com.garrilix.base.BaseFragment;
import com.garrilix.wifi.R;
import com.garrilix.wifi.bean.InternetSpeedBean;
import com.garrilix.wifi.bean.NetworkChangeEvent;
import com.garrilix.wifi.main.activity.SettingGuideActivity;
import com.garrilix.wifi.main.receiver.NetworkChangingReceiver;
import com.garrilix.wifi.utils.AppUtils;
import com.garrilix.wifi.utils.NetworkChangeHelper;
import com.garrilix.wifi.utils.NetworkUtils;
import com.garrilix.wifi.utils.ToastUtils;
import com.garrilix.wifi.utils.WifiUtils;
import com.garrilix.wifi.v.sample.SpeedUpActivity;
import com.garrilix.wifi.vfun.activity.AntivirusActivity;
import com.garrilix.wifi.vfun.activity.JunkFileActivity;
import com.garrilix.wifi.vfun.activity.PhoneBoostActivity;
import com.garrilix.wifi.vfun.activity.ResultActivity;
import com.garrilix.wifi.vfun.activity.SmartChargerActivity;
import com.garrilix.wifi.vfun.activity.SplashLockActivity;
import com.garrilix.wifi.vfun.utils.AppPrefs;
import com.garrilix.wifi.vfun.utils.Config;
import com.garrilix.wifi.vfun.utils.PermissionUtils;
import com.garrilix.wifi.vfun.view.circularprogressindicator.CircularProgressIndicator;
import com.garrilix.wifi.web.WebViewActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.concurrent.Callable;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Acts as the click listener for the speed-up button and as the ProgressCallback handed to
 * NetworkChangeHelper, so network-helper progress and button taps both land here.
 */
public class InternetSpeedFragment extends BaseFragment implements View.OnClickListener, ProgressCallback {

    /**
     * Holds the launch that is waiting for a permission or a settings page. Each runWith method
     * clears the list before adding its callable, so it holds at most the latest request.
     */
    private List<Callable<Void>> pendingActions = new ArrayList();
    /**
     * Captured in onCreateView before initViews runs; most methods return early while it is still
     * null.
     */
    private Activity activity;
    private NetworkChangingReceiver networkReceiver;
    private GridView funGrid;
    private ImageView netIconView;
    private TextView netNameText, netStatusText, storageText, memoryPercentText;
    private CircularProgressIndicator storageProgress, memoryProgress;
    private NetworkChangeHelper networkMonitor;
    /**
     * Read from the app config in initViews. A value of 1 selects the gauge layout and the
     * antivirus/app-lock tiles; any other value selects the network layout and the
     * speed-up/cooling tiles.
     */
    private int channelType;

    /**
     * Idempotent: a second call while a receiver is registered does nothing. onStop undoes it, so
     * a second onStart cannot register a duplicate.
     */
    private void registerReceiver() {
        try {
            if (networkReceiver != null) return;
            if (activity == null) return;
            IntentFilter filter = new IntentFilter();
            filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
            // Created only after both guards pass, so the field is non-null exactly when
            // registration was attempted.
            networkReceiver = new NetworkChangingReceiver();
            activity.registerReceiver(networkReceiver, filter);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void unregisterReceiver() {
        try {
            if (networkReceiver == null) return;
            if (activity == null) return;
            activity.unregisterReceiver(networkReceiver);
            // The field is cleared only after a successful unregister, so a thrown exception
            // leaves it set and the next call retries.
            networkReceiver = null;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static InternetSpeedFragment newInstance() {
        return new InternetSpeedFragment();
    }

    /**
     * Turns the two byte counts reported by the memory task into a whole percentage. For example,
     * 3000 and 4000 give 0.75 and then 75, which goes to both the label and the gauge whose
     * maximum initViews set to 100.
     */
    private void updateMemoryUsage(long total, long free) {
        memoryProgress.setCurrentProgress(0.0d);
        // Both values are cast to float before dividing, so the ratio keeps its fraction instead
        // of truncating to 0 or 1.
        float value = (float) total / (float) free;
        if (memoryPercentText != null && memoryProgress != null) {
            int percent = (int) (value * 100);
            memoryPercentText.setText(String.valueOf(percent));
            memoryProgress.setCurrentProgress(percent);
        }
    }

    /**
     * Request code 111 is the one onRequestPermissionsResult accepts before it replays the pending
     * action.
     */
    private void requestStoragePermissions() {
        requestPermissions(
                new String[]{"android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"},
                111);
    }

    /**
     * Produces six tiles: two that depend on channelType, then four shared ones. Only the icon is
     * drawn, but the title string is what the click handler switches on, so titles must match the
     * case labels exactly.
     */
    private void buildFunctionItems() {
        List<InternetSpeedBean> items = new ArrayList<>();
        if (channelType == 1) {
            items.add(new InternetSpeedBean(R.mipmap.market_item_bd, "病毒查杀", ""));//病毒查杀
            items.add(new InternetSpeedBean(R.mipmap.market_item_yys, "应用锁", ""));//应用锁
        } else {
            items.add(new InternetSpeedBean(R.mipmap.market_item_js, "手机加速", ""));//加速
            items.add(new InternetSpeedBean(R.mipmap.market_item_jw, "手机降温", ""));//降温
        }
        items.add(new InternetSpeedBean(R.mipmap.market_item_dc, "电池管理", ""));//电池管理
        items.add(new InternetSpeedBean(R.mipmap.market_item_clean, "垃圾清理", ""));//垃圾清理
        items.add(new InternetSpeedBean(R.mipmap.market_item_sd, "智能省电", ""));//智能省电
        // The third argument carries the web page address; the click handler reads the same config
        // field again rather than this copy.
        items.add(new InternetSpeedBean(R.mipmap.market_item_mfll, "免费流量", AdConfig.h5AdUrl));//免费流量
        showFunctionGrid(items);
    }

    /**
     * Fills the icon, name and status labels from the current connection type. It returns quietly
     * if the network layout was never inflated, which is the case when channelType is 1.
     */
    private void refreshNetworkInfo() {
        if (activity == null) return;
        if (netIconView == null || netNameText == null || netStatusText == null)
            return;
        NetworkUtils.NetworkType networkType = NetworkUtils.getNetworkType();
        if (networkType == NetworkUtils.NetworkType.NETWORK_NO) {
            netIconView.setImageResource(R.mipmap.market_icon_shuju);
            netNameText.setText("网络未打开");
            netStatusText.setText("未连接");
        } else if (networkType == NetworkUtils.NetworkType.NETWORK_WIFI) {
            netIconView.setImageResource(R.mipmap.market_icon_wifi);
            netNameText.setText(WifiUtils.getSsid());
            netStatusText.setText("WiFi已连接");
        } else {
            // The SIM operator code is matched against three fixed groups, each giving one carrier
            // label. An unmatched code leaves the name empty, so only a generation suffix such as
            // "4G" may show.
            String sp = AppUtils.getSimOperator(activity);
            String simName = "";
            if ("46000".equals(sp) || "46002".equals(sp) || "46007".equals(sp) || "46004".equals(sp)) {
                simName = "中国移动";
            } else if ("46001".equals(sp) || "46006".equals(sp) || "46009".equals(sp)) {
                simName = "中国联通";
            } else if ("46003".equals(sp) || "46011".equals(sp) || "46005".equals(sp)) {
                simName = "中国电信";
            }
            netIconView.setImageResource(R.mipmap.market_icon_shuju);
            netStatusText.setText("移动网络已连接");
            // The connection type is queried again for each branch. A 5G connection appends "5G";
            // any other generation not listed leaves the carrier label without a suffix.
            if (NetworkUtils.getNetworkType() == NetworkUtils.NetworkType.NETWORK_5G) {
                simName += "5G";
            } else if (NetworkUtils.getNetworkType() == NetworkUtils.NetworkType.NETWORK_4G) {
                simName += "4G";
            } else if (NetworkUtils.getNetworkType() == NetworkUtils.NetworkType.NETWORK_3G) {
                simName += "3G";
            }
            netNameText.setText(simName);
        }

    }

    /**
     * Binds the tiles to the grid and attaches a click handler that closes over funcList. Each
     * private helper inside it returns Void, so it can be passed as a Callable to the permission
     * gates.
     */
    private void showFunctionGrid(final List<InternetSpeedBean> funcList) {
        if (activity == null) return;
        if (funGrid == null) return;
        funGrid.setAdapter(new BaseListAdapter<InternetSpeedBean>(activity, R.layout.item_internet_speed_layout, funcList) {
            @Override
            public void convert(ViewHolder holder, InternetSpeedBean dt, int pos) {
                ImageView iconView = (ImageView) holder.findView(R.id.funIcon);
                iconView.setImageResource(dt.getIconRes());
            }
        });
        funGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            private Void openSplashLock() throws Exception {
                startActivity(new Intent(activity, SplashLockActivity.class));
                return null;
            }

            // Chains a second gate: after usage access is granted, this replaces the pending
            // action with openSmartChargerDirect and waits for write-settings access. The screen
            // opens only after both grants.
            private Void openSmartCharger() throws Exception {
                runWithWriteSettings(() -> openSmartChargerDirect());
                return null;
            }

            private Void openSmartChargerDirect() throws Exception {
                startActivity(new Intent(activity, SmartChargerActivity.class));
                return null;
            }

            // If the boost feature is flagged as enabled in prefs, the boost flow runs; otherwise
            // the result screen opens directly with the same function id.
            private Void openPhoneBoost() throws Exception {
                Config.FUNCTION function1 = Config.FUNCTION.PHONE_BOOST;
                if (AppPrefs.isFunctionEnabled(function1)) {
                    PhoneBoostActivity.start(activity, function1);
                } else {
                    openResultScreen(function1);
                }
                return null;
            }

            private Void openAntivirus() throws Exception {
                startActivity(new Intent(activity, AntivirusActivity.class));
                return null;
            }

            private Void openJunkFile() throws Exception {
                startActivity(new Intent(activity, JunkFileActivity.class));
                return null;
            }

            // Reuses the boost activity with the power-saving function value, so one activity
            // serves several tools and is told which one by the argument.
            private Void openPowerSaving() throws Exception {
                Config.FUNCTION function1 = Config.FUNCTION.POWER_SAVING;
                if (AppPrefs.isFunctionEnabled(function1)) {
                    PhoneBoostActivity.start(activity, function1);
                } else {
                    openResultScreen(function1);
                }
                return null;
            }

            // Nested gate used by the junk-cleaning tile: usage access is checked first, then
            // storage permission, and only then does the screen open.
            private Void openJunkFileChecked() throws Exception {
                runWithStoragePermission(() -> openJunkFile());
                return null;
            }

            private Void openCpuCooler() throws Exception {
                Config.FUNCTION function1 = Config.FUNCTION.CPU_COOLER;
                if (AppPrefs.isFunctionEnabled(function1)) {
                    PhoneBoostActivity.start(activity, function1);
                } else {
                    openResultScreen(function1);
                }
                return null;
            }

            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long id) {
                // The loop picks the tile at position i. An index outside the list leaves
                // internetSpeedBean null and the tap is ignored.
                if (funcList == null || funcList.isEmpty()) return;
                InternetSpeedBean internetSpeedBean = null;
                for (int j = 0; j < funcList.size(); j++) {
                    if (i == j) {
                        internetSpeedBean = funcList.get(j);
                        break;
                    }
                }
                if (internetSpeedBean == null) return;
                String title = internetSpeedBean.getTitle();
                // Dispatch is by title text, not by position, so both channel variants of the grid
                // share one switch. A title with no case does nothing.
                switch (title) {
                    case "应用锁":
                        try {
                            runWithUsageAccess(() -> openSplashLock());
                        } catch (Exception ignored) {
                            // failure is dropped silently
                        }
                        break;
                    case "免费流量":
                        // The free-traffic tile skips every permission gate and opens the in-app
                        // web view with a URL, a title and a task tag in a Bundle.
                        Intent it = new Intent(activity, WebViewActivity.class);
                        Bundle bd = new Bundle();
                        bd.putString("Url", AdConfig.h5AdUrl);
                        bd.putString("Title", "免费流量");
                        bd.putString("Task", "H5AD"); //打开外部h5页面
                        it.putExtras(bd);
                        activity.startActivity(it);
                        break;
                    case "垃圾清理":
                        try {
                            runWithUsageAccess(() -> openJunkFileChecked());
                        } catch (Exception ignored) {
                            // failure is dropped silently
                        }
                        break;
                    case "手机加速":
                        try {
                            runWithUsageAccess(() -> openPhoneBoost());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                    case "手机降温":
                        try {
                            runWithUsageAccess(() -> openCpuCooler());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                    case "智能省电":
                        // When write-settings access is already held, the charger opens at once.
                        // Otherwise the usage-access gate runs first and then leads into the
                        // write-settings gate through openSmartCharger.
                        if (!PermissionUtils.canWriteSettings(activity)) {
                            try {
                                runWithUsageAccess(() -> openSmartCharger());
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            startActivity(new Intent(activity, SmartChargerActivity.class));
                        }
                        break;
                    case "电池管理":
                        try {
                            runWithUsageAccess(() -> openPowerSaving());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                    case "病毒查杀":
                        try {
                            runWithStoragePermission(() -> openAntivirus());
                        } catch (Exception ignored) {
                            // failure is dropped silently
                        }
                        break;
                }
            }
        });
    }

    /**
     * Must run after activity is set. It chooses which of the two top layouts is visible and fills
     * only that layout's view fields, leaving the other layout's fields null.
     */
    private void initViews(final View rv) {
        this.channelType = AppConfigManager.config.getChannelType();
        final FrameLayout otherLay = rv.findViewById(R.id.otherLay);
        final FrameLayout linearLayout = rv.findViewById(R.id.hwTopLay);
        if (this.channelType == 1) {
            otherLay.setVisibility(View.GONE);
            linearLayout.setVisibility(View.VISIBLE);
            final View btBack = rv.findViewById(R.id.im_back_toolbar);
            ((TextView) rv.findViewById(R.id.tv_toolbar)).setText(this.getString(R.string.app_name));
            btBack.setVisibility(View.GONE);
            this.storageProgress = rv.findViewById(R.id.prg_storage_used);
            this.memoryProgress = rv.findViewById(R.id.prg_memory_used);
            this.memoryPercentText = rv.findViewById(R.id.tv_memory_used);
            this.storageText = rv.findViewById(R.id.tv_storage_used);
            this.storageProgress.setMaxProgress(100.0d);
            this.memoryProgress.setMaxProgress(100.0d);
            // Placeholder readings are shown until the loaders report: memory falls in 30 to 49
            // and storage in 0 to 19, since nextInt(20) returns 0 to 19.
            final int randomValue = new Random().nextInt(20) + 30;
            this.memoryPercentText.setText(String.valueOf(randomValue));
            this.memoryProgress.setCurrentProgress(randomValue);
            final int randomValue2 = new Random().nextInt(20);
            this.storageText.setText(String.valueOf(randomValue2));
            this.storageProgress.setCurrentProgress(randomValue2);
            this.startUsageLoaders();
        } else {
            otherLay.setVisibility(View.VISIBLE);
            linearLayout.setVisibility(View.GONE);
            this.netIconView = rv.findViewById(R.id.netIconIv);
            this.netNameText = rv.findViewById(R.id.netNameTv);
            this.netStatusText = rv.findViewById(R.id.netStatusTv);
            rv.findViewById(R.id.speedUpTv).setOnClickListener(this);
            // A helper left over from an earlier view creation is unregistered before a new one is
            // built, so recreating the view does not leave two listeners attached.
            if (this.networkMonitor != null) {
                this.networkMonitor.unregister();
            }
            this.networkMonitor = new NetworkChangeHelper(this.activity, this);
            this.refreshNetworkInfo();
        }
        this.funGrid = rv.findViewById(R.id.gridView);
        this.buildFunctionItems();
    }

    /**
     * Same arithmetic as updateMemoryUsage, applied to the storage loader's two values; for
     * example, 16 and 64 give 0.25 and then 25.
     */
    private void updateStorageUsage(long total, long free) {
        storageProgress.setCurrentProgress(0.0d);
        float value = (float) total / (float) free;
        if (storageText != null && storageProgress != null) {
            int percent = (int) (value * 100);
            storageText.setText(String.valueOf(percent));
            storageProgress.setCurrentProgress(percent);
        }
    }

    /**
     * Opens the system usage-access screen for result code 112. The guide activity is started
     * second so it appears above that screen.
     */
    private void openUsageAccessSettings() {
        Intent intent = new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS);
        startActivityForResult(intent, 112);
        startActivity(new Intent(activity, SettingGuideActivity.class));
    }

    private void openWriteSettingsPage() {
        Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS);
        // The package URI makes the system page show the toggle for this app only.
        intent.setData(Uri.parse("package:" + activity.getPackageName()));
        startActivityForResult(intent, 115);
    }

    /**
     * Each request code checks that its access is really held before replaying the pending action.
     * Backing out of a settings page without granting access therefore runs nothing.
     */
    @Override
    public void onActivityResult(int i, int i2, Intent intent) {
        super.onActivityResult(i, i2, intent);
        switch (i) {
            case 112:
                if (PermissionUtils.hasUsageStatsPermission(activity)) {
                    runPendingActions();
                    return;
                }
                return;
            case 113:
                // The overlay and write-settings checks exist only from API 23, so older versions
                // skip the replay for these codes.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && Settings.canDrawOverlays(activity)) {
                    runPendingActions();
                }
                return;
            case 114:
                if (PermissionUtils.isNotificationListenerEnabled(activity)) {
                    runPendingActions();
                }
                return;
            case 115:
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && Settings.System.canWrite(activity)) {
                    runPendingActions();
                    return;
                }
                return;
            default:
                return;
        }
    }

    @Override
    public void onClick(View view) {
        if (activity == null) return;
        if (view.getId() == R.id.speedUpTv) {
            if (WifiUtils.isWifiConnected(activity)) {
                Intent intent = new Intent(activity, SpeedUpActivity.class);
                activity.startActivity(intent);
            } else {
                ToastUtils.showToast("请先连接WiFi");
            }
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration lives from onCreate to onDestroy, so events still refresh the labels while
        // the fragment is stopped but not destroyed.
        EventBus.getDefault().register(this);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Set before initViews because view setup, the network helper and the grid adapter all
        // need a context.
        activity = InternetSpeedFragment.this.getActivity();
        FrameLayout rv = (FrameLayout) inflater.inflate(R.layout.fragment_internet_speed, container, false);
        this.initViews(rv);
        return rv;
    }

    @Override
    public void onDestroy() {
        // The network helper is unregistered here as well as when a view is recreated, so it does
        // not outlive the fragment.
        super.onDestroy();
        if (networkMonitor != null)
            networkMonitor.unregister();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Delivered on the main thread, which lets refreshNetworkInfo update views directly. A null
     * event is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNetworkChangeEvent(NetworkChangeEvent networkEvent) {
        if (!(networkEvent == null)) {
            this.refreshNetworkInfo();
        }
    }

    @Override
    public void onRequestPermissionsResult(int i, @NonNull String[] strArr, @NonNull int[] iArr) {
        // The action runs only when code 111 or 118 comes back with the first permission granted.
        // A denial leaves the pending action in place until the next gate clears it.
        if ((i != 111 && i != 118) || iArr.length <= 0 || iArr[0] != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        for (Callable<Void> it : pendingActions) {
            try {
                it.call();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Cleared after replay so a later grant cannot run the same launch twice, unlike
        // runPendingActions, which keeps the list.
        pendingActions.clear();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Pairs with unregisterReceiver in onStop, so the connectivity receiver is active only
        // while the fragment is visible.
        registerReceiver();
    }

    @Override
    public void onStop() {
        super.onStop();
        unregisterReceiver();
    }

    /**
     * Stores the action, then runs it at once when both storage permissions are held or the API
     * level is below 23. Otherwise it shows an explanation dialog whose confirm action fires the
     * runtime request with code 111. Exceptions from the callable reach the caller.
     */
    public void runWithStoragePermission(final Callable<Void> callable) throws Exception {
        this.pendingActions.clear();
        this.pendingActions.add(callable);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(this.activity, "android.permission.READ_EXTERNAL_STORAGE") == PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(this.activity, "android.permission.WRITE_EXTERNAL_STORAGE") == PackageManager.PERMISSION_GRANTED) {
                callable.call();
            } else {
                AskPermissionDialogFragment.newInstance("android.permission.READ_EXTERNAL_STORAGE", () -> requestStoragePermissions())
                        .show(this.getChildFragmentManager(), AskPermissionDialogFragment.class.getName());
            }
        } else {
            callable.call();
        }
    }

    @Override
    public void setupStatusBar() {
        // Configures white status and navigation bars with light icons, and makes the content fit
        // the system windows.
        final ImmersionBar st = ImmersionBar.with(this);
        st.statusBarDarkFont(false);
        st.navigationBarDarkIcon(false);
        st.fitsSystemWindows(true);
        st.statusBarColor("#ffffff");
        st.navigationBarColor("#ffffff");
        st.init();
    }

    /**
     * Called from onActivityResult after a settings page returns. Each action runs in turn and one
     * failing action does not stop the rest. The list is left intact for the next gate to replace.
     */
    public void runPendingActions() {
        for (Callable<Void> it : this.pendingActions) {
            try {
                it.call();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * The function id is added as an extra only when a function is given, so a null argument opens
     * the result screen without it.
     */
    public void openResultScreen(final Config.FUNCTION function_result) {
        final Intent intent = new Intent(this.activity, ResultActivity.class);
        if (function_result != null) {
            intent.putExtra("data open result screen", function_result.id);
        }
        this.startActivity(intent);
    }

    /**
     * Usage access exists from API 21. Below that, or when access is already granted, the action
     * runs immediately; otherwise a dialog leads to openUsageAccessSettings and the 112 result
     * path.
     */
    public void runWithUsageAccess(final Callable<Void> callable) throws Exception {
        this.pendingActions.clear();
        this.pendingActions.add(callable);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && !PermissionUtils.hasUsageStatsPermission(this.activity)) {
            AskPermissionDialogFragment.newInstance(Settings.ACTION_USAGE_ACCESS_SETTINGS, () -> openUsageAccessSettings())
                    .show(this.getChildFragmentManager(), AskPermissionDialogFragment.class.getName());
        } else {
            callable.call();
        }
    }

    @Override
    public void onProgress(int i) {
        if (i == 1 || i == 3) {
            MainThreadPoster.postDelayed(new BaseRunnable() {
                @Override
                public void run() {
                    refreshNetworkInfo();
                }
            }, 1500L);
        }
    }

    /**
     * Mirrors runWithUsageAccess for the write-settings permission. The dialog leads to
     * openWriteSettingsPage, and the 115 result replays the action once the permission is held.
     */
    public void runWithWriteSettings(final Callable<Void> callable) throws Exception {
        this.pendingActions.clear();
        this.pendingActions.add(callable);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.System.canWrite(this.activity)) {
            AskPermissionDialogFragment.newInstance(Settings.ACTION_MANAGE_WRITE_SETTINGS, () -> openWriteSettingsPage())
                    .show(this.getChildFragmentManager(), AskPermissionDialogFragment.class.getName());
        } else {
            callable.call();
        }
    }

    /**
     * Starts both loaders on the shared thread-pool executor so they run in parallel instead of
     * queuing on the serial default executor. Each reports its two values to the matching update
     * method, which replaces the random placeholders.
     */
    public void startUsageLoaders() {
        new MemoryProgressTask(this::updateMemoryUsage).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        new Apps_L4_Listing(this::updateStorageUsage).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }
}
