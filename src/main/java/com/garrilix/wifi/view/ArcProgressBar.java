/*
 * Draws a gauge: a faint track that starts at 135° and sweeps 270°, leaving it open at the bottom,
 * with a progress arc over it that sweeps progress/maxProgress of that span. Each setter changes a
 * paint or a value and invalidates, so the next onDraw shows the change.
 */
package com.garrilix.wifi.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/** Dial of the speed test: a 270° arc track with the progress drawn over it. */
public class ArcProgressBar extends View {
    /**
     * Angles run clockwise from the 3 o'clock direction, so 135 starts at the lower left and a 270
     * sweep ends at the lower right.
     */
    private static final float START_ANGLE = 135;
    private static final float SWEEP_ANGLE = 270;
    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private int maxProgress = 100;
    private float progress;

    public ArcProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        trackPaint.setStyle(Paint.Style.STROKE);
        trackPaint.setStrokeCap(Paint.Cap.ROUND);
        trackPaint.setColor(Color.parseColor("#33FFFFFF"));
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeCap(Paint.Cap.ROUND);
        progressPaint.setColor(Color.WHITE);
        setStrokeWidth(8);
    }

    public void setMaxProgress(int maxProgress) {
        this.maxProgress = maxProgress;
        invalidate();
    }

    public void setProgress(float progress) {
        // Capped at maxProgress when set; values below zero are kept as given.
        this.progress = Math.min(progress, maxProgress);
        invalidate();
    }

    public void setProgressColor(int color) {
        progressPaint.setColor(color);
        invalidate();
    }

    /** Width of the arc in dp. */
    public void setStrokeWidth(int widthDp) {
        // Converted from dp to pixels with the screen density; for example the default 8 dp is 24
        // px at density 3.
        float width = widthDp * getResources().getDisplayMetrics().density;
        trackPaint.setStrokeWidth(width);
        progressPaint.setStrokeWidth(width);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Inset by half a stroke so the rounded line stays inside; the square is anchored at the
        // top left, not centred, when the view is not square.
        float half = progressPaint.getStrokeWidth() / 2;
        float size = Math.min(getWidth(), getHeight());
        oval.set(half, half, size - half, size - half);
        canvas.drawArc(oval, START_ANGLE, SWEEP_ANGLE, false, trackPaint);
        if (maxProgress > 0) {
            // For example, progress 50 of 100 sweeps 135°, so the arc ends pointing straight up.
            canvas.drawArc(oval, START_ANGLE, SWEEP_ANGLE * progress / maxProgress, false, progressPaint);
        }
    }
}
