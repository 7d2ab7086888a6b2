package unnamed;

/**
 * Click on a home tool-image task.
 */
public interface HomeTaskCallback {
    void onTaskAction();
}
