/*
 * Draws two moving sine waves that fill the view from the bottom up to a height set by progress
 * over max, clipped to a shape with a flat top and a bottom edge that curves downward. The
 * constructor reads the attributes and creates the paint. onSizeChanged builds the wave table, the
 * clip path and the per-frame speeds from the view size. onDraw rotates the table by two offsets,
 * paints one frame, advances the offsets and posts the next frame. onSizeChanged must run before
 * the first onDraw, because the arrays and sizes it fills are used there.
 */
package com.garrilix.wifi.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DrawFilter;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Path;
import android.graphics.Shader;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import com.garrilix.wifi.R;

/**
 * 波浪进度
 *
 */
public class ColumnWaveProgressView extends View {
    private LinearGradient gradient;
    protected Context context;
    private int maxProgress;
    private int progress; //当前进度

    private int waveWidth;
    private int viewHeight;
    /**
     * Holds one full sine period across the view width, one value per pixel column, with every
     * value between -2*amplitude and 0.
     */
    private float[] baseWave; //基准
    private float[] wave1;
    private float[] wave2;
    private float amplitude; //振幅
    private int speed1, speed2; //波一、波二的初始速度
    /**
     * Each offset is the column of baseWave where that wave's rotated copy starts. onDraw adds
     * speed1 or speed2 to it every frame and wraps it back to 0.
     */
    private int firstOffset, secondOffset; //第一波、第二波平移的距离
    private int defaultColor = Color.parseColor("#27c824"); //默认波浪颜色
    private Path wavePath;

    private Paint paint;
    private DrawFilter drawFilter;

    public ColumnWaveProgressView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initAttributes(context, attrs);
    }


    private int waveColor;

    /**
     * Builds the gradient once, on the first draw with progress below max, from (0,0) to
     * (waveWidth, viewHeight) at the size known then. Later calls return that same shader.
     */
    private LinearGradient getLinearGradient() {

        if (gradient == null) {
            gradient = new LinearGradient(0, 0, waveWidth, viewHeight, new int[]{Color.parseColor("#33DC2F"), Color.parseColor("#1BB417"), Color.parseColor("#1BB417"), Color.parseColor("#5FF464")}, null, Shader.TileMode.CLAMP);
        }

        return gradient;
    }

    /**
     * 移动波浪
     */
    private void shiftBuffers() {
        // Rotates baseWave left into wave1, so that wave1[i] = baseWave[(i + firstOffset) %
        // width]. For example, width 5 and offset 2 give b2,b3,b4,b0,b1. The next two copies do
        // the same for wave2 with secondOffset.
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
        // Progress is applied after the paint exists. setProgress only stores the value and posts
        // a redraw, so it needs no size yet.
        setProgress(attributes.getInt(3, 0));
        attributes.recycle();
    }

    public int getMax() {
        return maxProgress;
    }


    public int getProgress() {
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
        canvas.clipPath(wavePath);
        shiftBuffers();
        // startY is the wave baseline measured from the top. With viewHeight 200, progress 30 and
        // max 100 it is 200 - 0.3 * 200 = 140; full progress gives 0.
        float startY = viewHeight - (float) progress / maxProgress * viewHeight;

        // Below max the columns are painted with the gradient shader. At or above max the shader
        // is removed, so the plain waveColor fills them.
        if (progress < maxProgress) {
            paint.setShader(getLinearGradient());
        } else {
            paint.setShader(null);
        }
        // Each column gets two vertical lines from its wave top down to the bottom. Wave values
        // lie in [-2*amplitude, 0], so the tops fall between startY and startY + 2*amplitude, and
        // the edge you see is whichever wave is higher there.
        for (int x = 0; x < waveWidth; x++) {

            //第一个波形
            canvas.drawLine(x, startY - wave1[x], x, viewHeight, paint);

            canvas.drawLine(x, startY - wave2[x], x, viewHeight, paint);
        }
        canvas.restore();
        // The offsets advance after drawing, so the next frame shows both waves shifted left.
        // Wrapping keeps them within 0..waveWidth, which the copy lengths in shiftBuffers need.
        firstOffset += speed1;
        secondOffset += speed2;
        if (firstOffset >= waveWidth) {
            firstOffset = 0;
        }
        if (secondOffset > waveWidth) {
            secondOffset = 0;
        }
        // A positive amplitude keeps a redraw loop running every frame. With zero amplitude the
        // view redraws only when a setter or the system asks.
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

        //裁剪区域：顶部矩形，底部为向下凸出的弧线
        wavePath.reset();
        wavePath.moveTo(0, 0);
        wavePath.lineTo(waveWidth, 0);
        wavePath.lineTo(waveWidth, viewHeight - 28);
        wavePath.quadTo(waveWidth / 2, viewHeight + 20, 0, viewHeight - 28);
        wavePath.close();

        // Speed scales with width against a 330 dp reference: at 3x density a 990 px view gets 12
        // * 990 / 990 = 12 px per frame. Integer division truncates, so a narrow view can get
        // speed 0.
        speed1 = dpToPx(context, 4) * waveWidth / dpToPx(context, 330);
        speed2 = dpToPx(context, 3) * waveWidth / dpToPx(context, 330);
    }


    public void setMax(int maxTemp) {
        this.maxProgress = maxTemp;
        invalidate();
    }

    @SuppressLint("DefaultLocale")
    public void setProgress(int progressTmp) {
        this.progress = progressTmp;
        // postInvalidate can be called from a thread other than the UI thread; setMax and
        // setWaveColor use invalidate instead.
        postInvalidate();
    }

    public void setWaveColor(int waveColorTmp) {
        this.waveColor = waveColorTmp;
        paint.setColor(waveColorTmp);
        invalidate();
    }

}
