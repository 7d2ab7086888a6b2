/*
 * A single-method callback through which code hands a caught Exception to its listener.
 */
package unnamed;

public interface ExceptionCallback {
    void onException(Exception e);
}
