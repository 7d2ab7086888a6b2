/*
 * Gives empty defaults for the download callback methods, so subclasses override only the events
 * they need. A failed request logs the response's exception.
 */
package unnamed;

import com.lzy.okgo.model.Progress;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.base.Request;

public abstract class OkGoCallbackAdapter<T> implements DownloadCallback<T> {

	/**
	 * 请求网络开始前
	 */
	@Override
	public void onStart(Request<T, ? extends Request> request) {
	}

	/**
	 * 请求网络失败后的回调
	 */
	@Override
	public void onError(Response<T> response) {
		LogHelper.logError(response.getException());
	}

	/**
	 * 缓存成功后的回调
	 */
	@Override
	public void onCacheSuccess(Response<T> response) {
	}

	/**
	 * 请求网络结束后
	 */
	@Override
	public void onFinish() {
	}

	/**
	 * 上传progress回调
	 */
	@Override
	public void onUploadProgress(Progress progress) {
	}

	/**
	 * 下载progress回调
	 */
	@Override
	public void onDownloadProgress(Progress progress) {
	}
}
