/*
 * Keyframe animation over shape data whose value type is an Android Path; createValue hands the
 * same keyframe list to a PathKeyframeValue that produces the values.
 */
package unnamed;

import android.graphics.Path;

import com.airbnb.lottie.model.content.ShapeData;

import com.airbnb.lottie.value.Keyframe;

import java.util.List;

public class PathKeyframeAnimation extends BaseKeyframeAnimation<ShapeData, Path> {
    public PathKeyframeAnimation(List<Keyframe<ShapeData>> keyframes) {
        super(keyframes);
    }

    @Override
    public BaseKeyframeAnimation2<ShapeData, Path> createValue() {
        return new PathKeyframeValue(keyframes);
    }
}
