package unnamed;

import android.graphics.Path;

import com.airbnb.lottie.model.content.Mask;

import java.util.ArrayList;
import java.util.List;

public class MaskKeyframes {
  private final List<Mask> masks;
  private final List<BaseKeyframeAnimation2<Integer, Integer>> opacities;
  private final List<BaseKeyframeAnimation2<com.airbnb.lottie.model.content.u1874, Path>> maskPaths;

  /**
   * Builds one path animation and one opacity animation per mask, so index i in each list refers
   * to masks.get(i). An empty mask list gives empty lists. The given list is stored as passed in.
   */
  public MaskKeyframes(List<Mask> masks) {
    this.masks = masks;
    maskPaths = new ArrayList<>(masks.size());
    opacities = new ArrayList<>(masks.size());
    for (int i = 0; i < masks.size(); i++) {
      maskPaths.add(masks.get(i).ᥘ().ᖝ());
      opacities.add(masks.get(i).ટ().ᖝ());
    }
  }

  public List<BaseKeyframeAnimation2<Integer, Integer>> getOpacities() {
    return opacities;
  }

  public List<BaseKeyframeAnimation2<com.airbnb.lottie.model.content.u1874, Path>> getMaskPaths() {
    return maskPaths;
  }

  public List<Mask> getMasks() {
    return masks;
  }
}
