/*
 * Float keyframe animation whose createAnimation builds a FloatKeyframeAnimation2 over the same
 * keyframes list.
 */
package unnamed;

import com.airbnb.lottie.value.Keyframe;

import java.util.List;

public class FloatKeyframeAnimation extends BaseKeyframeAnimation<Float, Float> {
    /**
     * Package-private constructor that hands 0f to the base instead of a keyframe list.
     */
    FloatKeyframeAnimation() {
        super(0f);
    }

    public FloatKeyframeAnimation(List<Keyframe<Float>> keyframes) {
        super(keyframes);
    }

    @Override
    public BaseKeyframeAnimation2<Float, Float> createAnimation() {
        return new FloatKeyframeAnimation2(keyframes);
    }
}
