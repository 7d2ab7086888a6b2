package unnamed;

/**
 * Byte progress of a transfer: bytes so far, total bytes, and whether it is done.
 */
public interface ProgressListener2 {
    void onProgress(long currentBytes, long contentLength, boolean done);
}
