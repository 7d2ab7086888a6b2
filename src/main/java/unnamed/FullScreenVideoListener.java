package unnamed;

/**
 * Told when a full-screen video closes.
 */
public interface FullScreenVideoListener {

    void onClosed();
}
