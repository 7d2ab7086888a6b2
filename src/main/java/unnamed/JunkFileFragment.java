/*
 * Scans device storage for junk, shows it as a checkable grouped list, and deletes whatever the
 * user leaves selected. A scan runs four background tasks one after another. Each result callback
 * appends a group to the shared groups list and starts the next task: top-level APKs, app caches,
 * Downloads entries, then large files, ending in onScanFinished. The state field goes from 0 to 1
 * when the view is reset, from 1 to 2 when scanning starts, and back to 0 in exitPage, and the
 * clean button's action depends on it. Check changes from the adapter recompute the selected byte
 * total, and ad or tip prompts are scheduled alongside the scan.
 */
package unnamed;

import android.app.usage.StorageStats;
import android.app.usage.StorageStatsManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageStats;
import android.content.pm.ResolveInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.airbnb.lottie.LottieAnimationView;
import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.gyf.immersionbar.ImmersionBar;
import com.garrilix.AppApplication;
import com.garrilix.base.BaseFragment;
import com.garrilix.wifi.R;
import com.garrilix.wifi.bean.EventTipsFinish;
import com.garrilix.wifi.bean.GoldEvent;
import com.garrilix.wifi.main.activity.HomeActivity;
import com.garrilix.wifi.utils.AnalyticsHelper;
import com.garrilix.wifi.utils.DailyTaskRecords;
import com.garrilix.wifi.v.sample.MainActivity;
import com.garrilix.wifi.vfun.activity.ResultActivity;
import com.garrilix.wifi.vfun.adapter.JunkExpandableAdapter;
import com.garrilix.wifi.vfun.model.GroupItem;
import com.garrilix.wifi.vfun.model.JunkChild;
import com.garrilix.wifi.vfun.utils.AppPrefs;
import com.garrilix.wifi.vfun.utils.AppUtils;
import com.garrilix.wifi.vfun.utils.Config;
import com.garrilix.wifi.vfun.view.AnimatedExpandableListView;
import com.garrilix.wifi.vfun.view.CleanJunkFileView;
import com.garrilix.wifi.vfun.view.RotateLoading;
import com.orhanobut.hawk.Hawk;

import org.greenrobot.eventbus.EventBus;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;

public class JunkFileFragment extends BaseFragment implements View.OnClickListener {
    CleanJunkFileView cleanJunkView;
    LottieAnimationView progressAnimation;
    View loadingView;
    RotateLoading largeFilesLoading;
    RotateLoading downloadLoading;
    RotateLoading apksLoading;
    RotateLoading cacheLoading;
    TextView calculatingText;
    TextView toolbarTitle;
    TextView typeText;
    TextView totalCacheText;
    TextView noJunkText;
    TextView pkgNameText;
    Button cleanButton;
    ImageView backImage;
    AnimatedExpandableListView junkListView;
    /**
     * Filled from LargeFileScanTask's background thread by scanDirectory, which returns this same
     * list. initAdapter clears it before each scan so results from earlier scans do not pile up.
     */
    private ArrayList<File> largeFiles;
    /**
     * Backing list handed to the adapter. Groups are appended in scan order (APKs, system cache,
     * downloads, large files), and a category with no entries adds no group, so a group's index
     * depends on what was found.
     */
    private ArrayList<GroupItem> groups;
    private JunkExpandableAdapter junkAdapter;
    /**
     * Byte total of checked children. updateSelectedTotal rebuilds it from zero; scanDirectory and
     * the check handlers also add to or subtract from it, but the check handlers and the end of a
     * scan both finish by calling updateSelectedTotal.
     */
    private long totalSize;
    /**
     * 0 means idle, 1 means the view is reset and waits for the clean button to start a scan, and
     * 2 means scanning has started, so the button cleans checked items. resetScanView is the only
     * place that leaves 0, and exitPage returns to it.
     */
    private int state;
    /**
     * Kept so resetScanView can stop the repeating flash that startCalculating starts on
     * calculatingText.
     */
    private YoYo.YoYoString calculatingAnimation;
    /**
     * Host activity, captured in onCreateView. The scan tasks and callbacks use it for the package
     * manager, drawables and toasts, so onCreateView must run before any scan.
     */
    private FragmentActivity activity;
    private boolean hideBack;

    /**
     * Starting at state 0 lets the first lazyLoad pass resetScanView's guard.
     */
    public JunkFileFragment() {
        largeFiles = new ArrayList<>();
        groups = new ArrayList<>();
        state = 0;
    }

    /**
     * hideBack travels in the argument bundle so it is kept when the fragment is recreated;
     * onCreateView reads it back with false as the default.
     */
    public static JunkFileFragment newInstance(boolean hideBack) {
        Bundle args = new Bundle();
        args.putBoolean("hideBack", hideBack);
        JunkFileFragment fragment = new JunkFileFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Reads the stored "KEY_TO_MAIN_ACTIVITY" value, which is 1 when unset. A full-screen video is
     * shown with the argument 1043 when the value is 1 and either AppApplication.isFlagEnabled is
     * set or daily record 33 is done today. In every other case a RewardTipsDialog is shown, and
     * its callback runs requestPermissionOrAd.
     */
    private void showAdOrTips() {
        int mainActivityShowAd = Hawk.get("KEY_TO_MAIN_ACTIVITY", 1);
        if (mainActivityShowAd == 1 && AppApplication.isFlagEnabled) {
            FullScreenVideoPresenter.getInstance(activity).showFullScreenVideoAt(activity, 1043);
        } else if (mainActivityShowAd == 1 && DailyTaskRecords.isDoneToday(33)) {
            FullScreenVideoPresenter.getInstance(activity).showFullScreenVideoAt(activity, 1043);
        } else {
            RewardTipsDialog tipDialog = RewardTipsDialog.newInstance();
            tipDialog.setCallback(() -> requestPermissionOrAd());
            tipDialog.showWithType(getChildFragmentManager(), "showTipsDialog", 7);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Tracked once per fragment creation, not once per scan.
        AnalyticsHelper.getInstance().trackEventWithUserType(AppApplication.getContext(), "count_into_junk_file");
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Must be set before initViews and before any scan, because both read activity.
        activity = getActivity();
        RelativeLayout mView = (RelativeLayout) inflater.inflate(R.layout.activity_junkfile, container, false);
        Bundle bundle = getArguments();
        // Without arguments, for example when the no-arg constructor is used directly, the back
        // button stays visible.
        if (bundle != null) {
            hideBack = bundle.getBoolean("hideBack", false);
        } else {
            hideBack = false;
        }
        // initViews reads hideBack, so hideBack has to be assigned first.
        initViews(mView);
        return mView;
    }

    @Override
    public void initImmersionBar() {
        // Paints the status and navigation bars white with non-dark icons and makes the layout fit
        // system windows.
        ImmersionBar immersionBar = ImmersionBar.with(this);
        immersionBar.statusBarDarkFont(false);
        immersionBar.navigationBarDarkIcon(false);
        immersionBar.fitsSystemWindows(true);
        immersionBar.statusBarColor("#ffffff");
        immersionBar.navigationBarColor("#ffffff");
        immersionBar.init();
    }

    /**
     * Starts the chain with the APK scan right away. The ad or tips prompt is posted 800 ms later
     * on the main thread and runs regardless of how far the scan has got.
     */
    public void startScanning() {
        MainThreadPoster.postDelayed(new BaseRunnable() {
            @Override
            public void run() {
                showAdOrTips();
            }
        }, 800);
        // First link of the chain: the APK callback starts the cache scan, whose callback starts
        // the Downloads scan, and so on until onScanFinished.
        new ApkFileScanTask(this::onApkFilesScanned).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * cleanJunkView runs its clean with the list and 100. Files are deleted only when its
     * completion callback fires, so they stay on disk while the view runs.
     */
    public void cleanSelectedJunk(List<JunkChild> junkItems) {
        cleanJunkView.startClean(junkItems, 100,
                () -> {
                    deleteJunkFiles(junkItems);
                });
    }

    /**
     * True once the fragment can no longer use its host: no activity, an activity that is
     * finishing or destroyed, or a fragment that is not added or is detached. Every scan callback
     * checks this first and returns, which also stops the rest of the chain.
     */
    protected boolean isActivityGone() {
        return getActivity() == null || getActivity().isFinishing() || getActivity().isDestroyed() || !isAdded() || isDetached();
    }

    public void openResultPage(Config.FUNCTION function) {
        if (isActivityGone()) return;
        Intent resultIntent = new Intent(activity, ResultActivity.class);
        // With a null function the result screen opens without the extra.
        if (function != null) resultIntent.putExtra("data open result screen", function.id);
        startActivity(resultIntent);
    }

    @Override
    public void lazyLoad() {
        super.lazyLoad();
        resetScanView();
    }

    /**
     * Third link of the chain, started from onCacheScanned.
     */
    public void scanDownloadFiles() {
        new DownloadFilesScanTask(files -> onDownloadFilesScanned(files))
                .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @Override
    public void onClick(View v) {
        // The back icon always leaves the page. The clean button's effect depends on state, and it
        // does nothing in state 0.
        switch (v.getId()) {
            case R.id.im_back_toolbar:
                exitPage();
                break;
            case R.id.btnCleanUp:
                // In state 1 the press starts the scan. The button stays hidden until
                // onScanFinished shows it again, and startCalculating moves state to 2.
                if (state == 1) {
                    cleanButton.setText(getString(R.string.op_clean));
                    cleanButton.setVisibility(View.GONE);
                    startCalculating();
                    AnalyticsHelper.getInstance().trackEventWithUserType(AppApplication.getContext(), "count_click_junk_file");
                } else if (state == 2) {
                    // The selection is read from the children's checked flags only; the group
                    // flags are not consulted here.
                    List<JunkChild> selectedJunk = new ArrayList<>();
                    for (GroupItem item : groups) {
                        for (JunkChild junk : item.getChildren()) {
                            if (junk.isChecked()) selectedJunk.add(junk);
                        }
                    }
                    // An empty selection only shows a toast and leaves state at 2, so the user can
                    // check items and press again.
                    if (!selectedJunk.isEmpty()) {
                        cleanSelectedJunk(selectedJunk);
                    } else {
                        Toast.makeText(activity, getString(R.string.selcet_file_to_clean), Toast.LENGTH_LONG).show();
                    }
                }
                break;
            default:
                break;
        }
    }

    private void initViews(View view) {
        junkListView = view.findViewById(R.id.recyclerView);
        totalCacheText = view.findViewById(R.id.tvTotalCache);
        typeText = view.findViewById(R.id.tvType);
        noJunkText = view.findViewById(R.id.tvNoJunk);
        cleanButton = view.findViewById(R.id.btnCleanUp);
        loadingView = view.findViewById(R.id.viewLoading);
        apksLoading = view.findViewById(R.id.rotateloadingApks);
        cacheLoading = view.findViewById(R.id.rotateloadingCache);
        downloadLoading = view.findViewById(R.id.rotateloadingDownload);
        largeFilesLoading = view.findViewById(R.id.rotateloadingLargeFiles);
        pkgNameText = view.findViewById(R.id.tv_pkg_name);
        progressAnimation = view.findViewById(R.id.av_progress);
        calculatingText = view.findViewById(R.id.tv_calculating);
        toolbarTitle = view.findViewById(R.id.tv_toolbar);
        backImage = view.findViewById(R.id.im_back_toolbar);
        cleanJunkView = view.findViewById(R.id.cleanJunkFileView);
        // Host screens that supply their own navigation pass hideBack to drop the toolbar back
        // icon.
        backImage.setVisibility(hideBack ? View.GONE : View.VISIBLE);
        backImage.setOnClickListener(this::onClick);
        cleanButton.setOnClickListener(this::onClick);
        toolbarTitle.setText(getString(Config.FUNCTION.JUNK_FILES.title));
    }

    /**
     * Builds the APK group when any files came back. The group starts checked, each child starts
     * checked with type 0, and the group size is the sum of File.length. For example, APKs of 3 MB
     * and 7 MB give a 10 MB group. The method then stops the APK spinner and starts the cache
     * scan.
     */
    private void onApkFilesScanned(List<File> files) {
        if (isActivityGone()) return;
        if (files != null && files.size() > 0) {
            GroupItem item = new GroupItem();
            item.setTitle(getString(R.string.obsolete_apk));
            item.setChecked(true);
            item.setType(0);
            long totalApksSize = 0;
            List<JunkChild> apkChildren = new ArrayList<>();
            for (File f : files) {
                // Only names ending in .apk become children, and only they count toward the group
                // size.
                if (f.getName().endsWith(".apk")) {
                    apkChildren.add(new JunkChild(f.getName(), f.getName(), ContextCompat.getDrawable(activity, R.drawable.ic_android_white_24dp), f.length(), 0, f.getPath(), true));
                    totalApksSize += f.length();
                }
            }
            item.setSize(totalApksSize);
            item.setChildren(apkChildren);
            groups.add(item);
        }
        apksLoading.stop();
        scanAppCaches();
    }

    /**
     * files is null when the Downloads directory cannot be listed; then no group is added, but the
     * chain still continues. Each top-level entry, subdirectories included, becomes an unchecked
     * type 2 child, so Downloads content is cleaned only when the user picks it.
     */
    private void onDownloadFilesScanned(File[] files) {
        if (isActivityGone()) return;
        if (files != null && files.length > 0) {
            GroupItem item = new GroupItem();
            item.setTitle(getString(R.string.downloader_files));
            item.setChecked(false);
            item.setType(0);
            long totalDownloadsSize = 0;
            List<JunkChild> apkChildren = new ArrayList<>();
            for (File f : files) {
                totalDownloadsSize += f.length();
                apkChildren.add(new JunkChild(f.getName(), f.getName(), ContextCompat.getDrawable(activity, R.drawable.ic_android_white_24dp), f.length(), 2, f.getPath(), false));
            }
            item.setSize(totalDownloadsSize);
            item.setChildren(apkChildren);
            groups.add(item);
        }
        downloadLoading.stop();
        scanLargeFiles();
    }

    /**
     * The cache total is shown as the headline size straight away; onScanFinished later replaces
     * it with the selected total. The cache group is type 1 and starts checked, like the children
     * built by addAppCache.
     */
    private void onCacheScanned(long totalCacheSize, List<JunkChild> appCache) {
        if (isActivityGone()) return;
        AppUtils.setSizeText(totalCacheSize, totalCacheText, typeText);
        if (appCache.size() != 0) {
            GroupItem group = new GroupItem();
            group.setTitle(getString(R.string.system_cache));
            group.setSize(totalCacheSize);
            group.setChecked(true);
            group.setType(1);
            group.setChildren(appCache);
            groups.add(group);
        }
        cacheLoading.stop();
        scanDownloadFiles();
    }

    private void scanAppCaches() {
        // Second link of the chain, started from onApkFilesScanned.
        new AppCacheScanTask((totalCacheSize, appCache) -> onCacheScanned(totalCacheSize, appCache)).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    private void scanLargeFiles() {
        // Last scan of the chain; its callback leads to onScanFinished.
        new LargeFileScanTask(files -> onLargeFilesScanned(files)).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Type 1 children are app caches with no path. For these, a method named freeStorage(String,
     * long, IntentSender) is looked up on the package manager's runtime class and invoked with the
     * package name, 0 and null. Reflection failures are only printed, and AppPrefs.removeRecord
     * still runs. Other types are deleted by path. An empty list never reaches the result page,
     * but the click handler never passes one.
     */
    private void deleteJunkFiles(List junkItems) {
        for (int v = 0; v < junkItems.size(); v++) {
            JunkChild device = (JunkChild) junkItems.get(v);
            if (device.getType() == 1) {
                final PackageManager pm = activity.getPackageManager();
                try {
                    activity.getPackageManager().getClass().getMethod("freeStorage", String.class, long.class, IntentSender.class).invoke(pm, device.getPackageName(), 0L, null);
                } catch (NoSuchMethodException | IllegalAccessException | InvocationTargetException e) {
                    e.printStackTrace();
                }
                AppPrefs.removeRecord(device.getPackageName());
            } else {
                // Deletion is tried up to three ways, each only if the file still exists: the
                // plain path, the canonical path, then Context.deleteFile by name. The last one
                // is only used for a file inside the app's own private files directory.
                File file = new File(device.getPath());
                try {
                    file.delete();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (file.exists()) {
                    try {
                        // The canonical path resolves links and relative segments, so this second
                        // try can reach the real file behind the path.
                        boolean isDeleteFile = file.getCanonicalFile().delete();
                        Log.e("JunkFileFragment", "isDeleteFile = " + isDeleteFile + " file.getCanonicalFile() = " + file.getCanonicalFile());
                        if (file.exists()) {
                            // Context.deleteFile takes a bare name relative to getFilesDir, so it
                            // is only tried when the file's parent is exactly that directory.
                            if (activity != null && activity.getFilesDir().equals(file.getParentFile())) {
                                boolean isDelete = activity.deleteFile(file.getName());
                                Log.e("JunkFileFragment", "isDelete = " + isDelete + " file name = " + file.getName());
                            }
                        }
                    } catch (Exception e) {
                    }
                }
            }
            // The exit step is tied to the last index and not to deletion results, so the result
            // page opens even if some deletions failed.
            if (v == junkItems.size() - 1) {
                openResultPage(Config.FUNCTION.JUNK_FILES);
                exitPage();
            }
        }
    }

    /**
     * Clears the previous results and builds a new adapter on the groups list. Its listener
     * toggles a group's expansion with animation on click and sends check changes to this
     * fragment's handlers.
     */
    private void initAdapter() {
        if (groups != null) groups.clear();
        largeFiles.clear();
        junkAdapter = new JunkExpandableAdapter(activity, groups,
                new JunkExpandableAdapter.JunkSelectionListener() {
                    @Override
                    public void onGroupClick(int pos) {
                        if (junkListView.isGroupExpanded(pos)) {
                            junkListView.collapseGroupWithAnimation(pos);
                        } else {
                            junkListView.expandGroupWithAnimation(pos);
                        }
                    }

                    @Override
                    public void onGroupChecked(int pos, boolean isSelected) {
                        JunkFileFragment.this.onGroupChecked(pos, isSelected);
                    }

                    @Override
                    public void onChildChecked(int groupPos, int childPos, boolean isSelected) {
                        JunkFileFragment.this.onChildChecked(groupPos, childPos, isSelected);
                    }
                });
        junkListView.setAdapter(junkAdapter);
        // groups was cleared just above, so the headline shows zero and the loading view appears
        // until the scan completes.
        if (groups.size() == 0) {
            AppUtils.setSizeText(0, totalCacheText, typeText);
            loadingView.setVisibility(View.VISIBLE);
        } else {
            junkAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Shows and starts one spinner per category; each scan callback stops its own spinner as its
     * stage finishes.
     */
    private void showLoadingAnimations() {
        apksLoading.setVisibility(View.VISIBLE);
        cacheLoading.setVisibility(View.VISIBLE);
        downloadLoading.setVisibility(View.VISIBLE);
        largeFilesLoading.setVisibility(View.VISIBLE);
        apksLoading.start();
        cacheLoading.start();
        downloadLoading.start();
        largeFilesLoading.start();
    }

    /**
     * files is the list returned by scanDirectory, which is the largeFiles field, so it is not
     * null. Large files become unchecked type 3 children, then the scan is wrapped up.
     */
    private void onLargeFilesScanned(List<File> files) {
        if (isActivityGone()) return;
        if (files.size() != 0) {
            GroupItem item = new GroupItem();
            item.setTitle(getString(R.string.large_files));
            item.setChecked(false);
            item.setType(0);
            long totalLargeFilesSize = 0;
            List<JunkChild> largeFileChildren = new ArrayList<>();
            for (File file : files) {
                largeFileChildren.add(new JunkChild(file.getName(), file.getName(), ContextCompat
                        .getDrawable(activity, R.drawable.ic_android_white_24dp), file.length(), 3, file
                        .getPath(), false));
                totalLargeFilesSize += file.length();
            }
            item.setChildren(largeFileChildren);
            item.setSize(totalLargeFilesSize);
            groups.add(item);
        }
        largeFilesLoading.stop();
        onScanFinished();
    }

    /**
     * The total is recomputed first so the headline shows only checked bytes, not the cache-only
     * figure set by onCacheScanned.
     */
    private void onScanFinished() {
        updateSelectedTotal();
        if (groups.size() != 0) {
            // Toggles every group's expansion, which opens groups that are currently collapsed.
            for (int i = 0; i < groups.size(); i++) {
                if (junkListView.isGroupExpanded(i)) {
                    junkListView.collapseGroupWithAnimation(i);
                } else {
                    junkListView.expandGroupWithAnimation(i);
                }
            }
            YoYo.with(Techniques.FadeInUp).duration(1000).playOn(junkListView);
            noJunkText.setVisibility(View.GONE);
            cleanButton.setVisibility(View.VISIBLE);
            junkAdapter.notifyDataSetChanged();
        } else {
            junkListView.setVisibility(View.GONE);
            cleanButton.setVisibility(View.GONE);
            noJunkText.setVisibility(View.VISIBLE);
            Toast.makeText(activity, getString(R.string.no_junk), Toast.LENGTH_LONG).show();
            openResultPage(Config.FUNCTION.JUNK_FILES);
            exitPage();
        }
        // These steps run in both branches and take down the calculating UI; the size texts fade
        // in from the zero alpha set by resetScanView.
        calculatingText.setVisibility(View.GONE);
        loadingView.setVisibility(View.GONE);
        progressAnimation.pauseAnimation();
        progressAnimation.setVisibility(View.INVISIBLE);
        YoYo.with(Techniques.FadeIn).duration(1000).playOn(totalCacheText);
        YoYo.with(Techniques.FadeIn).duration(1000).playOn(typeText);
        YoYo.with(Techniques.FadeOut).duration(1000).playOn(pkgNameText);
    }

    /**
     * Resetting state to 0 lets the next lazyLoad prepare a fresh scan view. EventTipsFinish is
     * posted on the default EventBus. The page pops itself with onBackPressed only when the host
     * is neither MainActivity nor HomeActivity and is not null.
     */
    private void exitPage() {
        state = 0;
        EventBus.getDefault().post(new EventTipsFinish());
        if (activity instanceof MainActivity || activity instanceof HomeActivity || activity == null) {
            return;
        }
        activity.onBackPressed();
    }

    /**
     * Runs only from state 0, moves to 1, and restores the pre-scan look: spinners hidden, size
     * texts transparent and the waiting texts on the label and button.
     */
    private void resetScanView() {
        if (state != 0) return;
        state = 1;
        if (calculatingAnimation != null && calculatingAnimation.isRunning()) {
            calculatingAnimation.stop();
        }
        cleanJunkView.setVisibility(View.GONE);
        calculatingText.setVisibility(View.VISIBLE);
        calculatingText.setText("等待扫描");
        cleanButton.setText("开始扫描");
        apksLoading.setVisibility(View.INVISIBLE);
        cacheLoading.setVisibility(View.INVISIBLE);
        downloadLoading.setVisibility(View.INVISIBLE);
        largeFilesLoading.setVisibility(View.INVISIBLE);
        progressAnimation.pauseAnimation();
        progressAnimation.setVisibility(View.INVISIBLE);
        totalCacheText.setAlpha(0);
        typeText.setAlpha(0);
        // initAdapter empties groups and large files, so a new scan never keeps those from the
        // last one.
        initAdapter();
        // When AdCodeIdUtils does not report an old user and the app flag is off, the scan starts
        // right away without waiting for the button press.
        if (!AdCodeIdUtils.isOldUser() && !AppApplication.isFlagEnabled) {
            cleanButton.setText(getString(R.string.op_clean));
            cleanButton.setVisibility(View.GONE);
            startCalculating();
        }
    }

    /**
     * Applies the group's flag to the group and to all its children. The total is then rebuilt
     * from the children, so unchecking a 40 MB group with every child checked lowers the total by
     * 40 MB.
     */
    private void onGroupChecked(int groupPos, boolean isChecked) {
        long groupSize = groups.get(groupPos).getSize();
        if (isChecked) {
            totalSize += groupSize;
        } else {
            totalSize -= groupSize;
        }
        groups.get(groupPos).setChecked(isChecked);
        for (JunkChild child : groups.get(groupPos).getChildren()) {
            child.setChecked(isChecked);
        }
        junkAdapter.notifyDataSetChanged();
        updateSelectedTotal();
    }

    /**
     * With the stored value 1, a full-screen video is shown with 1043. Otherwise a reward video is
     * set up with GoldEvent.POSITION_LJQL, no listener and the argument 5000. In both cases
     * showInterstitialAd runs 3000 ms later.
     */
    private void requestPermissionOrAd() {
        int mainActivityShowAd = Hawk.get("KEY_TO_MAIN_ACTIVITY", 1);
        if (mainActivityShowAd == 1) {
            FullScreenVideoPresenter.getInstance(activity).showFullScreenVideoAt(activity, 1043);
        } else if (mainActivityShowAd == 1 && DailyTaskRecords.isDoneToday(33)) {
            FullScreenVideoPresenter.getInstance(activity).showFullScreenVideoAt(activity, 1043);
        } else {
            RewardVideoPresenter rewardVideo = RewardVideoPresenter.getInstance(activity);
            rewardVideo.setTaskInfo(GoldEvent.POSITION_LJQL, "", "");
            rewardVideo.setListener(null);
            rewardVideo.showRewardVideoWithCallback(5000, activity, true);
        }
        MainThreadPoster.postDelayed(new BaseRunnable() {
            @Override
            public void run() {
                showInterstitialAd();
            }
        }, 3000);
    }

    /**
     * State moves to 2 before anything else, so a later press of the clean button cleans instead
     * of starting another scan. The flash on the label repeats in 2000 ms cycles until
     * resetScanView stops it.
     */
    private void startCalculating() {
        state = 2;
        progressAnimation.playAnimation();
        progressAnimation.setVisibility(View.VISIBLE);
        calculatingText.setText(getString(R.string.Calculating));
        calculatingAnimation = YoYo.with(Techniques.Flash).duration(2000).repeat(1000).playOn(calculatingText);
        showLoadingAnimations();
        startScanning();
    }

    /**
     * Sets the child's flag and then derives the group flag from all its children. The selected
     * total is rebuilt by updateSelectedTotal.
     */
    private void onChildChecked(int groupPos, int childPos, boolean isChecked) {
        long childSize = groups.get(groupPos).getChildren().get(childPos).getSize();
        if (isChecked) {
            totalSize += childSize;
        } else {
            totalSize -= childSize;
        }
        groups.get(groupPos).getChildren().get(childPos).setChecked(isChecked);
        // The group counts as checked only if every child is checked; the loop stops at the first
        // unchecked child. For example, checked, checked, unchecked gives false, and a group with
        // no children stays false.
        boolean willGroupBeChecked = false;
        for (JunkChild child : groups.get(groupPos).getChildren()) {
            willGroupBeChecked = child.isChecked();
            if (!willGroupBeChecked) break;
        }
        if (willGroupBeChecked) {
            groups.get(groupPos).setChecked(true);
        } else {
            groups.get(groupPos).setChecked(false);
        }
        junkAdapter.notifyDataSetChanged();
        updateSelectedTotal();
    }

    /**
     * Sums the sizes of checked children across all groups. For example, children of 5 MB and 12
     * MB checked and one of 3 MB unchecked give 17 MB, which AppUtils.setSizeText writes into the
     * size and unit views.
     */
    private void updateSelectedTotal() {
        totalSize = 0L;
        for (GroupItem group : groups) {
            for (JunkChild child : group.getChildren()) {
                if (child.isChecked()) totalSize += child.getSize();
            }
        }
        AppUtils.setSizeText(totalSize, totalCacheText, typeText);
    }

    /**
     * Shows the interstitial with 1013 only when the stored value is not 1 and the page is still
     * attached.
     */
    private void showInterstitialAd() {
        int mainActivityShowAd = Hawk.get("KEY_TO_MAIN_ACTIVITY", 1);
        if (!isActivityGone() && mainActivityShowAd != 1) {
            InterstitialAdHelper.getInstance(activity).show(activity, 1013);
        }
    }

    public interface CacheScanCallback {
        void onCacheLoaded(long totalCacheSize, List<JunkChild> appCache);
    }

    /**
     * Collects per-app cache sizes on a background thread for packages that have a launcher
     * activity, posting each package name as progress. The result is handed back on the main
     * thread, sorted largest first.
     */
    private class AppCacheScanTask extends AsyncTask<Void, String, List<JunkChild>> {
        private CacheScanCallback listener;
        private long totalCacheSize;

        public AppCacheScanTask(CacheScanCallback callback) {
            this.listener = callback;
        }

        /**
         * Adds a child only when the cache is over 102400 bytes and AppPrefs.isSafeToClean allows
         * the package. Exactly 102400 is excluded and 102401 is included. Unknown packages are
         * skipped.
         */
        private void addAppCache(final List<JunkChild> result, long
                cacheSize, String pack) {
            try {
                PackageManager pm = activity.getPackageManager();
                ApplicationInfo appInfo = pm.getApplicationInfo(pack, PackageManager.GET_META_DATA);
                if (cacheSize > 102400 && AppPrefs.isSafeToClean(pack)) {
                    totalCacheSize += cacheSize;
                    result.add(new JunkChild(pack, pm.getApplicationLabel(appInfo).toString(), appInfo
                            .loadIcon(pm), cacheSize, 1, null, true));
                }
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }

        @Override
        protected List<JunkChild> doInBackground(Void... voids) {
            // Hidden PackageManager API used for cache sizes on older Android versions
            Method getPackageSizeInfo = null;
            // If the lookup fails, getPackageSizeInfo stays null and the older-API branch below
            // adds nothing.
            try {
                getPackageSizeInfo = activity.getPackageManager().getClass().getMethod
                        ("getPackageSizeInfo", String.class, PackageStatsObserver.class);
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            }
            Intent intent = new Intent(Intent.ACTION_MAIN, null);
            intent.addCategory(Intent.CATEGORY_LAUNCHER);
            List<ResolveInfo> infos = activity.getPackageManager().queryIntentActivities(intent, 0);
            final List<JunkChild> result = new ArrayList<>();
            for (final ResolveInfo info : infos) {
                // The test is strictly greater than 26, so API level 26 still goes through the
                // reflective branch.
                if (Build.VERSION.SDK_INT > 26) {
                    StorageStatsManager storageStatsManager = (StorageStatsManager) activity.getSystemService(
                            Context.STORAGE_STATS_SERVICE);
                    try {
                        ApplicationInfo applicationInfo = activity.getPackageManager().getApplicationInfo(
                                info.activityInfo.packageName, 0);
                        // Stats are queried by the package's uid on its storage volume, and only
                        // the cache bytes are used.
                        StorageStats storageStats = storageStatsManager.queryStatsForUid(applicationInfo.storageUuid, applicationInfo.uid);
                        long cacheSize = storageStats.getCacheBytes();
                        addAppCache(result, cacheSize, info.activityInfo.packageName);
                    } catch (Exception exception) {
                        exception.printStackTrace();
                    }
                } else if (getPackageSizeInfo != null) {
                    try {
                        // The observer reports asynchronously, so the latch blocks until it has
                        // added its entry. Packages are therefore handled one at a time, and the
                        // result list is complete when doInBackground returns.
                        final CountDownLatch latch = new CountDownLatch(1);
                        getPackageSizeInfo.invoke(activity.getPackageManager(), info.activityInfo.packageName,
                                new PackageStatsObserver.Stub() {
                                    @Override
                                    public void onGetStats(PackageStats stats, boolean succeeded) {
                                        try {
                                            long cacheSize = stats.cacheSize;
                                            addAppCache(result, cacheSize, info.activityInfo.packageName);
                                        } finally {
                                            latch.countDown();
                                        }
                                    }
                                });
                        latch.await();
                    } catch (IllegalAccessException | InvocationTargetException | InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                publishProgress(info.activityInfo.packageName);
            }
            return result;
        }

        @Override
        protected void onPostExecute(List<JunkChild> result) {
            // Largest first: a 5 MB cache is listed before a 2 MB one.
            Collections.sort(result, (junk1, junk2) -> Long.compare(junk2.getSize(), junk1.getSize()));
            if (listener != null) listener.onCacheLoaded(totalCacheSize, result);
        }

        @Override
        protected void onProgressUpdate(String... values) {
            super.onProgressUpdate(values);
            if (isActivityGone()) return;
            if (!TextUtils.isEmpty(values[0])) {
                pkgNameText.setText(values[0]);
            }
        }
    }

    public interface LargeFilesCallback {
        void onLargeFilesLoaded(List<File> largeFiles);
    }

    private class LargeFileScanTask extends AsyncTask<Void, String, List<File>> {
        private LargeFilesCallback listener;

        public LargeFileScanTask(LargeFilesCallback callback) {
            this.listener = callback;
        }

        @Override
        protected void onPostExecute(List<File> largeFiles) {
            if (listener != null) listener.onLargeFilesLoaded(largeFiles);
        }

        @Override
        protected List<File> doInBackground(Void... voids) {
            // Starts at the root of external storage and recurses into subdirectories.
            return scanDirectory(new File(Environment.getExternalStorageDirectory().getAbsolutePath()), true);
        }

        @Override
        protected void onProgressUpdate(String... values) {
            super.onProgressUpdate(values);
            if (isActivityGone()) return;
            if (!TextUtils.isEmpty(values[0])) {
                pkgNameText.setText(values[0]);
            }
        }

        /**
         * Walks directory recursively and adds qualifying files to the shared largeFiles list.
         * Recursive calls ignore their return value because they fill that same list.
         */
        public ArrayList<File> scanDirectory(File directory, boolean isRoot) {
            File[] list = directory.listFiles();
            if (list != null && list.length > 0) {
                for (File file : list) {
                    publishProgress(file.getPath());
                    // Any directory named like Environment.DIRECTORY_DOWNLOADS is skipped at every
                    // depth, so its content appears only through the Downloads scan.
                    if (file.isDirectory() && !file.getName().equals(Environment
                            .DIRECTORY_DOWNLOADS)) {
                        scanDirectory(file, false);
                    } else {
                        // Size is measured in whole MiB by integer division. 10,485,759 bytes
                        // gives 9 and is excluded; 10,485,760 bytes gives 10 and qualifies. APKs
                        // are left to the APK group.
                        long fileSize = file.length() / 1024 / 1024;
                        if (fileSize >= 10 && !file.getName().endsWith(".apk")) {
                            totalSize += file.length();
                            largeFiles.add(file);
                        }
                    }
                    // The 100 ms pause applies only to top-level entries, so deep trees are not
                    // slowed per file.
                    if (isRoot) {
                        try {
                            Thread.sleep(100);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
            return largeFiles;
        }
    }

    public interface DownloadFilesCallback {
        void onDownloadFilesLoaded(File[] files);
    }

    private class DownloadFilesScanTask extends AsyncTask<Void, String, File[]> {
        private DownloadFilesCallback listener;

        public DownloadFilesScanTask(DownloadFilesCallback callback) {
            this.listener = callback;
        }

        @Override
        protected void onProgressUpdate(String... values) {
            super.onProgressUpdate(values);
            if (isActivityGone()) return;
            if (!TextUtils.isEmpty(values[0])) {
                pkgNameText.setText(values[0]);
            }
        }

        @Override
        protected File[] doInBackground(Void... voids) {
            File downloadsDir = Environment.getExternalStoragePublicDirectory(Environment
                    .DIRECTORY_DOWNLOADS);
            // Lists only the top level of the public Downloads directory. The array is null when
            // it cannot be read, and onDownloadFilesScanned handles that case.
            File[] files = new File(downloadsDir.getAbsolutePath()).listFiles();
            if (files != null && files.length != 0) {
                for (File file : files) {
                    publishProgress(file.getPath());
                    try {
                        // Each path stays on screen for at least 100 ms as progress.
                        Thread.sleep(100);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
            return files;
        }

        @Override
        protected void onPostExecute(File[] files) {
            if (listener != null) listener.onDownloadFilesLoaded(files);
        }
    }

    public interface ApkFilesCallback {
        void onApkFilesLoaded(List<File> apks);
    }

    /**
     * Looks only at the top level of external storage for files whose names end in .apk,
     * publishing each name and pausing 100 ms per entry.
     */
    private class ApkFileScanTask extends AsyncTask<Void, String, List<File>> {
        private ApkFilesCallback listener;

        public ApkFileScanTask(ApkFilesCallback callback) {
            this.listener = callback;
        }

        @Override
        protected void onProgressUpdate(String... values) {
            super.onProgressUpdate(values);
            if (isActivityGone()) return;
            if (!TextUtils.isEmpty(values[0])) {
                pkgNameText.setText(values[0]);
            }
        }

        @Override
        protected List<File> doInBackground(Void... voids) {
            List<File> apks = new ArrayList<>();
            File apkPath = new File(Environment.getExternalStorageDirectory().getAbsolutePath());
            File[] files = apkPath.listFiles();
            if (files != null) {
                for (File file : files) {
                    publishProgress(file.getName());
                    if (file.getName().endsWith(".apk")) apks.add(file);
                    try {
                        Thread.sleep(100);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
            return apks;
        }

        @Override
        protected void onPostExecute(List<File> apks) {
            if (listener != null) listener.onApkFilesLoaded(apks);
        }
    }
}
