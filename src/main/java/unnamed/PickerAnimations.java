package unnamed;

import android.view.Gravity;

import com.bigkoo.pickerview.R;

/**
 * Enter and exit animations of the picker for its gravity.
 */
public class PickerAnimations {

    private static final int INVALID = -1;

    public static int getAnimationResource(int gravity, boolean isInAnimation) {
        switch (gravity) {
            case Gravity.BOTTOM:
                return isInAnimation ? R.anim.pickerview_slide_in_bottom : R.anim.pickerview_slide_out_bottom;
        }
        return INVALID;
    }
}
