/*
 * Lottie stroke content whose paint takes its color from the integer animation held in
 * opacityAnimation, plus an optional color-filter animation. The constructor passes the stroke's
 * settings to the base stroke class, listens to the animation's updates and hands it to the layer
 * through ᖴ. draw copies the current animated values into the paint before the base class draws.
 * addValueCallback lets callers override that animation, or install a color filter and remove it
 * again with null.
 */
package unnamed;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Matrix;
import android.support.annotation.Nullable;

import com.airbnb.lottie.LottieDrawable;
import com.airbnb.lottie.LottieProperty;
import com.airbnb.lottie.model.content.ShapeStroke;
import com.airbnb.lottie.model.layer.BaseLayer;

public class StrokeContent extends BaseStrokeContent {
    private final String             name;
    private final BaseLayer   layer;
    private final BaseKeyframeAnimation2<Integer, Integer> opacityAnimation;

    @Nullable private BaseKeyframeAnimation2<ColorFilter, ColorFilter> colorFilterAnimation;

    public StrokeContent(LottieDrawable lottieDrawable, BaseLayer layer, ShapeStroke stroke) {
        super(lottieDrawable, layer, stroke.ᥘ().toPaintCap(), stroke.ၒ().toPaintJoin(),
                stroke.ᨼ(), stroke.ᖴ(), stroke.ᐜ(), stroke.Ꮜ(),
                stroke.ᜩ());
        this.layer = layer;
        name = stroke.ᡴ();

        opacityAnimation = stroke.ટ().ᖝ();
        opacityAnimation.addUpdateListener(this);
        layer.ᖴ(opacityAnimation);
    }

    @Override public String getName() {
        return name;
    }

    @Override public void draw(Canvas canvas, Matrix parentMatrix, int parentAlpha) {
        // The animated integer is set as the whole paint color on every draw.
        paint.setColor(opacityAnimation.getValue());
        if (colorFilterAnimation != null) {
            paint.setColorFilter(colorFilterAnimation.getValue());
        }
        super.draw(canvas, parentMatrix, parentAlpha);
    }

    @Override public <T> void addValueCallback(T property, @Nullable ValueCallback<T> callback) {
        super.addValueCallback(property, callback);
        // Property ᥘ redirects that integer to the callback; ᒌ replaces or clears the filter
        // animation.
        if (property == LottieProperty.ᥘ) {
            opacityAnimation.setValueCallback((ValueCallback<Integer>) callback);
        } else if (property == LottieProperty.ᒌ) {
            if (callback == null) {
                // Clearing the paint too matters, because draw only sets a filter when an
                // animation exists.
                colorFilterAnimation = null;
                paint.setColorFilter(null);
            } else {
                // The callback is wrapped in a single-keyframe animation and registered like the
                // color animation, so its updates reach this content and the layer.
                colorFilterAnimation = new SingleKeyframeAnimation<>((ValueCallback<ColorFilter>) callback);
                colorFilterAnimation.addUpdateListener(this);
                layer.ᖴ(colorFilterAnimation);
            }
        }
    }
}
