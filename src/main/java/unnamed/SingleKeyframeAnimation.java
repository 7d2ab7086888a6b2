/*
 * Keyframe animation with an empty keyframe list; its value always comes from the ValueCallback,
 * which receives the current progress. End progress is fixed at 1, and listeners are notified only
 * while a callback is set.
 */
package unnamed;

import com.airbnb.lottie.value.Keyframe;

import java.util.Collections;

public class SingleKeyframeAnimation<K, A> extends BaseKeyframeAnimation2<K, A> {

  public SingleKeyframeAnimation(ValueCallback<A> valueCallback) {
    super(Collections.<Keyframe<K>>emptyList());
    setValueCallback(valueCallback);
  }

  @Override public void notifyListeners() {
    if (valueCallback != null) {
      super.notifyListeners();
    }
  }

  @Override A getValueInternal(Keyframe<K> keyframe, float keyframeProgress) {
    return getValue();
  }

  @SuppressWarnings("ConstantConditions")
  @Override public A getValue() {
    // Frame and value arguments are zero or null; the progress is passed three times.
    return valueCallback.getValueInternal(0f, 0f, null, null, getProgress(), getProgress(),
        getProgress());
  }

  @Override float getEndProgress() {
    return 1f;
  }
}
