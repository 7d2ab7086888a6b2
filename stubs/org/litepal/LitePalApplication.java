// Stand-in for LitePal's LitePalApplication (org.litepal): the app's Application base class.
package org.litepal;

import android.app.Application;

public class LitePalApplication extends Application {
}
