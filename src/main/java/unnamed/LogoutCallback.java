package unnamed;

/**
 * Outcome of an account or config request: the server's code and message, or a failure message.
 */
public interface LogoutCallback {

    void onResult(int code, String msg);

    void onFailure(String error);
}
