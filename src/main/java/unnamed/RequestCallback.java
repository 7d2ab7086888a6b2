/*
 * Receives a raw string body on success, or an error code and message on failure.
 */
package unnamed;

public interface RequestCallback {

    void onSuccess(String response);

    void onError(int code, String msg);
}
