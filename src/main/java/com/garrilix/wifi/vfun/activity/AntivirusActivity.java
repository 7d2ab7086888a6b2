/*
 * Runs a background app scan and shows its findings as a count of virus apps and a count of
 * dangerous items, then lets the user clear them. A ScanTask reports progress to the scan view
 * and, when finished, fills the two lists. Every change to those lists goes through refreshView,
 * which updates the counters and colours and leaves for the result screen once both lists are
 * empty. Resolving viruses uninstalls them one at a time from the end of the list: each
 * uninstall's result in onActivityResult removes that entry and starts the next, until the index
 * drops below zero.
 */
package com.garrilix.wifi.vfun.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.gyf.immersionbar.ImmersionBar;
import com.garrilix.base.BaseActivity2;
import com.garrilix.wifi.R;
import com.garrilix.wifi.bean.TaskInfo;
import com.garrilix.wifi.vfun.utils.Config;
import com.garrilix.wifi.vfun.view.AntivirusScanView;

import java.util.ArrayList;
import java.util.List;

import unnamed.DangerousCheckFragment;
import unnamed.ScanTask;
import unnamed.VirusCheckFragment;

public class AntivirusActivity extends BaseActivity2 implements View.OnClickListener {
    AntivirusScanView scanView;
    TextView virusCountText, totalIssuesText;
    View background, virusLayout, dangerousLayout;
    ImageView menuButton;
    TextView dangerousCountText;
    //Toolbar
    ImageView backButton;
    TextView toolbarTitle;

    private List<TaskInfo> dangerousTasks = new ArrayList<>();
    private List<TaskInfo> virusTasks = new ArrayList<>();

    /**
     * Index into virusTasks of the app whose uninstall is in progress; onActivityResult removes
     * this entry and then steps down by one.
     */
    private int currentIndex = 0;
    private boolean scanFinished;
    private ScanTask scanTask;

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_skip_dangerous:
                dangerousTasks.clear();
                refreshView();
                break;
            case R.id.tv_resolve_all:
                if (!virusTasks.isEmpty()) {
                    // Starts at the last entry so that each removal leaves the lower indices
                    // unchanged. Example with 3 viruses: uninstall index 2, then 1, then 0; the
                    // index then becomes -1 and the chain stops.
                    currentIndex = virusTasks.size() - 1;
                    uninstallApp(currentIndex);
                } else {
                    openResultScreen(Config.FUNCTION.ANTIVIRUS);
                    finish();
                }
                break;
            case R.id.id_menu_toolbar:
                showMenuPopup();
                break;
            case R.id.tv_check_dangerous:
                // The fragment gets a callback that empties the dangerous list, so finishing that
                // check updates the counters the same way as the skip button does.
                addFragment(DangerousCheckFragment.newInstance(() -> {
                    skipDangerousAndRecheck();
                }), DangerousCheckFragment.class.getName());
                break;
            case R.id.tv_check_virus:
                addFragment(VirusCheckFragment.newInstance(), DangerousCheckFragment.class.getName());
                break;
            case R.id.im_back_toolbar:
                onBackPressed();
                break;
        }
    }

    private void skipDangerousAndRecheck() {
        dangerousTasks.clear();
        refreshView();
    }

    /**
     * Any item of the popup opens app selection; returning true marks the click as handled.
     */
    private boolean onMenuItemSelected(MenuItem item) {
        openAppSelect();
        return true;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_antivirus);
        initViews();
        startScan();
    }

    private void startScan() {
        scanView.setVisibility(View.VISIBLE);
        scanView.start();
        scanTask = new ScanTask(this, 200, new ScanTask.Callback() {
            @Override
            public void onProgress(String packageName, String virusName, String dangerousTask, String progress) {
                scanView.setContent(packageName);
                scanView.setProgress(Integer.parseInt(progress));
                if (virusName != null && !virusName.isEmpty()) {
                    scanView.showVirusFound();
                } else if (dangerousTask != null && !dangerousTask.isEmpty() && Integer.parseInt(dangerousTask) != 0) {
                    scanView.showDangerFound();
                }
            }

            @Override
            public void onFinished(List<TaskInfo> dangerous, List<TaskInfo> virus) {
                // The scan view fades out over 1000 ms while the lists are filled and the result
                // counters are drawn.
                YoYo.with(Techniques.FadeOut).duration(1000).playOn(scanView);
                dangerousTasks.clear();
                dangerousTasks.addAll(dangerous);
                virusTasks.clear();
                virusTasks.addAll(virus);
                refreshView();

                toolbarTitle.setVisibility(View.INVISIBLE);
                scanFinished = true;
                scanView.finishScan();
                menuButton.setVisibility(View.VISIBLE);
            }
        });
        // Runs on the shared thread pool rather than the default serial executor, so other
        // AsyncTasks cannot hold up the scan.
        scanTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
    }

    @Override
    protected void onDestroy() {
        // A scan still running when the page goes away reports to no one.
        scanTask.cancel(true);
        super.onDestroy();
    }

    private void initViews() {
        backButton = findViewById(R.id.im_back_toolbar);
        toolbarTitle = findViewById(R.id.tv_toolbar);

        scanView = findViewById(R.id.antivirusScanView);

        virusCountText = findViewById(R.id.tv_number_virus);
        dangerousCountText = findViewById(R.id.tv_number_dangerous);
        background = findViewById(R.id.ll_background);
        totalIssuesText = findViewById(R.id.tv_total_issues);
        virusLayout = findViewById(R.id.ll_virus);
        dangerousLayout = findViewById(R.id.ll_dangerous);
        menuButton = findViewById(R.id.id_menu_toolbar);
        View checkVirus = findViewById(R.id.tv_check_virus);
        View checkDangerous = findViewById(R.id.tv_check_dangerous);
        View skipDangerous = findViewById(R.id.tv_skip_dangerous);
        View resolveAll = findViewById(R.id.tv_resolve_all);

        menuButton.setOnClickListener(this);
        checkVirus.setOnClickListener(this);
        checkDangerous.setOnClickListener(this);
        skipDangerous.setOnClickListener(this);
        resolveAll.setOnClickListener(this);
        backButton.setOnClickListener(this);
        backButton.setVisibility(View.VISIBLE);
        toolbarTitle.setText(getString(R.string.security));

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 117) {
            if (resultCode == RESULT_OK) {
                //remove package that uninstalled from List
                virusTasks.remove(currentIndex);
                refreshView();
                currentIndex--;
                if (currentIndex >= 0) {
                    uninstallApp(currentIndex);
                }
            }
        }
    }

    public void uninstallApp(int index) {
        Intent intent = new Intent(Intent.ACTION_UNINSTALL_PACKAGE);
        // The package URI names the app to remove. EXTRA_RETURN_RESULT asks the uninstaller to
        // report back, which is what onActivityResult relies on.
        intent.setData(Uri.parse("package:" + virusTasks.get(index).getPackageName()));
        intent.putExtra(Intent.EXTRA_RETURN_RESULT, true);
        startActivityForResult(intent, 117);
    }

    /**
     * Returns the activity's own list rather than a copy, so a caller's change shows up in the
     * next refreshView.
     */
    public List<TaskInfo> getVirusTasks() {
        return virusTasks;
    }

    public List<TaskInfo> getDangerousTasks() {
        return dangerousTasks;
    }

    public void openResultScreen(Config.FUNCTION function) {
        Intent intent = new Intent(this, ResultActivity.class);
        if (function != null) {
            // The function id is added only when a function is given; otherwise the result screen
            // starts without this extra.
            intent.putExtra("data open result screen", function.id);
        }
        startActivity(intent);
    }

    public void addFragment(Fragment fragment, String tag) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.setCustomAnimations(R.anim.pull_in_right, R.anim.push_out_left,
                R.anim.pull_in_left, R.anim.push_out_right);
        // A null fragment still opens a transaction but never commits it, so nothing changes on
        // screen.
        if (fragment != null) {
            transaction.addToBackStack(null);
            // The back stack entry lets back remove the fragment again. commitAllowingStateLoss
            // still commits after the state has been saved instead of throwing.
            transaction.add(R.id.layout_fragment, fragment, tag).commitAllowingStateLoss();
        }
    }

    public void refreshView() {
        // The background colour depends only on whether any viruses remain: the ffa800 colour when
        // none remain, the f66051 colour otherwise. When the total reaches zero, for example after
        // skipping dangerous items with no viruses found, the activity hands over to the result
        // screen and closes.
        virusLayout.setVisibility(virusTasks.isEmpty() ? View.GONE : View.VISIBLE);
        dangerousLayout.setVisibility(dangerousTasks.isEmpty() ? View.GONE : View.VISIBLE);
        virusCountText.setText(String.valueOf(virusTasks.size()));
        dangerousCountText.setText(String.valueOf(dangerousTasks.size()));
        int issues = virusTasks.size() + dangerousTasks.size();
        if (virusTasks.isEmpty()) {
            background.setBackgroundColor(getResources().getColor(R.color.color_ffa800));
        } else {
            background.setBackgroundColor(getResources().getColor(R.color.color_f66051));
        }
        totalIssuesText.setText(getString(R.string.issues_found, String.valueOf(issues)));
        if (issues == 0) {
            openResultScreen(Config.FUNCTION.ANTIVIRUS);
            finish();
        }
    }


    private void showMenuPopup() {
        PopupMenu popup = new PopupMenu(this, menuButton);
        MenuInflater inflater = popup.getMenuInflater();
        inflater.inflate(R.menu.scan_virus_menu, popup.getMenu());
        popup.setOnMenuItemClickListener(this::onMenuItemSelected);
        popup.show();
    }

    @Override
    public void initImmersionBar() {
        ImmersionBar bar = ImmersionBar.with(this);
        bar.statusBarDarkFont(false);
        bar.navigationBarDarkIcon(false);
        bar.fitsSystemWindows(true);
        bar.statusBarColor("#ffffff");
        bar.navigationBarColor("#ffffff");
        bar.init();
    }

    public void openAppSelect() {
        // Opens AppSelectActivity in its WHILE_LIST_VIRUS screen type.
        AppSelectActivity.start(this, AppSelectActivity.TYPE_SCREEN.WHILE_LIST_VIRUS);
    }
}
