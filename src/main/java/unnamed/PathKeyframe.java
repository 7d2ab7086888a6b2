/*
 * Point keyframe that also holds a curve from start to end, built from the two path control
 * points; with a null end, or an end equal to the start, no path is built and getPath returns
 * null.
 */
package unnamed;

import android.graphics.Path;
import android.graphics.PointF;
import android.support.annotation.Nullable;
import com.airbnb.lottie.utils.Utils;
import com.airbnb.lottie.value.Keyframe;

public class PathKeyframe extends Keyframe<PointF> {

  @Nullable private Path path;

  public PathKeyframe(com.airbnb.lottie.LottieComposition composition, Keyframe<PointF> keyframe) {
    super(composition, keyframe.startValue, keyframe.endValue, keyframe.interpolator, keyframe.startFrame, keyframe.endFrame);
    boolean pathCreated = endValue != null && startValue != null && startValue.equals(endValue.x, endValue.y);
    if (endValue != null && !pathCreated) {
      path = Utils.createPath(startValue, endValue, keyframe.pathCp1, keyframe.pathCp2);
    }
  }

  @Nullable
  Path getPath() {
    return path;
  }
}
