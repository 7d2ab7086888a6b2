/*
 * Quadratic ease-in-out curve for an easing library: it speeds up over the first half of
 * totalFrames and slows down over the second half.
 */
package unnamed;

import com.daimajia.easing.BaseEasingMethod;

public class EaseInOutQuad extends BaseEasingMethod
{
    public EaseInOutQuad(float duration) {
        super(duration);
    }

    @Override
    public Float calculate(float frame, float value, float change, float totalFrames) {
        // With totalFrames 10 and frame 2.5, frame becomes 0.5 and the result is value +
        // 0.125·change. Frame 7.5 becomes 1.5, then 0.5 in the second branch, which gives value +
        // 0.875·change.
        if ((frame /= totalFrames / 2.0f) < 1.0f) {
            return change / 2.0f * frame * frame + value;
        }
        return -change / 2.0f * ((frame -= 1.0f) * (frame - 2.0f) - 1.0f) + value;
    }
}
