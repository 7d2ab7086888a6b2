/*
 * Callback contract with a single no-argument method, onDone, that returns nothing.
 */
package unnamed;

public interface ActionCallback {
    public abstract void onDone();
}
