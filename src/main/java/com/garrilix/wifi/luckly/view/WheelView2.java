/*
 * Draws the wheel in onDraw always at rotation zero and turns the whole view with setRotation, so
 * the ring, sectors and images spin together. Callers store colours, mDeses, icons, image
 * resources and counts through the setters, then call reset to decode the images and return to
 * rotation 0. rotateTo runs a decelerating ValueAnimator and forwards its updates and its end to
 * the RotateListener. A second rotateTo during a spin is ignored, and detaching the view cancels
 * the spin.
 */
package com.garrilix.wifi.luckly.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

import com.garrilix.wifi.R;

import java.util.List;

/**
 * The lottery wheel disc: mTypeNum sectors clockwise from the top pointer, drawn as coloured
 * sectors with text and icon (type 1) or as the main image (type 2), with the ring image around.
 * rotateTo(i) turns it at least mMinTimes full turns and stops with sector i under the pointer.
 */
public class WheelView2 extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    /**
     * Must be positive: each sector angle is 360 divided by this count.
     */
    private int mTypeNum = 6;
    /**
     * Whole turns added to every spin before it stops on the chosen sector.
     */
    private int mMinTimes = 3;
    /**
     * Milliseconds per full turn; the animation duration is scaled from it.
     */
    private int mVarTime = 75;
    /**
     * 1 draws coloured sectors; 2 draws mainImage instead once it is decoded, and any other value
     * or a missing mainImage falls back to the sectors.
     */
    private int mType = 1;
    private Integer[] mColors;
    private String[] mDeses;
    private List<Bitmap> mIcons;
    /**
     * Resource ids only; reset decodes them into mainImage and huanImage.
     */
    private Integer mMainImgRes;
    private Integer mHuanImgRes;
    private int mTextColor = Color.BLACK;
    private float mTextSize = 14;
    private Bitmap mainImage;
    private Bitmap huanImage;
    private RotateListener rotateListener;
    private ValueAnimator animator;

    public WheelView2(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (attrs != null) {
            // Reads the first two styleable attributes as sector count and minimum turns, keeping
            // the field defaults when they are absent; the finally block recycles the array even
            // if reading throws.
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.wheelSurfView);
            try {
                mTypeNum = a.getInteger(0, mTypeNum);
                mMinTimes = a.getInteger(1, mMinTimes);
            } finally {
                a.recycle();
            }
        }
    }

    /**
     * These setters only store values; nothing is decoded or redrawn until reset or the next draw.
     */
    public void setmColors(Integer[] colors) {
        mColors = colors;
    }

    public void setmDeses(String[] deses) {
        mDeses = deses;
    }

    public void setmHuanImgRes(Integer huanImgRes) {
        mHuanImgRes = huanImgRes;
    }

    public void setmIcons(List<Bitmap> icons) {
        mIcons = icons;
    }

    public void setmMainImgRes(Integer mainImgRes) {
        mMainImgRes = mainImgRes;
    }

    public void setmMinTimes(int minTimes) {
        mMinTimes = minTimes;
    }

    public void setmTextColor(int textColor) {
        mTextColor = textColor;
    }

    public void setmTextSize(float textSize) {
        mTextSize = textSize;
    }

    public void setmType(int type) {
        mType = type;
    }

    public void setmTypeNum(int typeNum) {
        mTypeNum = typeNum;
    }

    /** Time in ms that one full turn takes. */
    public void setmVarTime(int varTime) {
        mVarTime = varTime;
    }

    public void setRotateListener(RotateListener rotateListener) {
        this.rotateListener = rotateListener;
    }

    /** Applies the values set and draws again from the start position. */
    public void reset() {
        // Decoding happens only here, so a changed image resource has no effect on screen until
        // reset runs again.
        mainImage = mMainImgRes == null ? null : BitmapFactory.decodeResource(getResources(), mMainImgRes);
        huanImage = mHuanImgRes == null ? null : BitmapFactory.decodeResource(getResources(), mHuanImgRes);
        // Zero rotation puts sector 0 back under the top pointer.
        setRotation(0);
        invalidate();
    }

    public void rotateTo(final int index) {
        // Ignores calls while a spin runs, so the running target and the reported index are not
        // replaced mid-turn.
        if (animator != null && animator.isRunning()) {
            return;
        }
        float sector = 360f / mTypeNum;
        // Reduced modulo 360 so a wheel left at 1170° restarts from 90°, which looks the same,
        // instead of building on old turns.
        float start = getRotation() % 360;
        // The centre of sector index sits at index * sector + sector / 2 from the top.
        float target = mMinTimes * 360 + (360 - (index * sector + sector / 2)) % 360;
        // Example: 6 sectors of 60°, index 2, mMinTimes 3. The sector's centre is at 150°,
        // (360-150)%360 = 210, so the target is 3*360+210 = 1290°. Turning the view clockwise by
        // 210° carries that centre to 360°, under the pointer.
        animator = ValueAnimator.ofFloat(start, target);
        // Duration depends on the target alone, not on target minus start; in the example
        // 75*1290/360 gives 268 ms.
        animator.setDuration((long) (mVarTime * target / 360));
        // Decelerating makes the wheel slow down as it reaches the final sector.
        animator.setInterpolator(new DecelerateInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                setRotation((Float) animation.getAnimatedValue());
                if (rotateListener != null) {
                    rotateListener.onAnimationUpdate(animation);
                }
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (rotateListener != null) {
                    // Missing mDeses or an index beyond its length yields empty text instead of an
                    // exception.
                    String des = mDeses != null && index < mDeses.length ? mDeses[index] : "";
                    rotateListener.onRotateEnd(index, des);
                }
            }
        });
        animator.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        if (animator != null) {
            // Cancelling also fires onAnimationEnd, so the listener still receives onRotateEnd
            // with the requested index.
            animator.cancel();
        }
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The wheel is a square of the smaller view dimension, centred in the view.
        float size = Math.min(getWidth(), getHeight());
        oval.set((getWidth() - size) / 2, (getHeight() - size) / 2, (getWidth() + size) / 2, (getHeight() + size) / 2);
        if (huanImage != null) {
            canvas.drawBitmap(huanImage, null, oval, null);
            // With huanImage present, the content shrinks by 6% of the size on each side so it
            // sits inside; 300 px gives 18 px insets and a 264 px disc.
            float inset = size * 0.06f;
            oval.inset(inset, inset);
        }
        if (mType == 2 && mainImage != null) {
            canvas.drawBitmap(mainImage, null, oval, null);
            // Type 2 skips sectors, text and icons completely.
            return;
        }
        float sector = 360f / mTypeNum;
        float radius = oval.width() / 2;
        // mTextSize is treated as sp; 14 at a scaledDensity of 3 gives 42 px.
        paint.setTextSize(mTextSize * getResources().getDisplayMetrics().scaledDensity);
        paint.setTextAlign(Paint.Align.CENTER);
        for (int i = 0; i < mTypeNum; i++) {
            // Colours repeat when there are fewer than sectors; with none set, sectors alternate
            // between two fixed fills.
            paint.setColor(mColors != null && mColors.length > 0 ? mColors[i % mColors.length]
                    : (i % 2 == 0 ? Color.parseColor("#FFF4D6") : Color.parseColor("#FFE29C")));
            // Sector i spans clockwise from the top (-90°).
            canvas.drawArc(oval, -90 + i * sector, sector, true, paint);
            canvas.save();
            // Rotating the canvas to the sector's middle lets text and icon be drawn straight up
            // from the centre.
            canvas.rotate(i * sector + sector / 2, oval.centerX(), oval.centerY());
            if (mDeses != null && i < mDeses.length) {
                paint.setColor(mTextColor);
                // Text sits at 75% of the radius above the centre; icons sit at 50% in a square
                // 24% of the radius wide.
                canvas.drawText(mDeses[i], oval.centerX(), oval.centerY() - radius * 0.75f, paint);
            }
            if (mIcons != null && i < mIcons.size()) {
                float half = radius * 0.12f;
                float cy = oval.centerY() - radius * 0.5f;
                canvas.drawBitmap(mIcons.get(i), null,
                        new RectF(oval.centerX() - half, cy - half, oval.centerX() + half, cy + half), null);
            }
            // Undoes the rotation so the next arc is drawn in unrotated coordinates; the paint
            // colour is set again at the top of each pass.
            canvas.restore();
        }
    }
}
