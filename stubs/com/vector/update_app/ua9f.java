// Stand-in for update-app's UpdateCallback: parses the check answer and is told whether a new version exists.
package com.vector.update_app;

public abstract class ua9f {
    /** Parses the server's answer. */
    protected abstract UpdateAppBean ၒ(String json);

    /** A newer version exists; updater downloads it. */
    protected abstract void ᖝ(UpdateAppBean updateApp, u1958 updater);

    /** No newer version (or the check failed), with the reason. */
    public void ᥘ(String msg) {
    }

    /** Before the check request. */
    public void ᜩ() {
    }

    /** After the check request answered. */
    public void ટ() {
    }
}
