/*
 * Builds, once in the constructor, a path animation and an opacity animation for each Lottie mask,
 * so index i of both lists belongs to masks.get(i).
 */
package unnamed;

import android.graphics.Path;

import com.airbnb.lottie.animation.keyframe.BaseKeyframeAnimation;
import com.airbnb.lottie.model.content.Mask;
import com.airbnb.lottie.model.content.ShapeData;

import java.util.ArrayList;
import java.util.List;

public class MaskKeyframes {
  private final List<Mask> masks;
  private final List<BaseKeyframeAnimation<Integer, Integer>> opacities;
  private final List<BaseKeyframeAnimation<ShapeData, Path>> maskPaths;

  public MaskKeyframes(List<Mask> masks) {
    this.masks = masks;
    // Both lists are sized to the mask count; an empty mask list gives two empty lists.
    maskPaths = new ArrayList<>(masks.size());
    opacities = new ArrayList<>(masks.size());
    for (int i = 0; i < masks.size(); i++) {
      maskPaths.add(masks.get(i).getMaskPath().createAnimation());
      opacities.add(masks.get(i).getOpacity().createAnimation());
    }
  }

  public List<BaseKeyframeAnimation<Integer, Integer>> getOpacities() {
    return opacities;
  }

  public List<BaseKeyframeAnimation<ShapeData, Path>> getMaskPaths() {
    return maskPaths;
  }

  public List<Mask> getMasks() {
    return masks;
  }
}
