/*
 * Adapts the update library's HttpManager interface to OkGo: each method issues an OkGo request
 * and forwards OkGo's callbacks to the library's callback. A successful string request hands over
 * the response body, and a successful download hands over the File. Every failure reports only one
 * fixed message string, so the response details are dropped. The download path also forwards start
 * and progress events, which lets the caller drive a progress display.
 */
package com.garrilix.wifi.update;

import android.support.annotation.NonNull;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Progress;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.base.Request;
import com.vector.update_app.HttpManager;

import java.io.File;
import java.util.Map;

import unnamed.FileDownloadCallback;
import unnamed.StringCallback2;

public class OkGoUpdateHttpUtil implements HttpManager {

    /**
     * 异步get请求
     */
    @Override
    public void asyncGet(@NonNull String url, @NonNull Map<String, String> params,
                         @NonNull final HttpManager.Callback callback) {
        // params are attached to the request as given, and the body is passed on as a raw string
        // for the caller to parse.
        OkGo.<String>get(url)
                .params(params)
                .execute(new StringCallback2() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        callback.onResponse(response.body());
                    }

                    @Override
                    public void onError(Response<String> response) {
                        // super.onError runs first, so the base callback class still handles the
                        // failed response before the caller is told.
                        super.onError(response);
                        callback.onError("异常");
                    }
                });

    }

    /**
     * 异步post请求
     */
    @Override
    public void asyncPost(@NonNull String url, @NonNull Map<String, String> params,
                          @NonNull final HttpManager.Callback callBack) {
        // Follows the same flow as asyncGet, but sends a POST instead.
        OkGo.<String>post(url)
                .params(params)
                .execute(new StringCallback2() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        callBack.onResponse(response.body());
                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        callBack.onError("异常");
                    }
                });

    }

    /**
     * 下载文件
     */
    @Override
    public void download(@NonNull String url, @NonNull String path, @NonNull String fileName,
                         @NonNull final HttpManager.FileCallback callback) {
        OkGo.<File>get(url)
                .execute(new FileDownloadCallback(path, fileName) {

                    @Override
                    public void onSuccess(Response<File> response) {
                        callback.onResponse(response.body());
                    }

                    @Override
                    public void onStart(Request<File, ? extends Request> request) {
                        super.onStart(request);
                        callback.onBefore();
                    }

                    @Override
                    public void onDownloadProgress(Progress progress) {
                        super.onDownloadProgress(progress);
                        // Passes OkGo's fraction of bytes done and the total size straight
                        // through, with no rescaling.
                        callback.onProgress(progress.fraction, progress.totalSize);
                    }

                    @Override
                    public void onError(Response<File> response) {
                        super.onError(response);
                        callback.onError("异常");
                    }
                });
    }
}
