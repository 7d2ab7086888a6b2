/*
 * Draws the same two moving sine waves as a round gauge. A filled background disc is inset by
 * circlePadding, the waves are clipped to that disc and rise with progress over max, and a stroked
 * border ring is drawn over its edge. Progress and max are longs. initAttributes creates the
 * paints and the padding. onSizeChanged builds the wave table, the round clip and the speeds.
 * onDraw draws one frame, advances the offsets and posts the next frame while amplitude is
 * positive. onSizeChanged must run before the first draw, since circleRect and the wave arrays are
 * created there.
 */
package com.garrilix.wifi.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DrawFilter;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Path;
import android.graphics.RectF;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import com.garrilix.wifi.R;

/**
 * 波浪进度
 *
 */
public class FlowWaveProgressView extends View {
    protected Context context;
    private long maxProgress;
    private long progress; //当前进度

    private int waveWidth;
    private int viewHeight;
    /**
     * Holds one sine period across the width, one value per column, with values in [-2*amplitude,
     * 0].
     */
    private float[] baseWave; //基准
    private float[] wave1;
    private float[] wave2;
    private float amplitude; //振幅
    private int speed1, speed2; //波一、波二的初始速度
    /**
     * Start columns of the two rotated copies of baseWave. onDraw advances them each frame and
     * wraps them back to 0.
     */
    private int firstOffset, secondOffset; //第一波、第二波平移的距离
    private int defaultColor = Color.parseColor("#2DF498"); //默认波浪颜色
    private Path wavePath;

    private Paint paint;
    private Paint borderPaint;
    private Paint backgroundPaint;
    private DrawFilter drawFilter;

    public FlowWaveProgressView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initAttributes(context, attrs);
    }


    private int waveColor;

    /**
     * 移动波浪
     */
    private void shiftBuffers() {
        // Builds wave1[i] = baseWave[(i + firstOffset) % width] from two copies; the next two
        // copies do the same for wave2.
        System.arraycopy(baseWave, firstOffset, wave1, 0, baseWave.length - firstOffset);
        System.arraycopy(baseWave, 0, wave1, baseWave.length - firstOffset, firstOffset);
        System.arraycopy(baseWave, secondOffset, wave2, 0, baseWave.length - secondOffset);
        System.arraycopy(baseWave, 0, wave2, baseWave.length - secondOffset, secondOffset);
    }

    private int dpToPx(Context context, float dpValue) {
        Resources r = context.getResources();
        float px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                dpValue, r.getDisplayMetrics());
        return (int) px;
    }

    /**
     * The 15 dp inset from every edge, used for the background disc, the clip and the wave band.
     */
    private int circlePadding;
    private RectF circleRect;

    private void initAttributes(Context context, AttributeSet attrs) {
        this.context = context;
        TypedArray attributes = context.obtainStyledAttributes(attrs, R.styleable.WaveProgressView);
        waveColor = attributes.getColor(0, defaultColor);
        maxProgress = attributes.getInt(2, 100);
        amplitude = attributes.getDimension(1, 15);
        wavePath = new Path();
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(waveColor);
        drawFilter = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG
                | Paint.FILTER_BITMAP_FLAG);

        backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        backgroundPaint.setColor(Color.parseColor("#0EC872"));

        borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(dpToPx(this.context, 5));
        borderPaint.setColor(Color.parseColor("#26E38C"));

        // Computed in the constructor so that onSizeChanged can inset circleRect by it.
        circlePadding = dpToPx(this.context, 15);

        setProgress(attributes.getInt(3, 0));
        attributes.recycle();
    }

    public long getMax() {
        return maxProgress;
    }


    public long getProgress() {
        return progress;
    }

    public int getWaveColor() {
        return waveColor;
    }

    @SuppressLint("DrawAllocation")
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.setDrawFilter(drawFilter);
        canvas.save();

        // The background disc is drawn before the clip is applied. With the default fill style, a
        // 0–360 arc fills the whole oval.
        canvas.drawArc(circleRect, 0, 360, false, backgroundPaint);

        canvas.clipPath(wavePath);
        shiftBuffers();
        // The band rises only inside the inset circle. With height 300, padding 45 and progress 50
        // of 100, startY = 300 - 45 - 0.5 * 210 = 150. The lines end at the circle's bottom,
        // height - padding.
        float startY = viewHeight - circlePadding - (float) progress / maxProgress * (viewHeight - circlePadding * 2);
        for (int x = 0; x < waveWidth; x++) {

            //第一个波形
            canvas.drawLine(x, startY - wave1[x], x, viewHeight - circlePadding, paint);

            canvas.drawLine(x, startY - wave2[x], x, viewHeight - circlePadding, paint);
        }
        // Restoring drops the clip, so the border can reach past the inset circle.
        canvas.restore();
        //draw border begin
        canvas.drawCircle(waveWidth / 2, viewHeight / 2, (waveWidth - dpToPx(context, 5)) / 2, borderPaint);
        firstOffset += speed1;
        secondOffset += speed2;
        // The offsets advance after drawing and go back to 0 at the width, as in the column view.
        if (firstOffset >= waveWidth) {
            firstOffset = 0;
        }
        if (secondOffset > waveWidth) {
            secondOffset = 0;
        }
        if (amplitude > 0) {
            postInvalidate();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        waveWidth = w;
        viewHeight = h;


        //X = 0-width波形轴的波峰和波谷值初始化
        baseWave = new float[w];
        wave1 = new float[w];
        wave2 = new float[w];

        //周期:T=2π/|w|  w = 2π / T,此正玄曲线T=width
        float ω = (float) (2 * Math.PI / waveWidth);
        for (int x = 0; x < waveWidth; x++) {
            baseWave[x] = (float) (amplitude * Math.sin(ω * x) - amplitude);
        }

        //裁剪区域：内缩的圆形
        circleRect = new RectF(circlePadding, circlePadding, waveWidth - circlePadding, viewHeight - circlePadding);
        wavePath.reset();
        wavePath.addArc(circleRect, 0, 360);
        // Per-frame shift scaled to the width against a 330 dp reference. The math is integer, so
        // a narrow view can get 0.
        speed1 = dpToPx(context, 4) * waveWidth / dpToPx(context, 330);
        speed2 = dpToPx(context, 3) * waveWidth / dpToPx(context, 330);
    }

    public void setMax(long maxTemp) {
        this.maxProgress = maxTemp;
        invalidate();
    }

    @SuppressLint("DefaultLocale")
    public void setProgress(long progressTmp) {
        this.progress = progressTmp;
        postInvalidate();
    }

    public void setWaveColor(int waveColorTmp) {
        waveColor = waveColorTmp;
        paint.setColor(waveColorTmp);
        invalidate();
    }

}
