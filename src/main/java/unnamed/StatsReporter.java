/*
 * Each call to report() sends the count_app_exposure event with the user type through
 * AnalyticsHelper.
 */
package unnamed;

import com.garrilix.AppApplication;
import com.garrilix.wifi.utils.AnalyticsHelper;

/**
 * Reports one app-start exposure to analytics.
 */
public class StatsReporter {

    public void report() {
        AnalyticsHelper.getInstance().trackEventWithUserType(AppApplication.getContext(), "count_app_exposure");
    }
}
