// Stand-in for update-app's UpdateAppManager: checks the update URL through the app's HttpManager and downloads the APK.
package com.vector.update_app;

import android.app.Activity;

import com.vector.update_app.service.DownloadService;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import unnamed.ExceptionCallback;

public class u1958 {
    private Activity activity;
    private HttpManager httpManager;
    private String updateUrl;
    private ExceptionCallback exceptionCallback;
    private boolean post;
    private Map<String, String> params = new HashMap<>();
    private String targetPath;
    private UpdateAppBean updateApp;

    /** Builder of the manager. */
    public static class u1729 {
        private final u1958 manager = new u1958();

        public u1729 ߛ(Activity activity) {
            manager.activity = activity;
            return this;
        }

        public u1729 Ꮛ(HttpManager httpManager) {
            manager.httpManager = httpManager;
            return this;
        }

        public u1729 ა(String updateUrl) {
            manager.updateUrl = updateUrl;
            return this;
        }

        public u1729 ᐜ(ExceptionCallback callback) {
            manager.exceptionCallback = callback;
            return this;
        }

        /** true: the check is a POST, else a GET. */
        public u1729 ᙔ(boolean post) {
            manager.post = post;
            return this;
        }

        public u1729 Ꮲ(Map<String, String> params) {
            manager.params = params;
            return this;
        }

        /** Folder the APK is saved in. */
        public u1729 ᢒ(String targetPath) {
            manager.targetPath = targetPath;
            return this;
        }

        public u1958 ᖝ() {
            return manager;
        }
    }

    /** Asks the update URL; the callback parses the answer and learns whether there is a new version. */
    public void ટ(final ua9f callback) {
        callback.ᜩ();
        HttpManager.u159d answer = new HttpManager.u159d() {
            @Override
            public void ᖝ(String result) {
                callback.ટ();
                try {
                    updateApp = callback.ၒ(result);
                    if (updateApp != null && updateApp.isUpdate()) {
                        callback.ᖝ(updateApp, u1958.this);
                    } else {
                        callback.ᥘ("没有新版本");
                    }
                } catch (Exception e) {
                    if (exceptionCallback != null) exceptionCallback.onException(e);
                    callback.ᥘ(e.getMessage());
                }
            }

            @Override
            public void onError(String error) {
                callback.ટ();
                callback.ᥘ(error);
            }
        };
        if (post) {
            httpManager.asyncPost(updateUrl, params, answer);
        } else {
            httpManager.asyncGet(updateUrl, params, answer);
        }
    }

    /** Downloads the APK of the last check into the new version's folder under the target folder. */
    public void ᜩ(final DownloadService.u1958 callback) {
        if (updateApp == null || updateApp.getApkFileUrl() == null) {
            callback.onError("no apk url");
            return;
        }
        String url = updateApp.getApkFileUrl();
        String fileName = url.substring(url.lastIndexOf('/') + 1);
        int q = fileName.indexOf('?');
        if (q >= 0) fileName = fileName.substring(0, q);
        if (fileName.isEmpty()) fileName = "update.apk";
        httpManager.download(url, targetPath + File.separator + updateApp.getNewVersion(), fileName, new HttpManager.u1958() {
            private boolean maxSent;

            @Override
            public void ᖝ(float progress, long total) {
                if (!maxSent) {
                    maxSent = true;
                    callback.ટ(total);
                }
                callback.ᖝ(progress, total);
            }

            @Override
            public void onError(String error) {
                callback.onError(error);
            }

            @Override
            public void ᥘ(File file) {
                callback.ᥘ(file);
            }

            @Override
            public void ટ() {
                callback.onStart();
            }
        });
    }
}
