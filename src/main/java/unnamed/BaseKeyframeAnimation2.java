/*
 * Maps a progress value between 0 and 1 to an animated value built from a list of keyframes.
 * setProgress clamps and stores the progress and notifies listeners. getValue finds the keyframe
 * that covers that progress, runs the progress within it through the keyframe's interpolator, and
 * passes both to the subclass's getValueInternal. The found keyframe is cached between calls, and
 * setValueCallback binds a value callback to this animation.
 */
package unnamed;

import android.support.annotation.FloatRange;
import android.support.annotation.Nullable;

import com.airbnb.lottie.value.Keyframe;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseKeyframeAnimation2<K, A> {

  public interface ValueChangedListener {
    void onValueChanged();
  }

  final List<ValueChangedListener> listeners = new ArrayList<>();
  private final List<? extends Keyframe<K>> keyframes;
  @Nullable protected ValueCallback<A> valueCallback;

  /**
   * The last keyframe returned by findKeyframe; it is reused for as long as it still contains the
   * current progress.
   */
  @Nullable private Keyframe<K> cachedSegment;
  /**
   * Once set, the linear progress within a keyframe is reported as 0, so the interpolator is
   * always asked for its value at the keyframe's start.
   */
  private boolean isDiscrete = false;

  private float progress = 0f;

  BaseKeyframeAnimation2(List<? extends Keyframe<K>> keyframes) {
    this.keyframes = keyframes;
  }

  /**
   * Returns the linear progress within the current keyframe passed through that keyframe's
   * interpolator.
   */
  private float computeInterpolation() {
    Keyframe<K> keyframe = findKeyframe();
    if (keyframe.isStatic()) {
      return 0;
    }
    return keyframe.interpolator.getInterpolation(getLinearCurrentKeyframeProgress());
  }

  private Keyframe<K> findKeyframe() {
    // Cache hit.
    if (cachedSegment != null && cachedSegment.containsProgress(progress)) {
      return cachedSegment;
    }

    // The search starts from the last keyframe and walks backward only when progress lies before
    // its start. If no keyframe contains the progress, the loop ends on the first one. The list
    // must not be empty, because get(size - 1) throws on an empty list.
    Keyframe<K> segment = keyframes.get(keyframes.size() - 1);
    if (progress < segment.getStartProgress()) {
      for (int i = keyframes.size() - 1; i >= 0; i--) {
        segment = keyframes.get(i);
        if (segment.containsProgress(progress)) {
          break;
        }
      }
    }
    cachedSegment = segment;
    return segment;
  }

  @FloatRange(from = 0f, to = 1f)
  private float getStartProgress() {
    if (keyframes.isEmpty()) {
      return 0f;
    }
    return keyframes.get(0).getStartProgress();
  }

  @FloatRange(from = 0f, to = 1f)
  float getEndProgress() {
    if (keyframes.isEmpty()) {
      return 1f;
    }
    return keyframes.get(keyframes.size() - 1).getEndProgress();
  }

  public void setProgress(@FloatRange(from = 0f, to = 1f) float progress) {
    // Progress is clamped to the span the keyframes cover. For example, keyframes spanning 0.2 to
    // 0.8 turn 0.9 into 0.8. An empty list allows the full 0 to 1 range.
    if (progress < getStartProgress()) {
      progress = getStartProgress();
    } else if (progress > getEndProgress()) {
      progress = getEndProgress();
    }

    // Listeners are only notified when the clamped value actually changes.
    if (progress == this.progress) {
      return;
    }
    this.progress = progress;
    notifyListeners();
  }

  /**
   * Returns the linear progress between the start and end of the current keyframe.
   */
  float getLinearCurrentKeyframeProgress() {
    if (isDiscrete) {
      return 0f;
    }
    Keyframe<K> keyframe = findKeyframe();
    if (keyframe.isStatic()) {
      return 0f;
    }
    // For example, a keyframe from 0.2 to 0.6 at progress 0.3 gives 0.1 / 0.4 = 0.25.
    return (progress - keyframe.getStartProgress())
        / (keyframe.getEndProgress() - keyframe.getStartProgress());
  }

  public float getProgress() {
    return progress;
  }

  public void notifyListeners() {
    for (int i = 0; i < listeners.size(); i++) {
      listeners.get(i).onValueChanged();
    }
  }

  public void addUpdateListener(ValueChangedListener listener) {
    listeners.add(listener);
  }

  public void setDiscrete() {
    isDiscrete = true;
  }

  public void setValueCallback(@Nullable ValueCallback<A> valueCallback) {
    // The previous callback is unbound before the new one is bound, so only the current callback
    // refers to this animation.
    if (this.valueCallback != null) {
      this.valueCallback.setAnimation(null);
    }
    this.valueCallback = valueCallback;
    if (valueCallback != null) {
      valueCallback.setAnimation(this);
    }
  }

  public A getValue() {
    return getValueInternal(findKeyframe(), computeInterpolation());
  }

  abstract A getValueInternal(Keyframe<K> keyframe, float keyframeProgress);
}
