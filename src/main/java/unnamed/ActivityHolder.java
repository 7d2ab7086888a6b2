/*
 * Declares a holder type whose only constructor takes an Activity.
 */
package unnamed;

import android.app.Activity;

public class ActivityHolder {

    public ActivityHolder(Activity activity) {
    }
}
