/*
 * Maps elapsed time to an eased value: time 0 returns start, and time equal to duration returns
 * start plus change.
 */
package unnamed;

public class BackEaseOut extends com.daimajia.easing.BaseEasingMethod {
    public BackEaseOut(float duration) {
        super(duration);
    }

    private float overshoot;

    @Override
    public Float calculate(float time, float start, float change, float duration) {
        return change * ((time = time / duration - 1) * time * ((overshoot + 1) * time + overshoot) + 1) + start;
    }
}
