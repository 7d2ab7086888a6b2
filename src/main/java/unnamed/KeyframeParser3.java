/*
 * Reads one Lottie keyframe from a JsonReader, either an animated keyframe object or a bare static
 * value, depending on the spline flag passed to parse. Animated keyframes collect start and end
 * values, the start frame, easing control points and path tangents, then pick an interpolator:
 * linear with the end value copied from the start when holding, a cubic path interpolator when
 * both control points exist, and linear otherwise. Path interpolators are shared through a static
 * cache keyed by the hash of the clamped control points and held weakly, so they can be collected
 * and are rebuilt on a miss.
 */
package unnamed;

import android.graphics.PointF;
import android.support.annotation.Nullable;
import android.support.v4.util.SparseArrayCompat;
import android.support.v4.view.animation.PathInterpolatorCompat;
import android.util.JsonReader;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;

import com.airbnb.lottie.utils.MiscUtils;
import com.airbnb.lottie.utils.Utils;
import com.airbnb.lottie.value.Keyframe;

import java.io.IOException;
import java.lang.ref.WeakReference;

class KeyframeParser3 {

    private final static Interpolator LINEAR_INTERPOLATOR = new LinearInterpolator();
    /**
     * Created lazily by getInterpolatorCache; putInterpolator writes to the field directly and
     * relies on the getInterpolator call that parseKeyframe makes before it.
     */
    private static SparseArrayCompat<WeakReference<Interpolator>> interpolatorCache;
    private static SparseArrayCompat<WeakReference<Interpolator>> getInterpolatorCache() {
        if (interpolatorCache == null) {
            interpolatorCache = new SparseArrayCompat<>();
        }
        return interpolatorCache;
    }
    private static void putInterpolator(int hash, WeakReference<Interpolator> weakReference) {
        // Reads and writes lock on the class object, so parsers on different threads share one
        // cache.
        synchronized (KeyframeParser3.class) {
            interpolatorCache.put(hash, weakReference);
        }
    }
    @Nullable
    private static WeakReference<Interpolator> getInterpolator(int hash) {
        synchronized (KeyframeParser3.class) {
            return getInterpolatorCache().get(hash);
        }
    }
    private static <T> Keyframe<T> parseKeyframe(com.airbnb.lottie.LottieComposition composition, JsonReader reader, float scale, ValueParser<T> valueParser) throws IOException {
        T startValue = null;
        T endValue = null;
        Interpolator interpolator = null;
        boolean hold = false;
        float startFrame = 0f;
        PointF cp1 = null;
        PointF cp2 = null;
        PointF pathCp1 = null;
        PointF pathCp2 = null;
        reader.beginObject();
        while (reader.hasNext()) {
            // Unknown keys are skipped, so extra JSON fields do not break parsing; a missing key
            // leaves its default, such as startFrame 0 or a null value.
            String s = reader.nextName();

            switch (s) {
                case "t":
                    startFrame = (float) reader.nextDouble();
                    break;
                case "s":
                    startValue = valueParser.parse(reader, scale);
                    break;
                case "e":
                    endValue = valueParser.parse(reader, scale);
                    break;
                case "o":
                    cp1 = PointParser.parsePoint(reader, scale);
                    break;
                case "i":
                    cp2 = PointParser.parsePoint(reader, scale);
                    break;
                case "h":
                    hold = reader.nextInt() == 1;
                    break;
                case "to":
                    pathCp1 = PointParser.parsePoint(reader, scale);
                    break;
                case "ti":
                    pathCp2 = PointParser.parsePoint(reader, scale);
                    break;
                default:
                    reader.skipValue();
                    break;
            }
        }
        reader.endObject();

        if (hold) {
            interpolator = LINEAR_INTERPOLATOR;
            //noinspection unchecked
            endValue = (T) startValue;
        } else if (cp1 != null && cp2 != null) {
            // Clamping happens before hashing, so out-of-range points that clamp to the same
            // values share one cache entry; with scale 2, an x of 3.5 becomes 2 and then 1 after
            // division by scale below.
            cp1.x = MiscUtils.clamp(cp1.x, -scale, scale);
            cp1.y = MiscUtils.clamp(cp1.y, -100f, 100f);
            cp2.x = MiscUtils.clamp(cp2.x, -scale, scale);
            cp2.y = MiscUtils.clamp(cp2.y, -100f, 100f);
            int hash = Utils.hashFor(cp1.x, cp1.y, cp2.x, cp2.y);
            WeakReference<Interpolator> interpolatorRef = getInterpolator(hash);
            if (interpolatorRef != null) {
                interpolator = interpolatorRef.get();
            }
            // A miss is either no entry or an entry whose interpolator was already collected; both
            // cases build a new one and overwrite the entry.
            if (interpolatorRef == null || interpolator == null) {
                // Control points are divided by the scale before building the interpolator.
                interpolator = PathInterpolatorCompat.create(cp1.x / scale, cp1.y / scale, cp2.x / scale, cp2.y / scale);

                try {
                    putInterpolator(hash, new WeakReference<>(interpolator));
                } catch (ArrayIndexOutOfBoundsException e) {
                    // A failed cache write is ignored; the interpolator is still used.
                }
            }
        } else {
            interpolator = LINEAR_INTERPOLATOR;
        }

        // The end frame is passed as null here; the path tangents are attached after construction.
        Keyframe<T> keyframe = new Keyframe<>(composition, startValue, endValue, interpolator, startFrame, null);
        keyframe.pathCp1 = pathCp1;
        keyframe.pathCp2 = pathCp2;
        return keyframe;
    }
    /**
     * A static value becomes a keyframe built from the value alone, with no frame or interpolator.
     */
    private static <T> Keyframe<T> parseStaticValue(JsonReader reader, float scale, ValueParser<T> valueParser) throws IOException {
        T value = valueParser.parse(reader, scale);
        return new Keyframe<>(value);
    }
    static <T> Keyframe<T> parse(JsonReader reader, com.airbnb.lottie.LottieComposition composition, float scale, ValueParser<T> valueParser, boolean spline) throws IOException {
        return spline ? parseKeyframe(composition, reader, scale, valueParser) : parseStaticValue(reader, scale, valueParser);
    }
}
