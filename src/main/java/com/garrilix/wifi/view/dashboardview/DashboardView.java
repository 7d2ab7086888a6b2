/*
 * Draws a gauge centred in the view: a grey background arc, a gradient progress arc and a needle
 * set by currentValue / maxNum, tick labels along the arc, a centre disc, and the value with its
 * unit. onDraw moves the canvas origin to the view centre, so every draw helper works in centred
 * coordinates. setProgress starts a ValueAnimator from baseValue to the target. Each frame writes
 * currentValue and invalidates, and when the animation ends the target becomes the new baseValue.
 * onSizeChanged rebuilds the arc rectangle and gradient shader that drawing depends on.
 */
package com.garrilix.wifi.view.dashboardview;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.TimeInterpolator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.SweepGradient;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.garrilix.wifi.R;
import com.garrilix.wifi.utils.DisplayUtils;

public class DashboardView extends View {
    private Context context;
    //integer
    private int viewWidth;
    private int viewHeight;
    private int strokeWidth;     //进度条的粗细
    /**
     * initTicks replaces this with strokeWidth + 10 during construction.
     */
    private int padding = 30;    //外边距
    private int startAngle = 150;      //开始的角度
    /**
     * With a 150° start and a 240° sweep the arc ends at 390° (30°), leaving a 120° gap centred on
     * the bottom (90°).
     */
    private int sweepAngle = 240;      //总共扫过的角度
    private int centerRadius;    //中心圆半径
    private int needleWidth;     //指针宽度
    private int tickCount;       //刻度总数量
    private int tickInterval;    //长刻度间的短刻度数量
    /**
     * Recomputed on each call as 20 ms per unit of change.
     */
    private long animDuration;

    //color
    private int startColor;     //开始渐变色
    private int endColor;       //结束渐变色

    //object
    private TextPaint labelPaint;
    private TextPaint valuePaint;
    private Paint backgroundPaint;
    private Paint progressPaint;
    private Paint outerRingPaint;
    private Paint centerPaint;
    private Paint needlePaint;
    private RectF arcRect;
    private String valueText = "";    //数值
    private String unit = "";         //单位
    private CharSequence[] tickLabels = null;  //刻度值
    private float startNum; //开始数值
    private float maxNum;   //最大数值
    private float currentValue;     //当前值
    private float baseValue = 0;     //基准值
    private ValueAnimator animator;
    /**
     * Read only when setAnimator builds the next animation.
     */
    TimeInterpolator interpolator = new ElasticOutInterpolator();

    public DashboardView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
        init(context);
    }

    public DashboardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Attributes are read by position in the styleable array. The fallbacks are a 16 px
        // stroke, the two blues and a maximum of 120. unit stays null when absent, which
        // drawValueText treats as empty.
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.DashboardView, defStyleAttr, 0);
        strokeWidth = (int) array.getDimension(2, 16);
        unit = array.getString(4);
        startColor = array.getColor(3, Color.parseColor("#0079ed"));
        endColor = array.getColor(0, Color.parseColor("#69B3FD"));
        maxNum = (float) array.getInt(1, 120);
        array.recycle();
        // Runs after maxNum and strokeWidth are read, because initTicks derives the labels and
        // padding from them.
        init(context);
    }

    /**
     * @description: 设置进度的动画
     */
    private void setAnimator(float end) {
        // Cancelling fires the old listener's onAnimationEnd, which sets baseValue to the old
        // target, so the new animation starts from that target.
        if (animator != null && animator.isRunning()) {
            animator.cancel();
        }
        // 根据 （start - end）的绝对值大小调整动画执行的时长
        animDuration = 20 * (long) Math.abs(end - baseValue);
        animator = ValueAnimator.ofFloat(baseValue, end).setDuration(animDuration);
        animator.setInterpolator(interpolator);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            public void onAnimationUpdate(ValueAnimator animation) {
                // The elastic interpolator overshoots, so this can pass the start or end value.
                // drawArcs caps the arc, but the needle follows the raw value.
                currentValue = (float) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // baseValue keeps the unclamped target even when currentValue is clamped below.
                baseValue = end;
                // Only after the animation ends are values below 0 or above maxNum clamped and
                // redrawn.
                if (currentValue < 0) {
                    currentValue = 0;
                    invalidate();
                }
                if (currentValue > maxNum) {
                    currentValue = maxNum;
                    invalidate();
                }
            }
        });
        animator.start();
    }

    private int measureSize(int measureSpec) {
        int result = 0;
        int mode = MeasureSpec.getMode(measureSpec);
        int size = MeasureSpec.getSize(measureSpec);
        // Only an exact spec is honoured. AT_MOST and UNSPECIFIED both fall back to 200 dp, even
        // when the AT_MOST limit is smaller.
        switch (mode) {
            case MeasureSpec.EXACTLY:
                result = size;
                break;
            case MeasureSpec.AT_MOST:
            case MeasureSpec.UNSPECIFIED:
            default:
                result = DisplayUtils.dpToPx(context, 200);
                break;
        }
        return result;
    }

    private void init(Context context) {
        this.context = context;
        initTicks();
        initPaints();
    }

    private float measureTextWidth(Paint paint, String text) {
        if (TextUtils.isEmpty(text)) return 0;
        return paint.measureText(text);
    }

    private void drawCenter(Canvas canvas) {
        // Width 600 gives needleWidth 40 and centerRadius 82, and the faint ring is drawn 2 px
        // outside it. drawNeedle runs earlier in the same frame and sets needleWidth to width /
        // 30.
        needleWidth = viewWidth / 15;
        centerRadius = needleWidth * 2 + needleWidth / 20;
        canvas.drawCircle(0, 0, centerRadius + 2, outerRingPaint);
        canvas.drawCircle(0, 0, centerRadius, centerPaint);
    }

    /**
     * @description: 画笔初始化
     */
    private void initPaints() {
        // 弧形背景的画笔
        backgroundPaint = new Paint();
        backgroundPaint.setAntiAlias(true);
        backgroundPaint.setStrokeWidth(strokeWidth);
        backgroundPaint.setStyle(Paint.Style.STROKE);
        backgroundPaint.setStrokeCap(Paint.Cap.ROUND);
        backgroundPaint.setColor(Color.parseColor("#EEEEEE"));
        backgroundPaint.setDither(true);

        // 进度色的画笔
        progressPaint = new Paint();
        progressPaint.setAntiAlias(true);
        progressPaint.setStrokeWidth(strokeWidth);

        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeCap(Paint.Cap.ROUND);    //设置圆角
        progressPaint.setDither(true);

        // 中心圆的画笔
        centerPaint = new Paint();
        centerPaint.setAntiAlias(true);
        centerPaint.setColor(Color.WHITE);
        centerPaint.setStyle(Paint.Style.FILL);
        centerPaint.setDither(true);

        // 外环的画笔
        outerRingPaint = new Paint();
        outerRingPaint.setAntiAlias(true);
        outerRingPaint.setColor(Color.parseColor("#1A888888"));
        outerRingPaint.setStrokeWidth(2);
        outerRingPaint.setStyle(Paint.Style.STROKE);
        outerRingPaint.setDither(true);

        // 中心数值的画笔
        valuePaint = new TextPaint();
        valuePaint.setAntiAlias(true);
        valuePaint.setStyle(Paint.Style.FILL);
        valuePaint.setDither(true);

        // 指针的画笔
        needlePaint = new Paint();
        // The gradient runs in canvas units from the centre toward (150, 150) and mirrors beyond,
        // so the needle's shading does not scale with the view.
        LinearGradient shader1 = new LinearGradient(0, 0, 150, 150, Color.WHITE, Color.parseColor("#387CFB"), Shader.TileMode.MIRROR);
        needlePaint.setAntiAlias(true);
        needlePaint.setShader(shader1);
        needlePaint.setStyle(Paint.Style.FILL_AND_STROKE);
        needlePaint.setDither(true);

        // 长刻度值的画笔
        labelPaint = new TextPaint();
        labelPaint.setColor(Color.parseColor("#99333333"));
        labelPaint.setAntiAlias(true);
        labelPaint.setTextSize(DisplayUtils.spToPx(context, 12));
        labelPaint.setStyle(Paint.Style.FILL);
        labelPaint.setFakeBoldText(true);
        labelPaint.setTextAlign(Paint.Align.LEFT);


    }


    /**
     * Runs after drawContent so the centre disc covers the needle's base.
     */
    private void drawForeground(Canvas canvas) {
        drawTicks(canvas);
        drawCenter(canvas);
    }

    private void drawTicks(Canvas canvas) {
        canvas.save();
        // Labels are drawn straight above the centre. Rotating by -(180 - 150 + 90) = -120° moves
        // that 12 o'clock position to 150°, the arc's start.
        canvas.rotate(-(180 - startAngle + 90), 0, 0);
        // Labels start the stroke width plus padding below the top edge, inside the arc.
        int top = -viewHeight / 2 + padding + strokeWidth;
        // With 51 ticks over 240°, each step is 4.8°.
        float sweepPerTick = sweepAngle / ((tickCount - 1) * 1.0f);

        for (int i = 0; i < tickCount; i++) {
            canvas.save();
            canvas.rotate(i * sweepPerTick, 0, 0);
            // 绘制长刻度值
            if ((i == 0 || (i % tickInterval == 0)) && (tickLabels.length > i % tickInterval)) {
                String tickLabel = tickLabels[i / tickInterval].toString();
                Paint.FontMetricsInt fontMetricsInt = labelPaint.getFontMetricsInt();
                // The baseline lies 10 px plus half the font height below top.
                int baseline = top + 10 + (fontMetricsInt.bottom - fontMetricsInt.top) / 2;
                canvas.drawText(tickLabel, -measureTextWidth(labelPaint, tickLabel) / 2, baseline, labelPaint);
            }
            canvas.restore();
        }
        canvas.restore();
    }

    private void initArcRect() {
        // The rectangle is centred on the origin set in onDraw and inset by padding plus the
        // view's own padding. Unequal width and height give an elliptical arc.
        arcRect = new RectF(-viewWidth / 2 + padding + this.getPaddingLeft(),
                this.getPaddingTop() - viewHeight / 2 + padding,
                viewWidth / 2 - this.getPaddingRight() - padding,
                viewHeight / 2 - getPaddingBottom() - padding);
    }

    /**
     * Called only from init, so the labels reflect the maxNum read in the constructor.
     */
    private void initTicks() {
        needleWidth = viewWidth / 15;
        tickInterval = 5;
        tickLabels = new String[11];
        // This local step shadows the field. maxNum 120 gives 12 and labels 0, 12, …, 120. maxNum
        // 125 also gives 12, so the last label is 120.
        int padding = (int) (maxNum / (tickLabels.length - 1));
        for (int i = 0; i < tickLabels.length; i++) {
            tickLabels[i] = String.valueOf(i * padding);
        }
        // Ten gaps of five ticks give 51 ticks.
        tickCount = (tickLabels.length - 1) * tickInterval + 1;
        this.padding = strokeWidth + 10;
    }


    private void drawValueText(Canvas canvas, float percent) {
        // A missing unit suppresses the number as well.
        if (TextUtils.isEmpty(unit)) return;
        int valueSize = DisplayUtils.spToPx(context, 24);
        valuePaint.setColor(Color.parseColor("#333333"));
        valuePaint.setTextSize(valueSize);
        valuePaint.setTypeface(Typeface.DEFAULT_BOLD);
        // With startNum 0 this is currentValue truncated, so 45.7 out of 120 shows 45.
        valueText = String.valueOf((int) (startNum + (maxNum - startNum) * percent));

        float offset = valuePaint.measureText(valueText);
        canvas.drawText(valueText, -offset / 2, 0, valuePaint);
        valuePaint.setColor(Color.parseColor("#999999"));
        valuePaint.setTypeface(Typeface.DEFAULT);
        valuePaint.setTextSize(valueSize / 2);

        float offset1 = valuePaint.measureText(unit);
        // The unit is drawn at half size, 0.8 of the value size below the number's baseline.
        canvas.drawText(unit, -offset1 / 2, valueSize * 0.8f, valuePaint);
    }

    /**
     * 绘制指针
     */
    private void drawNeedle(Canvas canvas, float percent) {
        needleWidth = viewWidth / 30;
        canvas.save();
        // Before rotation the path points down (90°). Percent 0 rotates by -300°, which is 60°
        // clockwise, to 150°. Percent 1 rotates by -60° to 30°. These are the arc's two ends.
        float degrees = sweepAngle * (percent - 0.5f);
        canvas.rotate(degrees - 180, 0, 0);
        Path path = new Path();
        // The wide base lies just below the centre, hidden by the centre disc. The tip tapers to a
        // half-width of needleWidth / 4, short of the arc.
        path.moveTo(needleWidth, needleWidth);
        path.lineTo(needleWidth / 4, viewHeight / 2 - padding * 2 - strokeWidth);
        path.lineTo(-needleWidth / 4, viewHeight / 2 - padding * 2 - strokeWidth);
        path.lineTo(-needleWidth, needleWidth);
        path.close();

        Path bottomAnglePath = new Path();
        bottomAnglePath.addCircle(0, 0, needleWidth / 4, Path.Direction.CW);

        canvas.drawPath(path, needlePaint);
        canvas.restore();
    }


    /**
     * 重新设置圆弧渐变
     */
    private void updateShader() {
        initArcRect();
        // Null positions spread the colours evenly. After the 90° rotation the ramp starts at the
        // bottom, so the arc from 150° to 390° covers 1/6 to 5/6 of it: from a point between
        // startColor and endColor, through endColor at the top, toward white.
        SweepGradient sweepGradient = new SweepGradient(0, 0, new int[]{startColor, endColor, Color.WHITE}, null);
        Matrix matrix = new Matrix();
        matrix.preRotate(90,0, 0);
        sweepGradient.setLocalMatrix(matrix);
        progressPaint.setShader(sweepGradient);
    }


    /**
     * 绘制进度弧
     */
    private void drawArcs(Canvas canvas, float percent) {
        canvas.drawArc(arcRect, startAngle, sweepAngle, false, backgroundPaint);
        // Overshoot beyond maxNum is capped, and a zero or negative fraction leaves only the
        // background.
        if (percent > 1) percent = 1;
        if (percent <= 0) return;
        float sweepLength = sweepAngle * percent;
        canvas.drawArc(arcRect, startAngle, sweepLength, false, progressPaint);
    }

    /**
     * @description：绘制仪表主要内容
     */
    private void drawContent(Canvas canvas, float percent) {
        drawArcs(canvas, percent);
        drawNeedle(canvas, percent);
    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // This fraction is shared by every helper in the frame.
        float percent = currentValue / maxNum;
        canvas.translate(viewWidth / 2, viewHeight / 2);
        drawContent(canvas, percent);
        drawForeground(canvas);
        drawValueText(canvas, percent);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(measureSize(widthMeasureSpec), measureSize(heightMeasureSpec));
    }


    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        viewWidth = getWidth();
        viewHeight = getHeight();
        // arcRect is built here, so drawing relies on this having run after layout.
        updateShader();
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // Snaps to the last finished target without invalidating, so the change shows on the next
        // draw.
        currentValue = baseValue;//重新回到基准值
    }


    public void setProgressStroke(int progressStroke) {
        // Takes dp. padding keeps the value derived from the constructor's stroke width.
        strokeWidth = DisplayUtils.dpToPx(context, progressStroke);
        progressPaint.setStrokeWidth(strokeWidth);
        backgroundPaint.setStrokeWidth(strokeWidth);
        invalidate();
    }

    public void setStartColor(int startColor) {
        this.startColor = startColor;
        // Also rebuilds arcRect. Nothing invalidates here, so the colour shows on the next draw.
        updateShader();
    }

    public void setEndColor(int endColor) {
        this.endColor = endColor;
        updateShader();
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    /**
     * 设置最大数值
     */
    public void setMaxNum(float maxNum) {
        // The arc and number use the new maximum on the next draw, but tick labels keep the values
        // from initTicks.
        this.maxNum = maxNum;
    }

    /**
     * 设置初始数值
     */
    public void setStartNum(float startNum) {
        // Only the centre number uses startNum; the arc and needle still run from 0.
        this.startNum = startNum;
    }

    /**
     * 进度条画入函数
     */
    public void setProgress(int num) {
        // Animates from baseValue, which may differ from what is on screen.
        setAnimator(num);
    }

    /**
     * 设置插值器
     */
    public void setInterpolator(TimeInterpolator interpolator) {
        // A running animation keeps its interpolator; this one applies from the next setProgress.
        this.interpolator = interpolator;
    }




}
