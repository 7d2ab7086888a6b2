/*
 * Single-method callback that hands back a result typed as Object.
 */
package unnamed;

public interface ResultCallback2 {
    void onResult(Object result);
}
