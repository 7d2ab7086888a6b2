/*
 * Computes an elastic ease-out: the value springs from begin past begin + change and oscillates
 * around it with shrinking amplitude.
 */
package unnamed;

import com.daimajia.easing.BaseEasingMethod;

public class ElasticEaseOut extends BaseEasingMethod {

    public ElasticEaseOut(float duration) {
        super(duration);
    }

    @Override
    public Float calculate(float time, float begin, float change, float duration) {
        if (time == 0)
            return begin;

        // Normalizes time to 0..1 in place; at the end it returns the target exactly.
        if ((time /= duration) == 1)
            return begin + change;

        float p = duration * 0.3f;
        float s = p / 4;

        return change * (float) Math.pow(2, -10 * time) * (float) Math.sin((time * duration - s) * 6.2831855F / p) + change + begin;
    }
}
