/*
 * Holds the start, end and offset animations of a trim path and relays their changes to its own
 * listeners. The constructor gets each animation from the trim path, hands all three to the layer,
 * then registers itself on all three. A change to any one of them calls onValueChanged, which
 * notifies every added listener.
 */
package unnamed;

import com.airbnb.lottie.model.content.ShapeTrimPath;
import com.airbnb.lottie.model.layer.BaseLayer;

import java.util.ArrayList;
import java.util.List;

public class TrimPathContent implements Content, BaseKeyframeAnimation2.ValueChangedListener {
  private final List<BaseKeyframeAnimation2.ValueChangedListener> listeners = new ArrayList<>();
  private final ShapeTrimPath.Type type;
  private final BaseKeyframeAnimation2<?, Float> startAnimation;
  private final BaseKeyframeAnimation2<?, Float> endAnimation;
  private final BaseKeyframeAnimation2<?, Float> offsetAnimation;

  public TrimPathContent(BaseLayer layer, ShapeTrimPath trimPath) {
    trimPath.ટ();
    type = trimPath.getType();
    startAnimation = trimPath.ၒ().ᖝ();
    endAnimation = trimPath.ᥘ().ᖝ();
    offsetAnimation = trimPath.ᜩ().ᖝ();
    layer.ᖴ(startAnimation);
    layer.ᖴ(endAnimation);
    layer.ᖴ(offsetAnimation);

    startAnimation.addUpdateListener(this);
    endAnimation.addUpdateListener(this);
    offsetAnimation.addUpdateListener(this);
  }

  ShapeTrimPath.Type getType() {
    return type;
  }

  void addListener(BaseKeyframeAnimation2.ValueChangedListener listener) {
    listeners.add(listener);
  }

  /**
   * Listeners are called in the order they were added, and a listener added twice is called twice.
   */
  @Override
  public void onValueChanged() {
    for (int i = 0; i < listeners.size(); i++) {
      listeners.get(i).onValueChanged();
    }
  }

  public BaseKeyframeAnimation2<?, Float> getStartAnimation() {
    return startAnimation;
  }

  public BaseKeyframeAnimation2<?, Float> getEndAnimation() {
    return endAnimation;
  }

  public BaseKeyframeAnimation2<?, Float> getOffsetAnimation() {
    return offsetAnimation;
  }

  @Override
  public void setContents(List<Content> contentsBefore, List<Content> contentsAfter) {
  }
}
