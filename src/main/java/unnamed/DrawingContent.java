/*
 * Content that writes its bounds into a caller-supplied RectF and draws under a parent matrix and
 * alpha.
 */
package unnamed;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.RectF;

public interface DrawingContent extends Content {
    void getBounds(RectF outBounds, Matrix parentMatrix);
    void draw(Canvas canvas, Matrix parentMatrix, int parentAlpha);
}
