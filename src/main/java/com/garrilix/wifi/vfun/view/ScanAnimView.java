/*
 * Shared base of the scan views: two ValueAnimators drive the fields that onDraw reads, angle for
 * the spinning quarter arc and fill for the progress ring and its percentage. startScan loops the
 * spin until stopScan is called. play stops any spin, replaces any earlier fill animation and runs
 * its callback once fill reaches 1. Subclasses change color and content directly and call setText,
 * play and setFill, and onDraw repaints from this state on each invalidate.
 */
package com.garrilix.wifi.vfun.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.Html;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

/**
 * Common drawing of the phone-care scan views: a turning arc while scanning, a ring that fills
 * while an action plays, a line of text under it.
 */
abstract class ScanAnimView extends View {
    private final Paint arcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    /**
     * Non-null only while a spin runs; onDraw checks this to decide whether to draw the spinning
     * arc, so stopScan must null it after cancelling.
     */
    private ValueAnimator scanAnimator;
    private ValueAnimator playAnimator;
    private float angle;
    /**
     * Fraction 0–1 of the ring drawn from the top, also shown as a rounded percentage; for example
     * 0.456 shows 46%.
     */
    private float fill;
    protected String content = "";
    protected int color = Color.WHITE;

    ScanAnimView(Context context, AttributeSet attrs) {
        super(context, attrs);
        arcPaint.setStyle(Paint.Style.STROKE);
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    protected void setText(String text) {
        // The text passes through Html.fromHtml, so tags are stripped and entities decoded before
        // drawing; null becomes an empty caption.
        content = text == null ? "" : Html.fromHtml(text).toString();
        invalidate();
    }

    public void startScan() {
        // Cancelling first stops a second call from leaving an older, endlessly repeating animator
        // running alongside the new one.
        stopScan();
        scanAnimator = ValueAnimator.ofFloat(0f, 360f);
        scanAnimator.setDuration(1200);
        scanAnimator.setRepeatCount(ValueAnimator.INFINITE);
        scanAnimator.setInterpolator(new LinearInterpolator());
        scanAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                angle = (float) animation.getAnimatedValue();
                invalidate();
            }
        });
        scanAnimator.start();
    }

    public void stopScan() {
        if (scanAnimator != null) {
            scanAnimator.cancel();
            scanAnimator = null;
        }
    }

    /** Fills the ring over duration ms, then runs done. */
    protected void play(long duration, final Runnable done) {
        stopScan();
        // Listeners are removed before cancel because cancel also fires onAnimationEnd, which
        // would otherwise run the previous done callback early.
        if (playAnimator != null) {
            playAnimator.removeAllListeners();
            playAnimator.cancel();
        }
        playAnimator = ValueAnimator.ofFloat(0f, 1f);
        // A duration of 0 or less is raised to 1 ms, so the animation still runs and done is still
        // called.
        playAnimator.setDuration(Math.max(1, duration));
        playAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                fill = (float) animation.getAnimatedValue();
                invalidate();
            }
        });
        playAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (done != null) {
                    done.run();
                }
            }
        });
        playAnimator.start();
    }

    protected void setFill(float fill) {
        this.fill = fill;
        invalidate();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        stopScan();
        // As in play, listeners are dropped first, so a view that is leaving the window does not
        // run a pending done callback.
        if (playAnimator != null) {
            playAnimator.removeAllListeners();
            playAnimator.cancel();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The ring takes the width or 80% of the height, whichever is smaller, which leaves the
        // lower part for the caption; for example 400×300 gives size 240 and stroke 12, with the
        // ring centred at (200, 120).
        float size = Math.min(getWidth(), getHeight() * 0.8f);
        float stroke = size / 20f;
        float cx = getWidth() / 2f, cy = size / 2f;
        oval.set(cx - size / 2f + stroke, cy - size / 2f + stroke, cx + size / 2f - stroke, cy + size / 2f - stroke);
        arcPaint.setStrokeWidth(stroke);
        // Faint full-circle track in the same colour at alpha 80 of 255.
        arcPaint.setColor(Color.argb(80, Color.red(color), Color.green(color), Color.blue(color)));
        canvas.drawArc(oval, 0, 360, false, arcPaint);
        arcPaint.setColor(color);
        if (scanAnimator != null) {
            canvas.drawArc(oval, angle, 90, false, arcPaint);
        }
        canvas.drawArc(oval, -90, 360 * fill, false, arcPaint);
        textPaint.setColor(color);
        textPaint.setTextSize(size / 8f);
        canvas.drawText(Math.round(fill * 100) + "%", cx, cy + size / 24f, textPaint);
        textPaint.setTextSize(Math.max(12f, size / 14f));
        // The caption baseline sits one eighth of size below the ring, clamped to stay one stroke
        // above the bottom edge.
        canvas.drawText(content, cx, Math.min(getHeight() - stroke, size + size / 8f), textPaint);
    }
}
