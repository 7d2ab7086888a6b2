package unnamed;

/**
 * Speed-test results in bytes per second: each second while running, then the averages. The
 * per-second report comes to onProgress, which by default hands it to onUpdate.
 */
public abstract class SpeedCallback {
    public void onProgress(long downSpeed, long upSpeed) {
        onUpdate(downSpeed, upSpeed);
    }

    public void onUpdate(long downSpeed, long upSpeed) {
    }

    public abstract void onFinish(long finalDownSpeed, long finalUpSpeed);
}
