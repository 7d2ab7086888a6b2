// Stand-in for update-app's HttpManager (com.vector.update_app): the app's own HTTP layer used for the update check and download.
package com.vector.update_app;

import java.io.File;
import java.util.Map;

public interface HttpManager {
    void asyncGet(String url, Map<String, String> params, u159d callBack);

    void asyncPost(String url, Map<String, String> params, u159d callBack);

    void download(String url, String path, String fileName, u1958 callback);

    /** Text answer of a check request. */
    interface u159d {
        void ᖝ(String result);

        void onError(String error);
    }

    /** Progress and result of a file download. */
    interface u1958 {
        void ᖝ(float progress, long total);

        void onError(String error);

        void ᥘ(File file);

        void ટ();
    }
}
