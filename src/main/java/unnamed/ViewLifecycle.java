/*
 * Lifecycle contract whose implementers provide start, stop and release.
 */
package unnamed;

/**
 * 界面生命周期
 */
public interface ViewLifecycle {

    void start();

    void stop();


    void release();

}
