/*
 * Holds a start and end value. setValues stores only those two, ignores the frame and progress
 * arguments, and returns itself.
 */
package unnamed;

import android.support.annotation.RestrictTo;

public class ValueRange<T> {


    private T startValue;
    private T endValue;

    @RestrictTo(RestrictTo.Scope.LIBRARY)
    public ValueRange<T> setValues(float startFrame, float endFrame, T startValue, T endValue,
                                   float linearKeyframeProgress, float overallProgress,
                                   float interpolatedKeyframeProgress) {
        this.startValue = startValue;
        this.endValue = endValue;
        return this;
    }
}
