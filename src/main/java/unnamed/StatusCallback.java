/*
 * Single-method callback that reports an error code and message through onError2.
 */
package unnamed;

public interface StatusCallback {

    void onError2(int code, String msg);
}
