/*
 * Eases from "from" toward "from + change" using t = time / duration in change·t²·((1 + s)·t − s)
 * + from, with s read from tension.
 */
package unnamed;

import com.daimajia.easing.BaseEasingMethod;

public class BackEaseIn extends BaseEasingMethod {
    public BackEaseIn(float duration) {
        super(duration);
    }

    private float tension;

    @Override
    public Float calculate(float time, float from, float change, float duration) {
        float t = time / duration;
        float s = tension;
        return change * t * t * ((1.0F + s) * t - s) + from;
    }
}
