/*
 * Single-method callback that reports progress as one int value.
 */
package unnamed;

// 进度回调
public interface ProgressCallback {
    void onProgress(int progress);
}
