/*
 * Callback interface with a single no-argument method, onStop.
 */
package unnamed;

public interface StopListener {
    void onStop();
}
