// Stand-in for update-app's UpdateCallback: parses the check answer and is told whether a new version exists.
package com.vector.update_app;

public abstract class UpdateCallback {
    /** Parses the server's answer. */
    protected abstract UpdateAppBean parseJson(String json);

    /** A newer version exists; updater downloads it. */
    protected abstract void hasNewApp(UpdateAppBean updateApp, UpdateAppManager updater);

    /** No newer version (or the check failed), with the reason. */
    public void noNewApp(String msg) {
    }

    /** Before the check request. */
    public void onBefore() {
    }

    /** After the check request answered. */
    public void onAfter() {
    }
}
