/*
 * Lottie drawing content that fills with a linear or radial gradient. The constructor hands the
 * fill's paint settings to BaseStrokeContent, then takes color, start-point and end-point keyframe
 * animations from the fill, listens to each and registers each with the layer. On each draw it
 * refreshes the bounds and looks up a shader in a per-type cache keyed by the three animations'
 * progress. It builds the shader if none is cached, then lets the base class paint.
 */
package unnamed;

import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.RadialGradient;
import android.graphics.RectF;
import android.graphics.Shader;
import android.support.v4.util.LongSparseArray;

import com.airbnb.lottie.u13cc;
import com.airbnb.lottie.model.content.GradientType;
import com.airbnb.lottie.model.content.u1052;
import com.airbnb.lottie.model.content.ua9f;
import com.airbnb.lottie.model.layer.u159d;

public class GradientFillContent extends BaseStrokeContent {
    private final String name;
    private final GradientType gradientType;
    private final LongSparseArray<LinearGradient> linearGradientCache = new LongSparseArray<>();
    private final LongSparseArray<RadialGradient> radialGradientCache = new LongSparseArray<>();
    private final RectF bounds = new RectF();
    /**
     * Number of buckets each animation progress is rounded into for cache keys: a value read from
     * the drawable divided by 32, truncated. If that value is below 32, cacheSteps is 0, every key
     * is 17 and one gradient is reused.
     */
    private final int cacheSteps;

    private final BaseKeyframeAnimation2<ua9f, ua9f> colorAnimation;
    private final BaseKeyframeAnimation2<PointF, PointF> startPointAnimation;
    private final BaseKeyframeAnimation2<PointF, PointF> endPointAnimation;


    public GradientFillContent(u13cc lottieDrawable,
                               u159d layer,
                               u1052 fill) {
        super(lottieDrawable, layer,
                fill.ᥘ().toPaintCap(),
                fill.ᨼ().toPaintJoin(),
                fill.ᖴ(),
                fill.ᘎ(),
                fill.ॻ(),
                fill.ᡴ(),
                fill.ટ());
        this.name = fill.ᐜ();
        this.gradientType = fill.Ꮜ();
        this.cacheSteps = (int) (lottieDrawable.ᘎ().ᜩ() / 32f);

        colorAnimation = fill.ၒ().ᖝ();
        // Registering this as listener and adding the animation to the layer ties the animation's
        // updates to this content; the start and end point animations follow the same steps.
        colorAnimation.addUpdateListener(this);
        layer.ᖴ(colorAnimation);

        startPointAnimation = fill.ౙ().ᖝ();
        startPointAnimation.addUpdateListener(this);
        layer.ᖴ(startPointAnimation);

        endPointAnimation = fill.ᜩ().ᖝ();
        endPointAnimation.addUpdateListener(this);
        layer.ᖴ(endPointAnimation);
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public void draw(Canvas canvas, Matrix parentMatrix, int parentAlpha) {
        // Bounds must be refreshed first, because both gradient builders place their points
        // relative to the bounds centre.
        getBounds(bounds, parentMatrix);

        if (gradientType == GradientType.Linear) {
            paint.setShader(createLinearGradient());
        } else {
            paint.setShader(createRadialGradient());
        }

        super.draw(canvas, parentMatrix, parentAlpha);
    }

    private int getCacheHash() {
        // Each progress is rounded to a bucket and non-zero buckets are multiplied into 17 with
        // 31; e.g. cacheSteps 10 and progress 0.3, 0, 0.5 give buckets 3, 0, 5 and hash
        // 17*31*3*31*5 = 245055.
        int progressHash = Math.round(startPointAnimation.getProgress() * cacheSteps);
        int endPointHash = Math.round(endPointAnimation.getProgress() * cacheSteps);
        int colorHash = Math.round(colorAnimation.getProgress() * cacheSteps);
        int hash = 17;
        if (progressHash != 0) {
            hash = hash * 31 * progressHash;
        }
        if (endPointHash != 0) {
            hash = hash * 31 * endPointHash;
        }
        if (colorHash != 0) {
            hash = hash * 31 * colorHash;
        }
        return hash;
    }

    private LinearGradient createLinearGradient() {
        int hash = getCacheHash();
        // The key covers only animation progress, not bounds, so a hit returns a gradient built
        // with the bounds of an earlier draw.
        LinearGradient gradient = linearGradientCache.get(hash);
        if (gradient != null) {
            return gradient;
        }

        PointF startPoint = startPointAnimation.getValue();
        PointF endPoint = endPointAnimation.getValue();
        ua9f gradientColor = colorAnimation.getValue();
        int[] colors = gradientColor.ᖝ();
        float[] positions = gradientColor.ᥘ();
        // Points are offsets from the bounds centre, truncated to int; e.g. bounds 0,0,100,100
        // with start (-50,0) and end (50,0) give a gradient from (0,50) to (100,50).
        gradient = new LinearGradient(
                (int) (bounds.left + (bounds.width() / 2) + startPoint.x),
                (int) (bounds.top + (bounds.height() / 2) + startPoint.y),
                (int) (bounds.left + (bounds.width() / 2) + endPoint.x),
                (int) (bounds.top + (bounds.height() / 2) + endPoint.y),
                colors,
                positions,
                Shader.TileMode.CLAMP);
        linearGradientCache.put(hash, gradient);
        return gradient;
    }

    private RadialGradient createRadialGradient() {
        int hash = getCacheHash();
        RadialGradient gradient = radialGradientCache.get(hash);
        if (gradient != null) {
            return gradient;
        }

        PointF startPoint = startPointAnimation.getValue();
        PointF endPoint = endPointAnimation.getValue();
        ua9f gradientColor = colorAnimation.getValue();
        int[] colors = gradientColor.ᖝ();
        float[] positions = gradientColor.ᥘ();
        int x0 = (int) (bounds.left + (bounds.width() / 2) + startPoint.x);
        int y0 = (int) (bounds.top + (bounds.height() / 2) + startPoint.y);
        int x1 = (int) (bounds.left + (bounds.width() / 2) + endPoint.x);
        int y1 = (int) (bounds.top + (bounds.height() / 2) + endPoint.y);
        // The radius is the distance from start to end; e.g. offsets 30 apart in x and 40 in y
        // give r = 50.
        float r = (float) Math.hypot(x1 - x0, y1 - y0);
        gradient = new RadialGradient(x0, y0, r, colors, positions, Shader.TileMode.CLAMP);
        radialGradientCache.put(hash, gradient);
        return gradient;
    }
}
