/*
 * Collects property animations for one or more views and hands timing settings and the start call
 * to an AnimationTarget host. Each property call, such as alpha or rotation, creates one
 * ObjectAnimator per view and appends it to a shared list, so chained calls accumulate. Duration,
 * repeat count, start delay and interpolator go to the host rather than to the animators collected
 * here. start() asks the host to run them and returns the host.
 */
package unnamed;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.view.View;
import android.view.animation.Interpolator;

import java.util.ArrayList;
import java.util.List;

/**
 * 动画生成加工类
 *
 */
public class AnimatorBuilder {
    private final AnimationTarget host;
    private final View[] views;
    /**
     * Grows with every animate call and is not cleared here; two alpha calls on two views leave
     * four animators.
     */
    private final List<Animator> animators = new ArrayList<Animator>();
    private boolean scaled = false;
    private Interpolator interpolator = null;
    private boolean started;

    public AnimatorBuilder(AnimationTarget host, View... view) {
        this.host = host;
        this.views = view;
    }

    protected List<Animator> getAnimators() {
        return this.animators;
    }

    /**
     * Uses the first view's display density, so at least one view is required; at density 2.0, 10
     * dp gives 20 px.
     */
    protected float dpToPx(float dp) {
        return dp * views[0].getContext().getResources().getDisplayMetrics().density;
    }

    /**
     * With scaled false, its initial value, the values pass through unchanged; otherwise each one
     * is converted by dpToPx into a new array.
     */
    protected float[] scaleToDensity(float... dps) {
        if (!scaled) {
            return dps;
        }
        float[] converted = new float[dps.length];
        for (int a = 0; a < dps.length; a++) {
            converted[a] = dpToPx(dps[a]);
        }
        return converted;
    }

    public AnimatorBuilder scaleX(float... scaleX) {
        animate("scaleX", scaleX);
        return this;
    }

    public AnimatorBuilder scaleY(float... scaleY) {
        animate("scaleY", scaleY);
        return this;
    }

    public AnimatorBuilder scale(float... scale) {
        scaleX(scale);
        scaleY(scale);
        return this;
    }

    public AnimatorBuilder rotation(float... rotationDegrees) {
        animate("rotation", rotationDegrees);
        return this;
    }

    /**
     * Keyframes 1,0,1,0,1 fade each view out and back in twice within one animation.
     */
    public AnimatorBuilder blink() {
        alpha(1, 0, 1, 0, 1);
        return this;
    }

    public AnimatorBuilder alpha(float... alpha) {
        animate("alpha", alpha);
        return this;
    }

    public AnimatorBuilder animate(String attr, float... params) {
        for (View view : views) {
            Animator animator = ObjectAnimator.ofFloat(view, attr, scaleToDensity(params));
            animators.add(animator);
        }
        return this;
    }

    public View getTarget() {
        return views[0];
    }

    public boolean isStarted() {
        return started;
    }

    public AnimatorBuilder setDuration(int duration) {
        host.setDuration(duration);
        return this;
    }

    public AnimatorBuilder setRepeatCount(int repeatCount) {
        host.setRepeatCount(repeatCount);
        return this;
    }

    public Interpolator getInterpolator() {
        return interpolator;
    }

    public AnimatorBuilder setStartDelay(long startDelay) {
        host.setStartDelay(startDelay);
        return this;
    }

    public AnimatorBuilder setInterpolator(Interpolator interpolator) {
        this.interpolator = interpolator;
        host.setInterpolator(interpolator);
        return this;
    }

    public AnimationTarget start() {
        host.startAnimators();
        started = true;
        return host;
    }
}
