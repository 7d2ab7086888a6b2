/*
 * Draws a battery: an outline, a cap on the right and up to four green bars. The level field is
 * all that onDraw reads for the bars. setProgress sets it directly, while charging mode reposts
 * chargeStep every 500 ms to cycle it through 0, 1, 2, 3, 4, 0. stopCharging removes that loop,
 * and detaching from the window calls it, so no callback stays queued for the view.
 */
package com.garrilix.wifi.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Battery icon with 4 level bars. While charging the bars fill one after another in a loop;
 * otherwise it shows the level given (0–4) or full.
 */
public class PowerView extends View {
    private static final int LEVELS = 4;
    private final Paint outlinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint levelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private int level;
    private boolean charging;
    private final Runnable chargeStep = new Runnable() {
        @Override
        public void run() {
            // Wrapping modulo 5 puts the empty battery into the cycle before it refills.
            level = (level + 1) % (LEVELS + 1);
            invalidate();
            postDelayed(this, 500);
        }
    };

    public PowerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        outlinePaint.setStyle(Paint.Style.STROKE);
        outlinePaint.setStrokeWidth(3 * getResources().getDisplayMetrics().density);
        outlinePaint.setColor(Color.WHITE);
        levelPaint.setColor(Color.parseColor("#5BE37D"));
    }

    public void setProgress(int level) {
        // Clamped to 0..4, so 7 shows four bars and -1 shows none; while charging, the next step
        // overrides it.
        this.level = Math.max(0, Math.min(LEVELS, level));
        invalidate();
    }

    public void setFull() {
        stopCharging();
        setProgress(LEVELS);
    }

    public void startCharging() {
        // The flag stops a second call from posting a second loop, which would step twice as fast.
        if (!charging) {
            charging = true;
            post(chargeStep);
        }
    }

    public void stopCharging() {
        charging = false;
        removeCallbacks(chargeStep);
    }

    @Override
    protected void onDetachedFromWindow() {
        stopCharging();
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float stroke = outlinePaint.getStrokeWidth();
        float capWidth = getWidth() / 12f;
        float bodyRight = getWidth() - capWidth;
        rect.set(stroke / 2, stroke / 2, bodyRight - stroke / 2, getHeight() - stroke / 2);
        canvas.drawRoundRect(rect, stroke, stroke, outlinePaint);
        // The cap fills the middle third of the height in the right twelfth of the width, in the
        // bar colour.
        rect.set(bodyRight, getHeight() / 3f, getWidth(), getHeight() * 2 / 3f);
        canvas.drawRect(rect, levelPaint);
        float gap = stroke * 1.5f;
        // Five gaps of 1.5 strokes share the inner width with four bars; for example width 120 and
        // stroke 3 give bodyRight 110, gap 4.5 and bar width (110 − 6 − 22.5) / 4 = 20.375.
        float barWidth = (bodyRight - stroke * 2 - gap * (LEVELS + 1)) / LEVELS;
        for (int i = 0; i < level; i++) {
            float left = stroke + gap + i * (barWidth + gap);
            rect.set(left, stroke + gap, left + barWidth, getHeight() - stroke - gap);
            canvas.drawRect(rect, levelPaint);
        }
    }
}
