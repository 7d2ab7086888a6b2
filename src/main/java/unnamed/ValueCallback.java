package unnamed;

import android.support.annotation.Nullable;

/**
 * Supplies the value of a keyframe animation in place of its interpolated one (the animations of
 * BaseKeyframeAnimation2; lottie's LottieValueCallback only attaches to lottie's own animations).
 * A null result keeps the interpolated value.
 */
public interface ValueCallback<T> {
    void setAnimation(@Nullable BaseKeyframeAnimation2<?, ?> animation);

    @Nullable
    T getValueInternal(float startFrame, Float endFrame, T startValue, T endValue,
            float linearKeyframeProgress, float interpolatedKeyframeProgress, float overallProgress);
}
