// Stand-in for update-app's HttpManager (com.vector.update_app): the app's own HTTP layer used for the update check and download.
package com.vector.update_app;

import java.io.File;
import java.util.Map;

public interface HttpManager {
    void asyncGet(String url, Map<String, String> params, Callback callBack);

    void asyncPost(String url, Map<String, String> params, Callback callBack);

    void download(String url, String path, String fileName, FileCallback callback);

    /** Text answer of a check request. */
    interface Callback {
        void onResponse(String result);

        void onError(String error);
    }

    /** Progress and result of a file download. */
    interface FileCallback {
        void onProgress(float progress, long total);

        void onError(String error);

        void onResponse(File file);

        void onBefore();
    }
}
