// Stand-in for update-app's DownloadService: here only its download callback type (the manager downloads through the HttpManager).
package com.vector.update_app.service;

import java.io.File;

public class DownloadService {

    /** Events of the APK download. */
    public interface DownloadCallback {
        void onStart();

        /** progress 0..1 of total bytes. */
        void onProgress(float progress, long totalSize);

        /** Total size, once known. */
        void setMax(long totalSize);

        /** Done; true when the callback handled the file. */
        boolean onFinish(File file);

        /** Done while the app is in front; true when the callback installed it. */
        boolean onInstallAppAndAppOnForeground(File file);

        void onError(String msg);
    }
}
