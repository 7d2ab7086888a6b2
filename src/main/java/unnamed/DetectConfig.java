package unnamed;

/**
 * Host of a WiFi check view: called when the check reaches the point where the host shows its
 * full-screen video.
 */
public interface DetectConfig {

    void startDetect(boolean showGuide);
}
