/*
 * Callback for byte progress: bytes so far, total length and done flag.
 */
package unnamed;

public interface ProgressListener3 {

    void onProgress(long currentBytes, long contentLength, boolean done);
}
