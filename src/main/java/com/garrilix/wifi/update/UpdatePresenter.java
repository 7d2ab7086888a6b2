/*
 * Runs an app update check for one activity through UpdateAppManager and, when the server reports
 * a newer version, shows an UpdateDialog that downloads and installs the package. checkUpdate
 * posts the user id, the current version code, a fixed app id and an optional type to the update
 * endpoint through OkGoUpdateHttpUtil. parseJson turns the reply into an UpdateAppBean and records
 * needUpdate, forceUpdate and the static md5 and apkFilePath. The dialog's update button either
 * installs a package that is already present or starts a download whose progress fills the
 * dialog's bar. HomeActivity.sRedPacketState is set to 2 when an update dialog is created and back
 * to 0 by dismissDialog.
 */
package com.garrilix.wifi.update;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.garrilix.AppApplication;
import com.garrilix.wifi.main.activity.HomeActivity;
import com.garrilix.wifi.utils.LogUtil;
import com.garrilix.wifi.utils.SpUtils;
import com.garrilix.wifi.utils.UpdateApkUtil;
import com.vector.update_app.UpdateAppBean;
import com.vector.update_app.UpdateAppManager;
import com.vector.update_app.UpdateCallback;
import com.vector.update_app.service.DownloadService;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.ApiConfig;
import unnamed.ExceptionCallback;

public class UpdatePresenter {

    private Activity activity;
    private UpdateDialog updateDialog;

    private String updatePath;

    /**
     * These are static, so every presenter shares them and each successful parse overwrites them.
     */
    public static String apkFilePath;
    public static String md5 = "";

    private boolean showUi;
    public boolean forceUpdate;
    /** The last check found a newer version. */
    public boolean needUpdate;

    public UpdatePresenter(Activity activity) {
        this.activity = activity;
    }


    /**
     * The close button, a finished download and a failed download all end here, so the
     * HomeActivity flag is reset in one place.
     */
    private void dismissDialog() {
        if (updateDialog != null) {
            updateDialog.dismiss();
            updateDialog = null;
        }

        HomeActivity.sRedPacketState = 0;
    }

    private boolean isActivityGone() {
        return activity == null || activity.isFinishing() ||
                activity.isDestroyed();
    }


    /**
     * Returns at once if the activity is finishing or destroyed, because the later callbacks would
     * show dialogs on it.
     */
    public void checkUpdate(String type) {
        if (isActivityGone()){
            return;
        }
        // type "3" is a check the user asked for: it reports its progress and "no new version"
        showUi = "3".equals(type);

        // Without a download directory the target path stays empty, and that empty path is still
        // passed to the builder.
        File dir = UpdateApkUtil.getDownloadDir(activity);
        updatePath = "";
        if (dir != null) {
            updatePath = dir.getAbsolutePath();
        }
        Map<String, String> params = new HashMap<>();
        params.put("uid", SpUtils.getString("sid", activity));
        // The version code is sent as a decimal string; for example, code 12 becomes "12".
        params.put("version", SpUtils.getVersionCode(activity) + "");
        params.put("app_id", "10017");
        // type is sent only when it is non-empty. A null type also leaves showUi false.
        if (!TextUtils.isEmpty(type)) {
            params.put("type", type);
        }

        LogUtil.logInfo("AppUpdatePresenter", "mUpdatePath = " + updatePath);

        UpdateAppManager.Builder builder = new UpdateAppManager.Builder();
        builder.setActivity(activity);
        builder.setHttpManager(new OkGoUpdateHttpUtil());
        builder.setUpdateUrl(ApiConfig.getBaseUrl() + "Index/update");
        builder.handleException(new ExceptionCallback() {
            @Override
            public void onException(Exception e) {
                e.printStackTrace();
            }
        });
        // Requests a POST to the update URL, with params as its parameters.
        builder.setPost(true);
        builder.setParams(params);
        builder.setTargetPath(updatePath);

        builder.build().checkNewApp(new UpdateCallback() {

            @Override
            protected UpdateAppBean parseJson(String updateJson) {
                LogUtil.logInfo("AppUpdatePresenter", "App update json = " + updateJson);
                UpdateAppBean updateAppBean = new UpdateAppBean();
                // Both flags are reset before parsing, so values from an earlier check never carry
                // over into a reply that lacks them.
                needUpdate = false;
                forceUpdate = false;
                //自行解析 返回UpdateAppBean信息
                try {
                    int isNew = 0;
                    String changeLog = "";
                    String fileSize = "";
                    String fileName = "";
                    String downloadUrl = "";
                    String newMd5 = "";
                    JSONObject object = new JSONObject(updateJson);
                    int code = object.optInt("code");

                    // Only code 200 counts as an update. Any other code, 300 included, leaves
                    // isNew at 0, so the bean says "No" and has an empty version, link, log, size
                    // and md5.
                    if (code == 200) {
                        isNew = 1;
                        needUpdate = true;
                        JSONObject jsonObject = object.getJSONObject("result");
                        if (jsonObject != null) {
                            fileName = jsonObject.optString("versionname");
                            changeLog = jsonObject.optString("message");
                            String isForce = jsonObject.optString("is_force");
                            // is_force "1" forces the update; "0", a missing key or any other
                            // value leaves forceUpdate false from the reset above.
                            if ("0".equals(isForce)) {
                                forceUpdate = false;
                            } else if ("1".equals(isForce)) {
                                forceUpdate = true;
                            }
                            fileSize = jsonObject.optString("fileSize");
                            downloadUrl = jsonObject.optString("link");
                            // The same md5 goes into the bean and into the shared static field.
                            newMd5 = md5 = jsonObject.optString("md5");
                            // For versionname 2.1, the path is "2.1", then the platform separator,
                            // then the file name that UpdateApkUtil.getFileName derives from the
                            // link.
                            apkFilePath = fileName + File.separator + UpdateApkUtil.getFileName(downloadUrl);
                        }
                    } else if (code == 300) {
                        String msg = object.optString("msg");
                    }

                    updateAppBean
                            .setUpdate(isNew == 1 ? "Yes" : "No")
                            .setNewVersion(fileName)
                            .setApkFileUrl(downloadUrl)
                            .setUpdateLog(changeLog)
                            .setTargetSize(fileSize)
                            .setConstraint(forceUpdate)
                            .setNewMd5(newMd5);
                } catch (JSONException e) {
                    // On malformed JSON the bean is returned with none of its setters applied.
                    e.printStackTrace();
                }

                return updateAppBean;
            }

            @Override
            protected void hasNewApp(UpdateAppBean updateAppBean1, final UpdateAppManager updater) {
                //自定义对话框
                if (isActivityGone()) {
                    return;
                }
                // Closes a dialog left over from an earlier check so that two dialogs never stack;
                // the field is overwritten just below.
                if (updateDialog != null) {
                    updateDialog.dismiss();
                    LogUtil.logInfo("AppUpdatePresenter", "mUpdateDialog  isShowing");
                }
                LogUtil.logInfo("AppUpdatePresenter", "mUpdateDialog  showUpdateDialog");

                HomeActivity.sRedPacketState = 2;

                // Uses the presenter's forceUpdate rather than the bean's constraint; parseJson
                // sets both to the same value.
                updateDialog = new UpdateDialog(activity, updateAppBean1.getNewVersion(), updateAppBean1.getUpdateLog(),
                        forceUpdate);
                updateDialog.setListener(new UpdateDialog.UpdateListener() {
                    @Override
                    public void onUpdate() {
                        // When checkAndInstallApk reports that it handled the install, no download
                        // starts.
                        boolean executeDirectly = UpdateApkUtil.checkAndInstallApk();
                        if (executeDirectly) {
                            return;
                        }

                        if (updater != null) {
                            updater.download(new DownloadService.DownloadCallback() {
                                @Override
                                public void onStart() {
                                    LogUtil.logError("AppUpdatePresenter", "onStart ");
                                    // Download callbacks can arrive after the dialog has been
                                    // dismissed and the field nulled, so each callback checks
                                    // before touching it.
                                    if (updateDialog == null) {
                                        return;
                                    }

                                    ProgressBar progressBar = updateDialog.getProgressBar();
                                    if (progressBar == null) {
                                        return;
                                    }
                                    progressBar.setVisibility(View.VISIBLE);
                                }

                                @Override
                                public void onProgress(float progress, long totalSize) {
                                    LogUtil.logError("AppUpdatePresenter", "progress = " + progress + " totalSize = " + totalSize);
                                    if (updateDialog == null) {
                                        return;
                                    }

                                    ProgressBar progressBar = updateDialog.getProgressBar();
                                    if (progressBar == null) {
                                        return;
                                    }
                                    progressBar.setVisibility(View.VISIBLE);
                                    // Scales the fraction to the bar's default 0–100 range and
                                    // truncates; for example, 0.437 becomes 43.
                                    progressBar.setProgress((int) (progress * 100));
                                }

                                @Override
                                public void setMax(long totalSize) {
                                }

                                @Override
                                public boolean onFinish(File file) {
                                    LogUtil.logError("AppUpdatePresenter", "onFinish ");
                                    if (updateDialog != null) {
                                        ProgressBar progressBar = updateDialog.getProgressBar();
                                        if (progressBar != null) {
                                            progressBar.setProgress(100);
                                        }
                                        // Dismisses the dialog and resets the HomeActivity flag
                                        // before the installer is started.
                                        dismissDialog();
                                        LogUtil.logInfo("AppUpdatePresenter", "mUpdateDialog dismiss");
                                    }

                                    // A null or missing file is skipped without notice, and the
                                    // dialog has already been closed either way.
                                    if (file != null && file.exists()) {
                                        UpdateApkUtil.installApk(AppApplication.getContext(), file.getAbsolutePath());
                                        LogUtil.logInfo("AppUpdatePresenter", "installApk");
                                    }
                                    return true;
                                }

                                @Override
                                public boolean onInstallAppAndAppOnForeground(File file) {

                                    return false;
                                }

                                @Override
                                public void onError(String msg) {
                                    LogUtil.logError("AppUpdatePresenter", "onError = " + msg);
                                    // A failed download closes the dialog without telling the
                                    // user.
                                    dismissDialog();
                                }

                            });
                        }
                    }

                    @Override
                    public void onCancel() {
                        dismissDialog();
                    }
                });

                if (updateDialog == null) {
                    return;
                }

                updateDialog.show();
            }

            @Override
            public void noNewApp(String msg) {
                // noNewApp, onBefore and onAfter do nothing unless showUi is true, meaning the
                // user asked for the check, and the activity is set.
                if (activity == null || !showUi) {
                    return;
                }
                Toast.makeText(activity, "没有新版本", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onBefore() {
                if (activity == null || !showUi) {
                    return;
                }
                //开始请求，显示加载框
                LoadingDialog.showLoading(activity);
            }

            @Override
            public void onAfter() {
                if (activity == null || !showUi) {
                    return;
                }
                // dismissFor closes the loading dialog only if this activity owns it, so a loading
                // dialog shown by another activity is left alone.
                LoadingDialog.dismissFor(activity);
            }
        });

    }

}
