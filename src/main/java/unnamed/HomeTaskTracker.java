package unnamed;

/**
 * Made once for each home presenter; it holds nothing.
 */
public class HomeTaskTracker {

    public HomeTaskTracker(HomeMainPresenter presenter) {
    }
}
