/*
 * Static helpers that darken a packed ARGB color or judge whether it looks light.
 */
package unnamed;

import android.graphics.Color;

public class ColorUtils {

    /**
     * Alpha is kept and each channel is scaled by 0.8 and truncated, so 255 becomes 204.
     */
    public static int darken(int color) {
        int a = Color.alpha(color);
        int r = (int) (Color.red(color) * 0.8f);
        int g = (int) (Color.green(color) * 0.8f);
        int b = (int) (Color.blue(color) * 0.8f);
        return Color.argb(a, r, g, b);
    }

    public static boolean isLightColor(int rgb) {
        // A weighted luma above 180 counts as light: white scores 255, and pure red scores about
        // 76.
        return (Color.red(rgb) * 0.299f + Color.green(rgb) * 0.587f + Color.blue(rgb) * 0.114f) > 180;
    }
}
