/*
 * Callback that receives progress as a single integer value.
 */
package unnamed;

public interface ProgressListener {
    void onProgress(int progress);
}
