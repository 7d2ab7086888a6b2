/*
 * Takes one keyframe animation per transform property from an AnimatableTransform and moves them
 * all together through setProgress. A single listener or layer can be attached to all of them at
 * once. getMatrix and getMatrixForRepeater both compose the current position, rotation, scale and
 * anchor point into the same Matrix field, which each call resets and reuses. A returned matrix
 * therefore changes on the next call and must be copied if kept. Opacity and the two optional skew
 * animations are not part of either matrix; callers read them through the getters.
 */
package unnamed;

import android.graphics.Matrix;
import android.graphics.PointF;
import android.support.annotation.Nullable;

import com.airbnb.lottie.LottieProperty;
import com.airbnb.lottie.model.layer.BaseLayer;

/**
 * Animates the anchor point, position, scale, rotation, opacity and skew of an
 * {@link AnimatableTransform} independently of one another and builds the
 * resulting transformation matrix.
 */
public class TransformKeyframeAnimation {
  private final Matrix matrix = new Matrix();

  private final BaseKeyframeAnimation2<?, PointF> position;
  private final BaseKeyframeAnimation2<AdSize, AdSize> scale;
  private final BaseKeyframeAnimation2<Float, Float> rotation;
  private final BaseKeyframeAnimation2<Integer, Integer> opacity;
  private final BaseKeyframeAnimation2<PointF, PointF> anchorPoint;
  @Nullable private final BaseKeyframeAnimation2<?, Float> skew;
  @Nullable private final BaseKeyframeAnimation2<?, Float> skewAngle;

  public TransformKeyframeAnimation(AnimatableTransform animatableTransform) {
    anchorPoint = animatableTransform.getAnchorPoint().getAnimation();
    position = animatableTransform.getPosition().getAnimation();
    scale = animatableTransform.getScale().getAnimation();
    rotation = animatableTransform.getRotation().getAnimation();
    opacity = animatableTransform.getOpacity().getAnimation();
    // Skew and skew angle are optional. When null, every later step skips them and
    // setValueCallback returns false for them.
    if (animatableTransform.getSkew() != null) {
      skew = animatableTransform.getSkew().getAnimation();
    } else {
      skew = null;
    }
    if (animatableTransform.getSkewAngle() != null) {
      skewAngle = animatableTransform.getSkewAngle().getAnimation();
    } else {
      skewAngle = null;
    }
  }

  /**
   * Properties are matched by reference against the LottieProperty constants, and the callback is
   * cast unchecked to the matching value type. The result is true only when a callback was
   * attached.
   */
  public <T> boolean setValueCallback(T property, @Nullable ValueCallback<T> callback) {
    if (property == LottieProperty.TRANSFORM_ANCHOR_POINT) {
      anchorPoint.setValueCallback((ValueCallback<PointF>) callback);
    } else if (property == LottieProperty.TRANSFORM_POSITION) {
      position.setValueCallback((ValueCallback<PointF>) callback);
    } else if (property == LottieProperty.TRANSFORM_SCALE) {
      scale.setValueCallback((ValueCallback<AdSize>) callback);
    } else if (property == LottieProperty.TRANSFORM_ROTATION) {
      rotation.setValueCallback((ValueCallback<Float>) callback);
    } else if (property == LottieProperty.TRANSFORM_OPACITY) {
      opacity.setValueCallback((ValueCallback<Integer>) callback);
    } else if (property == LottieProperty.TRANSFORM_SKEW) {
      if (skew != null) {
        skew.setValueCallback((ValueCallback<Float>) callback);
      } else {
        return false;
      }
    } else if (property == LottieProperty.TRANSFORM_SKEW_ANGLE) {
      if (skewAngle != null) {
        skewAngle.setValueCallback((ValueCallback<Float>) callback);
      } else {
        return false;
      }
    } else {
      return false;
    }
    return true;
  }


  /**
   * Builds the transformation matrix from the current animation values.
   */
  public Matrix getMatrix() {
    // Each pre-call multiplies on the right, so points are transformed in reverse order: shifted
    // by the negative anchor point, scaled, rotated, then moved to the position. For example, with
    // anchor (10, 0), scale 2, no rotation and position (100, 0), the point (10, 0) goes to (0,
    // 0), stays (0, 0), then ends at (100, 0). The anchor thus lands exactly on the position.
    matrix.reset();

    PointF position = this.position.getValue();
    // Identity steps are skipped rather than multiplied in.
    if (position.x != 0 || position.y != 0) {
      matrix.preTranslate(position.x, position.y);
    }

    float rotation = this.rotation.getValue();
    if (rotation != 0f) {
      matrix.preRotate(rotation);
    }

    AdSize scale = this.scale.getValue();
    // Width and height serve as the x and y scale factors; 1 on both is the identity.
    if (scale.getWidth() != 1 || scale.getHeight() != 1) {
      matrix.preScale(scale.getWidth(), scale.getHeight());
    }

    PointF anchorPoint = this.anchorPoint.getValue();

    if (anchorPoint.x != 0 || anchorPoint.y != 0) {
      matrix.preTranslate(-anchorPoint.x, -anchorPoint.y);
    }

    return matrix;
  }

  /**
   * Builds the transformation matrix with every value scaled by the given amount.
   *
   * @param amount Factor applied to translation, scale and rotation.
   */
  public Matrix getMatrixForRepeater(float amount) {
    PointF position = this.position.getValue();
    PointF anchorPoint = this.anchorPoint.getValue();
    AdSize scale = this.scale.getValue();
    float rotation = this.rotation.getValue().floatValue();

    matrix.reset();

    // Translation grows linearly with amount, scale geometrically, and rotation linearly about the
    // anchor point. With scale 1.5 and amount 2 the factor is 1.5^2 = 2.25, and amount 0 yields
    // the identity. Unlike getMatrix, the anchor point is used only as the rotation pivot and is
    // never subtracted as a translation.
    matrix.preTranslate(position.x * amount, position.y * amount);
    matrix.preScale((float) Math.pow(scale.getWidth(), amount), (float) Math.pow(scale.getHeight(), amount));
    matrix.preRotate(rotation * amount, anchorPoint.x, anchorPoint.y);

    return matrix;
  }

  public void addAnimationsToLayer(BaseLayer layer) {
    layer.addAnimation(anchorPoint);
    layer.addAnimation(position);
    layer.addAnimation(scale);
    layer.addAnimation(rotation);
    layer.addAnimation(opacity);
    if (skew != null) {
      layer.addAnimation(skew);
    }
    if (skewAngle != null) {
      layer.addAnimation(skewAngle);
    }
  }

  public void setProgress(float progress) {
    // Every animation receives the same progress; absent skew animations are skipped.
    anchorPoint.setProgress(progress);
    position.setProgress(progress);
    scale.setProgress(progress);
    rotation.setProgress(progress);
    opacity.setProgress(progress);
    if (skew != null) {
      skew.setProgress(progress);
    }
    if (skewAngle != null) {
      skewAngle.setProgress(progress);
    }
  }

  public BaseKeyframeAnimation2<?, Integer> getOpacity() {
    return opacity;
  }

  @Nullable
  public BaseKeyframeAnimation2<?, Float> getSkewAngle() {
    return skewAngle;
  }

  @Nullable
  public BaseKeyframeAnimation2<?, Float> getSkew() {
    return skew;
  }

  public void addListeners(BaseKeyframeAnimation2.ValueChangedListener listener) {
    anchorPoint.addUpdateListener(listener);
    position.addUpdateListener(listener);
    scale.addUpdateListener(listener);
    rotation.addUpdateListener(listener);
    opacity.addUpdateListener(listener);
    if (skew != null) {
      skew.addUpdateListener(listener);
    }
    if (skewAngle != null) {
      skewAngle.addUpdateListener(listener);
    }
  }
}
