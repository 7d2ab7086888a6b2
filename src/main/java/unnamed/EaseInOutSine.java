/*
 * Sine-shaped ease-in-out curve for the easing library.
 */
package unnamed;

public class EaseInOutSine extends com.daimajia.easing.BaseEasingMethod {
    public EaseInOutSine(float duration) {
        super(duration);
    }

    @Override
    public Float calculate(float currentTime, float beginningValue, float changeInValue, float duration) {
        // At time 0 this gives beginningValue, at duration/2 half the change, and at duration
        // beginningValue plus changeInValue.
        return -changeInValue / 2 * ((float) Math.cos(Math.PI * currentTime / duration) - 1) + beginningValue;
    }
}
