package unnamed;

import android.app.Activity;

/**
 * Interstitial ads at the tool pages' result positions, played through the full-screen video
 * presenter.
 */
public class InterstitialAdHelper {

    private static InterstitialAdHelper instance;

    public static synchronized InterstitialAdHelper getInstance(Activity activity) {
        if (instance == null) {
            instance = new InterstitialAdHelper();
        }
        return instance;
    }

    public void show(Activity activity, int position) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        FullScreenVideoPresenter.getInstance(activity).showFullScreenVideoAt(activity, position);
    }
}
