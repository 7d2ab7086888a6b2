/*
 * Path content whose outline comes from a keyframe animation. The path is set to even-odd fill and
 * passed to CurveUtils.applyTrimPath together with a simultaneous trim path found among the
 * contents before it. The built path is cached until the animation or the trim path reports a
 * change through onValueChanged, which also asks the drawable to redraw.
 */
package unnamed;

import android.graphics.Path;
import android.support.annotation.Nullable;

import com.airbnb.lottie.LottieDrawable;
import com.airbnb.lottie.model.content.ShapeTrimPath;
import com.airbnb.lottie.model.content.u160e;
import com.airbnb.lottie.model.layer.BaseLayer;

import java.util.List;

public class TrimmedPathContent implements PathContent, BaseKeyframeAnimation2.ValueChangedListener {

    private final Path path = new Path();
    private final LottieDrawable lottieDrawable;
    private final BaseKeyframeAnimation2<?, Path> trimAnimation;
    @Nullable private TrimPathContent trimPath;
    /**
     * True while the cached path is current; invalidate sets it to false so the next getPath
     * rebuilds the path.
     */
    private boolean dirty;

    public TrimmedPathContent(LottieDrawable lottieDrawable, BaseLayer layer, u160e shapeTrim) {
        shapeTrim.ᥘ();
        this.lottieDrawable = lottieDrawable;
        this.trimAnimation = shapeTrim.ટ().ᖝ();
        layer.ᖴ(trimAnimation);
        trimAnimation.addUpdateListener(this);
    }

    @Override
    public void onValueChanged() {
        invalidate();
    }

    private void invalidate() {
        dirty = false;
        lottieDrawable.invalidateSelf();
    }

    @Override
    public void setContents(List<Content> contentsBefore, List<Content> contentsAfter) {
        // Each Simultaneously trim registers this object as a listener; if several come before it,
        // the last one is kept for trimming.
        for (int i = 0; i < contentsBefore.size(); i++) {
            Content content = contentsBefore.get(i);
            if (content instanceof TrimPathContent) {
                TrimPathContent trimPath = (TrimPathContent) content;
                if (trimPath.getType() == ShapeTrimPath.Type.Simultaneously) {
                    this.trimPath = trimPath;
                    trimPath.addListener(this);
                }
            }
        }
    }

    @Override
    public Path getPath() {
        if (dirty) {
            return path;
        }
        path.reset();
        path.set(trimAnimation.getValue());
        path.setFillType(Path.FillType.EVEN_ODD);
        CurveUtils.applyTrimPath(path, trimPath);
        dirty = true;
        return path;
    }
}
