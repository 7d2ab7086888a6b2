/*
 * Builds the list of installed user apps, leaving out this app itself, and marks an app as checked
 * when its package is already in the chosen stored list. The intent extra picks which list is
 * used. Every app's checked flag is written back to that list in onPause, so changes take effect
 * each time the screen goes into the background.
 */
package com.garrilix.wifi.vfun.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.garrilix.base.BaseActivity2;
import com.garrilix.wifi.bean.TaskInfo;
import com.garrilix.wifi.vfun.adapter.AppSelectAdapter;
import com.garrilix.wifi.vfun.utils.AppPrefs;
import com.garrilix.wifi.vfun.utils.AppUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The user's apps with check boxes: the checked ones form the boost ignore list (IGNORE) or the
 * virus-scan white list (WHILE_LIST_VIRUS). The choice is stored when the screen is left.
 */
public class AppSelectActivity extends BaseActivity2 {

    public enum TYPE_SCREEN {
        IGNORE, WHILE_LIST_VIRUS
    }

    private final List<TaskInfo> apps = new ArrayList<>();
    /**
     * Preference key of the list being edited. It is chosen once in onCreate and reused in
     * onPause, so both always touch the same list.
     */
    private String listKey;

    public static void start(Context context, TYPE_SCREEN type) {
        Intent intent = new Intent(context, AppSelectActivity.class);
        // The extra key must match the one read in onCreate.
        intent.putExtra("type screen", type);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TYPE_SCREEN type = (TYPE_SCREEN) getIntent().getSerializableExtra("type screen");
        // Any type other than WHILE_LIST_VIRUS, including a missing extra, edits the ignore list.
        listKey = type == TYPE_SCREEN.WHILE_LIST_VIRUS ? AppPrefs.KEY_VIRUS_WHITE_LIST : AppPrefs.KEY_IGNORE_LIST;
        setTitle(type == TYPE_SCREEN.WHILE_LIST_VIRUS ? "病毒扫描白名单" : "加速忽略名单");
        // A local copy of the stored list, used only for the membership test below.
        List<String> listed = new ArrayList<>(AppPrefs.getAppList(listKey));
        for (ApplicationInfo info : getPackageManager().getInstalledApplications(0)) {
            // Only user apps are offered, and this app's own package is skipped.
            if (AppUtils.isUserApp(info) && !info.packageName.equals(getPackageName())) {
                TaskInfo task = new TaskInfo(this, info);
                task.setChceked(listed.contains(info.packageName));
                apps.add(task);
            }
        }
        RecyclerView list = new RecyclerView(this);
        list.setLayoutManager(new LinearLayoutManager(this));
        list.setAdapter(new AppSelectAdapter(this, AppSelectAdapter.TYPE_SELECT.CHECK_BOX, apps));
        setContentView(list);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Every app in the list is written, not just the changed ones, so unchecking an app takes
        // it out of the stored list.
        for (TaskInfo task : apps) {
            AppPrefs.setInAppList(listKey, task.getPackageName(), task.isChceked());
        }
    }
}
