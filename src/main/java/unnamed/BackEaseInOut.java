/*
 * Back ease-in-out curve that splits the duration into two halves, each following a cubic curve
 * driven by an overshoot factor scaled by 1.525.
 */
package unnamed;

/**
 * Back ease-in-out curve.
 */
public class BackEaseInOut extends com.daimajia.easing.BaseEasingMethod {
    public BackEaseInOut(float duration) {
        super(duration);
    }

    private float overshoot;
    @Override
    public Float calculate(float time, float start, float change, float duration) {
        float s = overshoot;
        float t = time;
        float b = start;
        float c = change;
        float d = duration;
        // t becomes time measured in half-durations; with duration 2, a time of 0.5 stays 0.5 and
        // takes the first-half branch.
        if ((t /= d / 2.0f) < 1.0f) {
            s = (float) (s * (1.525));
            overshoot = s;
            return Float.valueOf((c / 2 * (t * t * (((s) + 1) * t - s))) + b);
        }
        float postFix = t-=2;
        s = (float) (s * (1.525));
        overshoot = s;
        return Float.valueOf(c / 2 * ((postFix) * t * (((s) + 1) * t + s) + 2) + b);
    }
}
