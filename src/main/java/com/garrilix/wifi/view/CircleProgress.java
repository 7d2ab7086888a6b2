/*
 * Draws a circular progress meter made of a faint full ring, a white arc growing clockwise from
 * the bottom, a centred percentage and a thumb image at the arc's tip. setProgress jumps straight
 * to a value, while animateProgress steps integer values through a ValueAnimator. Each path
 * cancels any running animation and triggers a redraw. onSizeChanged supplies the size that onDraw
 * uses for every radius and position, so nothing is placed correctly before the first layout.
 */
package com.garrilix.wifi.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

import com.garrilix.wifi.R;
import com.garrilix.wifi.utils.ScreenUtil;

public class CircleProgress extends View {

    private Paint bgPaint;
    private Paint arcPaint;
    private Paint textPaint;
    private Paint thumbPaint;

    //背景圆环的颜色
    private int bgColor;
    private float bgStrokeWidth;

    //进度条颜色
    private int progressColor;
    private float arcStrokeWidth;

    //进度文字的颜色、大小
    private int textColor;
    private float textSize;

    /**
     * Progress is read as a fraction of max. The text shows progress / max × 100 and the arc
     * sweeps progress × 360 / max degrees.
     */
    private int max;
    private float progress;
    /**
     * Both come from the width only, and center is used as x and y, so drawing assumes a square
     * view.
     */
    private int viewSize;
    private int center;

    /**
     * Inset from each edge for both rings, leaving room around the ring for the doubled thumb
     * image.
     */
    private float padding;
    private Matrix matrix;
    /**
     * Filled by PathMeasure.getPosTan with the arc tip's coordinates (pos) and its tangent
     * (posTan); only pos is used.
     */
    private float[] pos;
    private float[] posTan;

    private Bitmap thumbBitmap;
    private RectF arcRect;
    private Path arcPath;
    private PathMeasure pathMeasure;

    private ValueAnimator animator;

    public CircleProgress(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs,0);
    }

    public CircleProgress(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaint(context);
    }

    private void initPaint(Context context) {

        progress = 0;
        bgPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        arcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        thumbPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

        bgColor = Color.parseColor("#33FFFFFF");
        bgStrokeWidth = ScreenUtil.dpToPx(context,2);

        arcStrokeWidth = ScreenUtil.dpToPx(context,3);
        progressColor = 0xFFFFFFFF;

        textColor = 0xFFFFFFFF;
        textSize = ScreenUtil.spToPx(context,28);

        max = 100;

        padding = ScreenUtil.dpToPx(context,8);
        matrix = new Matrix();
        pos = new float[2];
        posTan = new float[2];
        thumbBitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.white_round);

        arcRect = new RectF();
        arcPath = new Path();
        pathMeasure = new PathMeasure();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        //背景圆环
        bgPaint.setColor(bgColor);
        bgPaint.setStyle(Paint.Style.STROKE);
        bgPaint.setStrokeWidth(bgStrokeWidth);
        bgPaint.setAntiAlias(true);
        // The radius subtracts half the stroke so the 2dp stroke stays fully inside the padding.
        canvas.drawCircle(center,center,center - bgStrokeWidth/2f - padding,bgPaint);


        //文字
        textPaint.setStrokeWidth(0.0F);
        textPaint.setColor(textColor);
        textPaint.setTextSize(textSize);
        textPaint.setTypeface(Typeface.MONOSPACE);
        // For example, progress 30 with max 60 gives 50%.
        int curPgr = (int) (progress / max * 100f);
        String curPgrStr = curPgr == 0 ? "0%" : curPgr+"%";
        float strWidth = textPaint.measureText(curPgrStr);
        textPaint.setTextSize(textSize);

        // Half the measured width centres the text horizontally. A third of the text size below
        // center moves the baseline down so the digits sit roughly in the middle.
        canvas.drawText(curPgrStr,center - strWidth/2f,center + textSize/3f,textPaint);

        //圆弧
        arcPaint.setStyle(Paint.Style.STROKE);
        arcPaint.setStrokeWidth(arcStrokeWidth);
        arcPaint.setColor(progressColor);

        // Insetting by half the 3dp arc stroke keeps it inside the padding, so the arc lies half a
        // dp inside the background ring.
        arcRect.left = arcStrokeWidth/2f + padding;
        arcRect.top = arcStrokeWidth/2f + padding;

        arcRect.right = viewSize - arcStrokeWidth/2f - padding;
        arcRect.bottom = viewSize - arcStrokeWidth/2f - padding;
        // In Android angles, 90° is the bottom. A progress of 25 with max 100 sweeps 90° and ends
        // at the left side.
        canvas.drawArc(arcRect,90,progress * 360f/max, false ,arcPaint);

        arcPath.reset();
        // The same arc is rebuilt as a path because PathMeasure needs a Path to find the tip
        // position.
        arcPath.addArc(arcRect,90,progress * 360f/max);
        pathMeasure.setPath(arcPath,false);

        //画小圆点
        PathMeasure pathMeasure = this.pathMeasure;
        if (!pathMeasure.getPosTan(pathMeasure.getLength() * 1f,pos,posTan)) {
            // An empty arc has no tip, so the thumb sits at the start of the ring.
            pos[0] = arcRect.centerX();
            pos[1] = arcRect.bottom;
        }

        matrix.reset();
        //放大2倍
        matrix.postScale(2f,2f);
        matrix.postTranslate(pos[0] - thumbBitmap.getWidth(),pos[1] - thumbBitmap.getHeight());
        canvas.drawBitmap(thumbBitmap,matrix,thumbPaint);

        //画圆点
        thumbPaint.setColor(0xFFFFFFFF);
        // A 5 px dot is drawn over the thumb image at the tip.
        canvas.drawCircle(pos[0],pos[1],5,thumbPaint);
    }
    
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        viewSize = w;
        center = viewSize/2;
    }

    public void setMax(int max){
        this.max = max;
    }

    /**
     * Cancels any running animation first; otherwise its next frame would overwrite this value.
     */
    public void setProgress(int progress){
        if (animator != null) {
            animator.cancel();
        }
        this.progress = progress;
        invalidate();
    }

    /**
     * Only one animator runs at a time. Because ofInt yields whole numbers, a 0 to 100 run over
     * 1000 ms redraws at whole-percent steps.
     */
    public void animateProgress(int starValue,int endValue,long duration) {
        if (animator != null) {
            animator.cancel();
        }
        animator = ValueAnimator.ofInt(starValue, endValue);
        animator.setDuration(duration);
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(valueAnimator -> setAnimatedProgress(valueAnimator));
        animator.start();
    }

    private void setAnimatedProgress(ValueAnimator valueAnimator){
        //更新当前进度
        progress = (int) valueAnimator.getAnimatedValue();
        invalidate();
    }

}
