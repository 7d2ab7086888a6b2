/*
 * Cubic ease-out: with rate = t/d − 1 the result is change·(rate³+1)+begin, so half time gives
 * begin + 0.875·change.
 */
package unnamed;

public class EaseOutCubic extends com.daimajia.easing.BaseEasingMethod {
    public EaseOutCubic(float duration) {
        super(duration);
    }

    @Override
    public Float calculate(float time, float begin, float change, float duration) {
        float rate = (time / duration) - 1;
        return change * (rate * rate * rate + 1) + begin;
    }
}
