package unnamed;

/**
 * The ease-in mirror of the elastic ease-out: runs the out-curve backwards in time.
 */
public class ReverseEasing extends EasingHelper {

    @Override
    public float ease(float time, float start, float change, float duration) {
        return change - super.ease(duration - time, 0, change, duration) + start;
    }
}
