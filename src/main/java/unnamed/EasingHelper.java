/*
 * Elastic ease-out: returns start at time 0 and start plus change when time equals duration. In
 * between it adds a sine oscillation whose amplitude shrinks by powers of two, with a period of
 * 0.3 of the duration.
 */
package unnamed;

/**
 * Elastic ease-out from start by change over duration.
 */
public class EasingHelper {

    public float ease(float time, float start, float change, float duration) {
        if (time == 0) {
            return start;
        }
        if ((time /= duration) == 1) {
            return start + change;
        }
        float p = duration * 0.3f;
        float s = p / 4;
        return change * (float) Math.pow(2, -10 * time) * (float) Math.sin((time * duration - s) * (2 * (float) Math.PI) / p) + change + start;
    }
}
