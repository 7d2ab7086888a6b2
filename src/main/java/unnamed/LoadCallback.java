/*
 * Reports that a load finished, or that it failed with a reason string.
 */
package unnamed;

public interface LoadCallback
{
    void onLoaded();
    void onFailed(String reason);
}
