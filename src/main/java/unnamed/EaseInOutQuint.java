/*
 * Quintic ease-in-out: time is scaled by half the duration, so the first half follows change/2·t⁵
 * and the second mirrors it, ending at start+change.
 */
package unnamed;

public class EaseInOutQuint extends com.daimajia.easing.BaseEasingMethod {
    public EaseInOutQuint(float duration) {
        super(duration);
    }

    @Override
    public Float calculate(float time, float start, float change, float duration) {
        if ((time /= duration / 2) < 1)
            return change / 2 * time * time * time * time * time + start;
        return change / 2 * ((time -= 2) * time * time * time * time + 2) + start;
    }
}
