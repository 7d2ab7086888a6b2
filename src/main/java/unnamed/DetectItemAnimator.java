package unnamed;

import android.support.v7.widget.DefaultItemAnimator;

/**
 * Item animator of the signal check list; the list sets its add duration.
 */
public class DetectItemAnimator extends DefaultItemAnimator {
}
