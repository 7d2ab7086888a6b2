/*
 * Single-method callback that only signals completion, carrying no data.
 */
package unnamed;

// 完成回调
public interface CompletionCallback {
    void onFinish();
}
