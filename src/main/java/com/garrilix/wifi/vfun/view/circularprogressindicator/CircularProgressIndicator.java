/*
 * Draws a progress ring centred in the view: a faint full-circle track, with a white arc over it
 * that starts at the top and sweeps currentProgress/maxProgress of 360 degrees.
 */
package com.garrilix.wifi.vfun.view.circularprogressindicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/** A ring filled to currentProgress / maxProgress. */
public class CircularProgressIndicator extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private double maxProgress = 100;
    private double currentProgress;

    public CircularProgressIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
    }

    public void setMaxProgress(double maxProgress) {
        this.maxProgress = maxProgress;
        invalidate();
    }

    public void setCurrentProgress(double currentProgress) {
        // Clamped to 0..maxProgress when set; a later setMaxProgress does not clamp it again.
        this.currentProgress = Math.max(0, Math.min(currentProgress, maxProgress));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float size = Math.min(getWidth(), getHeight());
        // The stroke is a tenth of the shorter side, and the oval is inset by half a stroke so the
        // line stays inside; for example 200×300 gives a 20 px stroke on an oval from (10, 60) to
        // (190, 240).
        float stroke = size / 10f;
        paint.setStrokeWidth(stroke);
        oval.set((getWidth() - size) / 2f + stroke / 2f, (getHeight() - size) / 2f + stroke / 2f,
                (getWidth() + size) / 2f - stroke / 2f, (getHeight() + size) / 2f - stroke / 2f);
        paint.setColor(Color.parseColor("#33ffffff"));
        canvas.drawArc(oval, 0, 360, false, paint);
        paint.setColor(Color.WHITE);
        // A max of 0 or below draws no arc instead of dividing by zero.
        float sweep = maxProgress <= 0 ? 0 : (float) (360 * currentProgress / maxProgress);
        canvas.drawArc(oval, -90, sweep, false, paint);
    }
}
