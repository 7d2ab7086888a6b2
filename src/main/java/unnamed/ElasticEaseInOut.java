/*
 * Joins two easing curves into an in-out curve: before half the duration the in-curve runs at
 * double speed over half the change, and after it the out-curve covers the other half.
 */
package unnamed;

public class ElasticEaseInOut extends com.daimajia.easing.BaseEasingMethod {
    public ElasticEaseInOut(float duration) {
        super(duration);
    }

    private EasingHelper easeOut = new EasingHelper();
    private ReverseEasing easeIn = new ReverseEasing();

    @Override
    public Float calculate(float time, float start, float change, float duration) {
        return time < duration / 2.0F ? this.easeIn.ease(time * 2.0F, 0.0F, change, duration) * 0.5F + start : this.easeOut.ease(time * 2.0F - duration, 0.0F, change, duration) * 0.5F + change * 0.5F + start;
    }
}
