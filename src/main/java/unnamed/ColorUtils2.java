package unnamed;

import android.support.annotation.ColorInt;

/**
 * Utility class for manipulating colors.
 */
public class ColorUtils2 {
    /**
     * Blend {@code color1} and {@code color2} in linear color space using the given ratio.
     *
     * @param ratio of which to blend. 0.0 will return {@code color1}, 0.5 will give an even blend,
     *              1.0 will return {@code color2}.
     */
    public static int blendColors(float ratio, @ColorInt int color1, @ColorInt int color2) {
        float a = ((color1 >> 24) & 0xff) / 255F;
        float r1 = srgbToLinear(((color1 >> 16) & 0xff) / 255F);
        float g1 = srgbToLinear(((color1 >> 8) & 0xff) / 255F);
        float b1 = srgbToLinear((color1 & 0xff) / 255F);
        float r2 = srgbToLinear(((color2 >> 16) & 0xff) / 255F);
        float g2 = srgbToLinear(((color2 >> 8) & 0xff) / 255F);
        float b2 = srgbToLinear((color2 & 0xff) / 255F);
        // Channels are interpolated in linear light. Example: black and white at 0.5 give linear
        // 0.5, which is sRGB about 0.735, so the channel is 188 (0xBC) rather than 128.
        float r = linearToSrgb(r1 + (r2 - r1) * ratio) * 255F;
        float g = linearToSrgb(g1 + (g2 - g1) * ratio) * 255F;
        float b = linearToSrgb(b1 + ratio * (b2 - b1)) * 255F;

        // Alpha is interpolated directly, without gamma conversion.
        int alpha = Math.round((a + (((color2 >> 24) & 0xff) / 255F - a) * ratio) * 255F) << 24;

        return (Math.round(r) << 16) |
                alpha |
                (Math.round(g) << 8) |
                Math.round(b);
    }

    /**
     * Converts an sRGB channel value to linear space.
     */
    private static float srgbToLinear(float srgbColor) {
        // Piecewise sRGB transfer curve: a linear segment near black and a 2.4 power above
        // 0.04045.
        if (srgbColor <= 0.04045f) {
            return srgbColor / 12.92f;
        } else {
            return (float) Math.pow((srgbColor + 0.055f) / 1.055f, 2.4f);
        }
    }

    /**
     * Inverse of srgbToLinear; 0.0031308 is the matching break point in linear space.
     */
    private static float linearToSrgb(float linearColor) {
        if(linearColor <= 0.0031308f) {
            return 12.92f * linearColor;
        } else {
            return (float)(1.055f * Math.pow(linearColor, 1f / 2.4f) - 0.055f);
        }
    }
}
