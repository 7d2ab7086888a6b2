/*
 * Draws a filled disc with a stroked ring arc over it; the arc's sweep shows progress against
 * maxProgress and animates between values. setProgress works in steps: each call adds to
 * baseProgress, caps the sum at the max, and animates the arc from the old base to the new value
 * over five seconds. While an animation runs, further calls are ignored. When a step reaches the
 * max, the base goes back to 0, and when the animation ends the reward listener fires if UserUtils
 * reports a login. DirectionEnum turns the direction attribute into the arc's start angle.
 */
package com.garrilix.wifi.view;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

import com.garrilix.wifi.R;
import com.garrilix.wifi.utils.DisplayUtils;
import com.garrilix.wifi.utils.LogUtil;
import com.garrilix.wifi.utils.UserUtils;

import unnamed.RewardListener;

/**
 * 自定义任务进度
 */

public class CustomCircleProgressBar extends View {

    private Paint paint;

    /**
     * 圆形颜色
     */
    private int outsideColor;
    /**
     * 内圆颜色
     */
    private int insideColor;

    /**
     * 圆形半径
     */
    private float outsideRadius;
    /**
     * 圆进度的宽度
     */
    private float progressWidth;
    /**
     * 圆进度的起点方向
     */
    private int direction;

    /**
     * 最大进度
     */
    private int maxProgress;

    /**
     * 当前进度
     */
    private float progress;

    /**
     * 字体颜色
     */
    private int progressTextColor;

    /**
     * 字体大小
     */
    private float progressTextSize;
    /**
     * Replaced on every animateTo call, so only the latest animation is held.
     */
    private ValueAnimator animator;
    private RewardListener rewardListener;
    /**
     * Set in the animator's start callback and cleared on end or cancel. setProgress reads it to
     * drop calls while an animation is running.
     */
    private volatile boolean animating;

    /**
     * Set by setProgress before its animation finishes: true when that step reached maxProgress,
     * so onAnimationEnd knows whether to fire the reward.
     */
    private boolean needReward;

    public CustomCircleProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CustomCircleProgressBar(Context context, AttributeSet attrs,
                                   int defStyle) {
        super(context, attrs, defStyle);
        // Attributes are read by index. The size defaults are converted from dp through
        // DisplayUtils: radius 60 dp, text size 14 dp, ring width 10 dp. Max defaults to 100 and
        // direction to 3, which DirectionEnum maps to 90 degrees.
        TypedArray array = context.getTheme().obtainStyledAttributes(attrs,
                R.styleable.CustomCircleProgressBar, defStyle, 0);


        this.outsideColor = array.getColor(
                4, ContextCompat.getColor(getContext(), R.color.colorPrimary));

        this.outsideRadius = array.getDimension(
                5, DisplayUtils.dpToPx(getContext(), 60));
        this.insideColor = array.getColor(
                2, ContextCompat.getColor(getContext(), R.color.inside_color));


        this.progressTextColor = array.getColor(
                6, ContextCompat.getColor(getContext(), R.color.colorPrimary));

        this.progressTextSize = array.getDimension(
                7, DisplayUtils.dpToPx(getContext(), 14));

        this.progressWidth = array.getDimension(
                8, DisplayUtils.dpToPx(getContext(), 10));
        this.progress = array.getFloat(0, 0.0f);

        this.maxProgress = array.getInt(
                3, 100);

        this.direction = array.getInt(
                1, 3);


        array.recycle();
        paint = new Paint();
    }


    private String getProgressText() {

        // Gives a whole-number percentage, truncated toward zero: progress 45.5 of 100 gives
        // "45%".
        int progressTmp = (int) (progress / maxProgress * 100);
        return progressTmp + "%";
    }

    /**
     * Running total of all steps since the last full cycle. The next animation starts from here,
     * and it returns to 0 once a step reaches the max.
     */
    private int baseProgress;

    private void animateTo(float nextProgress) {
        // Animates a float from the current base to the target. Each frame copies the value into
        // progress and asks for a redraw, so onDraw only has to read progress.
        animator = ObjectAnimator.ofFloat(baseProgress, nextProgress);

        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                progress = (float) animation.getAnimatedValue();
                postInvalidate();
            }
        });
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                animating = true;
                LogUtil.logError("DpRewardView", "onAnimationStart needReward = " + needReward +" isAnimation = " + true);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                animating = false;
                LogUtil.logError("DpRewardView", "onAnimationEnd needReward = " + needReward +" isAnimation = " + false);
                // The reward fires only after a step that reached the max, and only when a
                // listener is set and UserUtils reports a login.
                if(!needReward) {
                    return;
                }
                if (rewardListener != null && UserUtils.isLogin()) {
                    rewardListener.onReward();
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                animating = false;
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        // Waits 100 ms, then sweeps linearly for 5 s, whatever the size of the step.
        animator.setStartDelay(100);
        animator.setDuration(5000);
        animator.setInterpolator(new LinearInterpolator());
        animator.start();


    }

    public int getInsideColor() {
        return insideColor;
    }

    public synchronized int getMaxProgress() {
        return maxProgress;
    }

    public int getOutsideColor() {
        return outsideColor;
    }

    public float getOutsideRadius() {
        return outsideRadius;
    }

    public synchronized float getProgress() {
        return progress;
    }

    public int getProgressTextColor() {
        return progressTextColor;
    }

    public float getProgressTextSize() {
        return progressTextSize;
    }

    public float getProgressWidth() {
        return progressWidth;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        /**
         * 画内圆
         */
        int centre = getWidth() / 2; // 获取圆心的x坐标
        paint.setColor(insideColor);
        paint.setStyle(Paint.Style.FILL);
        paint.setStrokeWidth(progressWidth); // 线条宽度
        paint.setAntiAlias(true); // 消除锯齿
        // Fills a disc of radius outsideRadius with insideColor; the stroke width set just before
        // has no effect on a fill.
        canvas.drawCircle(centre, centre, outsideRadius, paint); // 画出圆圈


        /**
         * 画外环进度
         */
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(outsideColor);
        RectF oval = new RectF(centre - outsideRadius, centre - outsideRadius, centre + outsideRadius, centre
                + outsideRadius); // 用于定义的圆弧的形状和大小的界限

        // Canvas angles start at 3 o'clock and grow clockwise. Direction 3 (BOTTOM, 90°) starts
        // the arc at 6 o'clock, and progress 25 of 100 sweeps 25/100*360 = 90 degrees.
        float startAngle = DirectionEnum.getDegree(direction);
        float finalAngle = progress / (float) maxProgress * 360;
        // 画圆进度
        canvas.drawArc(oval, startAngle, finalAngle, false, paint);  //根据进度画圆弧

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);

        int widthMode = MeasureSpec.getMode(widthMeasureSpec);

        int widthWantSize = widthSize;


        // Without an exact size, the view asks for the whole ring: the diameter plus one stroke
        // width, since half the stroke sticks out on each side. For example, radius 180 px and
        // width 30 px give 390 px, and this size is used as is under AT_MOST too.
        if (widthMode != MeasureSpec.EXACTLY) {
            widthWantSize = (int) (outsideRadius * 2 + progressWidth);
        }

        int heightSize = MeasureSpec.getSize(heightMeasureSpec);

        int heightMode = MeasureSpec.getMode(heightMeasureSpec);

        int heightWantSize = heightSize;
        if (heightMode != MeasureSpec.EXACTLY) {
            heightWantSize = (int) (outsideRadius * 2 + progressWidth);
        }

        setMeasuredDimension(widthWantSize, heightWantSize);
    }

    public void setInsideColor(int insideColor) {
        // The colour, radius, width and text setters only store the value, which shows on the next
        // redraw.
        this.insideColor = insideColor;
    }

    public synchronized void setMaxProgress(int maxProgress) {
        // A max of zero passes this check.
        if (maxProgress < 0) {
            throw new IllegalArgumentException("maxProgress should not be less than 0");
        }
        this.maxProgress = maxProgress;
    }

    public void setOutsideColor(int outsideColor) {
        this.outsideColor = outsideColor;
    }

    public void setOutsideRadius(float outsideRadius) {
        this.outsideRadius = outsideRadius;
    }

    public synchronized void setProgress(int progress) {
        // Calls made while an animation runs are dropped, not queued, so their step is lost.
        if(animating) {
            LogUtil.logError("DpRewardView" ,"setProgress  isAnimation = " + animating);
            return;
        }
        // The argument is a step added to the running base. Base 60 plus a step of 30 gives 90; a
        // later step of 20 gives 110, which is capped at 100.
        int nextProgress = baseProgress + progress;
        if (nextProgress < 0) {
            throw new IllegalArgumentException("progress should not be less than 0");
        }

        if (nextProgress > maxProgress) {
            nextProgress = maxProgress;
        }

        // A zero step draws 0 at once, with no animation. baseProgress keeps its total, so the
        // next non-zero step animates up from that total, not from 0.
        if(progress == 0) {
            this.progress = 0;
            postInvalidate();
        } else {
            animateTo(nextProgress);
        }

        // Reaching the max ends a cycle: the reward is armed and the base restarts at 0. For
        // example, base 90 with a step of 20 animates 90 to 100, sets needReward to true and sets
        // the base to 0.
        if(nextProgress >= maxProgress) {
            needReward = true;
            baseProgress = 0;
        } else {
            needReward = false;
            baseProgress = nextProgress;
        }
    }
    public synchronized void setProgressNormal(int progress) {
        // Sets progress directly: no animation, no animating check, and baseProgress and
        // needReward are left untouched.
        this.progress = progress;
        invalidate();
    }

    public void setProgressTextColor(int progressTextColor) {
        this.progressTextColor = progressTextColor;
    }

    public void setProgressTextSize(float progressTextSize) {
        this.progressTextSize = progressTextSize;
    }

    public void setProgressWidth(float progressWidth) {
        this.progressWidth = progressWidth;
    }

    /**
     * Maps the integer direction attribute to a Canvas start angle, measured from 3 o'clock and
     * clockwise.
     */
    enum DirectionEnum {
        LEFT(0, 180.0f),
        TOP(1, 270.0f),
        RIGHT(2, 0.0f),
        BOTTOM(3, 90.0f);

        private DirectionEnum(int direction, float degree) {
            this.direction = direction;
            this.degree = degree;
        }

        public boolean equalsDescription(int direction) {
            return this.direction == direction;
        }

        public float getDegree() {
            return degree;
        }

        public int getDirection() {
            return direction;
        }

        public static float getDegree(int direction) {
            DirectionEnum directionEnum = getDirection(direction);
            if (directionEnum == null) {
                return 0.0f;
            }
            return directionEnum.getDegree();
        }

        /**
         * Looks the code up by linear search. Any unknown code falls back to RIGHT, so getDegree
         * then returns 0.
         */
        public static DirectionEnum getDirection(int direction) {
            DirectionEnum[] directionEnums = DirectionEnum.values();
            for (DirectionEnum directionEnum : directionEnums) {
                if (directionEnum.equalsDescription(direction)) {
                    return directionEnum;
                }
            }

            return RIGHT;
        }

        private final int direction;

        private final float degree;
    }

    public void setRewardListener(RewardListener listener) {
        this.rewardListener = listener;
    }
}
