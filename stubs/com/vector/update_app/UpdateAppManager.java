// Stand-in for update-app's UpdateAppManager: checks the update URL through the app's HttpManager and downloads the APK.
package com.vector.update_app;

import android.app.Activity;

import com.vector.update_app.service.DownloadService;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import unnamed.ExceptionCallback;

/**
 * The builder fills one manager, which build returns. checkNewApp calls onBefore, sends the params
 * by POST or GET through the HttpManager, then calls onAfter and hasNewApp or noNewApp, also
 * passing parse exceptions to the exception callback. download needs the bean kept by a check that
 * found an APK URL. It names the file after the last URL segment minus its query (.../app.apk?t=1
 * gives app.apk, an empty name gives update.apk) and calls setMax once, on the first progress.
 */
public class UpdateAppManager {
    private Activity activity;
    private HttpManager httpManager;
    private String updateUrl;
    private ExceptionCallback exceptionCallback;
    private boolean post;
    private Map<String, String> params = new HashMap<>();
    private String targetPath;
    private UpdateAppBean updateApp;

    /** Builder of the manager. */
    public static class Builder {
        private final UpdateAppManager manager = new UpdateAppManager();

        public Builder setActivity(Activity activity) {
            manager.activity = activity;
            return this;
        }

        public Builder setHttpManager(HttpManager httpManager) {
            manager.httpManager = httpManager;
            return this;
        }

        public Builder setUpdateUrl(String updateUrl) {
            manager.updateUrl = updateUrl;
            return this;
        }

        public Builder handleException(ExceptionCallback callback) {
            manager.exceptionCallback = callback;
            return this;
        }

        /** true: the check is a POST, else a GET. */
        public Builder setPost(boolean post) {
            manager.post = post;
            return this;
        }

        public Builder setParams(Map<String, String> params) {
            manager.params = params;
            return this;
        }

        /** Folder the APK is saved in. */
        public Builder setTargetPath(String targetPath) {
            manager.targetPath = targetPath;
            return this;
        }

        public UpdateAppManager build() {
            return manager;
        }
    }

    /** Asks the update URL; the callback parses the answer and learns whether there is a new version. */
    public void checkNewApp(final UpdateCallback callback) {
        callback.onBefore();
        HttpManager.Callback answer = new HttpManager.Callback() {
            @Override
            public void onResponse(String result) {
                callback.onAfter();
                try {
                    updateApp = callback.parseJson(result);
                    if (updateApp != null && updateApp.isUpdate()) {
                        callback.hasNewApp(updateApp, UpdateAppManager.this);
                    } else {
                        callback.noNewApp("没有新版本");
                    }
                } catch (Exception e) {
                    if (exceptionCallback != null) exceptionCallback.onException(e);
                    callback.noNewApp(e.getMessage());
                }
            }

            @Override
            public void onError(String error) {
                callback.onAfter();
                callback.noNewApp(error);
            }
        };
        if (post) {
            httpManager.asyncPost(updateUrl, params, answer);
        } else {
            httpManager.asyncGet(updateUrl, params, answer);
        }
    }

    /** Downloads the APK of the last check into the new version's folder under the target folder. */
    public void download(final DownloadService.DownloadCallback callback) {
        if (updateApp == null || updateApp.getApkFileUrl() == null) {
            callback.onError("no apk url");
            return;
        }
        String url = updateApp.getApkFileUrl();
        String fileName = url.substring(url.lastIndexOf('/') + 1);
        int q = fileName.indexOf('?');
        if (q >= 0) fileName = fileName.substring(0, q);
        if (fileName.isEmpty()) fileName = "update.apk";
        httpManager.download(url, targetPath + File.separator + updateApp.getNewVersion(), fileName, new HttpManager.FileCallback() {
            private boolean maxSent;

            @Override
            public void onProgress(float progress, long total) {
                if (!maxSent) {
                    maxSent = true;
                    callback.setMax(total);
                }
                callback.onProgress(progress, total);
            }

            @Override
            public void onError(String error) {
                callback.onError(error);
            }

            @Override
            public void onResponse(File file) {
                callback.onFinish(file);
            }

            @Override
            public void onBefore() {
                callback.onStart();
            }
        });
    }
}
