/*
 * Builds a square lottery wheel. A WheelView2 fills the whole view, and a tappable image sits on
 * top at the centre. Tapping the image notifies a RotateListener, but only when a user is logged
 * in. Configuration values and rotateTo calls are forwarded to the wheel, and the centre image is
 * sized once from the wheel's measured width after the first layout.
 */
package com.garrilix.wifi.luckly.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.garrilix.wifi.R;
import com.garrilix.wifi.utils.UserUtils;

import java.util.List;

public class WheelSurfView extends RelativeLayout {

    private Context context;
    private Integer centerImageRes;
    private WheelView2 wheel;
    private RotateListener rotateListener;
    private ImageView centerImage;
    private boolean firstLayout = true;

    public WheelSurfView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs);
    }

    private void initView(Context context, AttributeSet attrs) {
        this.context = context;
        if (attrs != null) {
            // The same attribute set is also handed to WheelView2 below, so both views read their
            // own attributes from one XML declaration.
            TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.wheelSurfView);
            try {
                // index of the center image attribute
                centerImageRes = a.getResourceId(2, 0);
            } finally {
                a.recycle();
            }
        }
        wheel = new WheelView2(this.context, attrs);
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        params.addRule(CENTER_IN_PARENT);
        wheel.setLayoutParams(params);
        addView(wheel);

        centerImage = new ImageView(this.context);
        // centerImageRes stays null when no attributes are given, and is 0 when the attribute is
        // absent. Either case falls back to the default node drawable.
        if (centerImageRes == null || centerImageRes == 0) {
            centerImage.setImageResource(R.drawable.node);
        } else {
            centerImage.setImageResource(centerImageRes);
        }
        LayoutParams params01 = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params01.addRule(CENTER_IN_PARENT);
        centerImage.setLayoutParams(params01);
        // The centre image is added after the wheel, so it draws above it and receives touches
        // first.
        addView(centerImage);

        centerImage.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps are dropped silently when no listener is set or when the user is not logged
                // in.
                if (null != rotateListener) {
                    if (UserUtils.isLoggedIn()) {
                        rotateListener.onWheelClick((ImageView) v);
                    }
                }
            }
        });
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // getDefaultSize returns the spec's size for EXACTLY and AT_MOST specs and 0 for
        // UNSPECIFIED, so an unconstrained parent yields width 0.
        setMeasuredDimension(getDefaultSize(0, widthMeasureSpec), getDefaultSize(0, heightMeasureSpec));
        final int width = getMeasuredWidth();
        // This EXACTLY spec is passed below for both dimensions, which makes the view and its
        // children square with side equal to the measured width.
        final int tempWidth = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
        // onMeasure runs many times, so the flag ensures the resize listener is registered only
        // once.
        if (firstLayout) {
            firstLayout = !firstLayout;
            centerImage.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @TargetApi(19)
                @Override
                public void onGlobalLayout() {
                    // The listener removes itself first. Otherwise setLayoutParams would trigger
                    // another layout pass and resize again on every pass.
                    centerImage.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    float cImgW = centerImage.getMeasuredWidth();
                    float cImgH = centerImage.getMeasuredHeight();
                    ViewGroup.LayoutParams lp = centerImage.getLayoutParams();
                    // Width is 17% of the wheel width, and height keeps the image's aspect ratio.
                    // For example, a width of 600 with an 80x100 image gives 102 wide and
                    // (int)127.5 = 127 high.
                    lp.width = (int) ((float) width * 0.17);
                    lp.height = (int) ((float) width * 0.17 * cImgH / cImgW);
                    centerImage.setLayoutParams(lp);
                }
            });
        }
        super.onMeasure(tempWidth, tempWidth);
    }

    public void setConfig(WheelSurfConfig config) {
        if (config.colors != null) {
            wheel.setmColors(config.colors);
        }
        if (config.deses != null) {
            wheel.setmDeses(config.deses);
        }
        // A null or zero value in a config field leaves the wheel's current setting unchanged, so
        // a partly filled config only overrides the fields it sets.
        if (config.huanImgRes != null && config.huanImgRes != 0) {
            wheel.setmHuanImgRes(config.huanImgRes);
        }
        if (config.icons != null) {
            wheel.setmIcons(config.icons);
        }
        if (config.mainImgRes != null && config.mainImgRes != 0) {
            wheel.setmMainImgRes(config.mainImgRes);
        }
        if (config.minTimes != 0) {
            wheel.setmMinTimes(config.minTimes);
        }
        if (config.textColor != 0) {
            wheel.setmTextColor(config.textColor);
        }
        if (config.textSize != 0) {
            wheel.setmTextSize(config.textSize);
        }
        if (config.type != 0) {
            wheel.setmType(config.type);
        }
        if (config.varTime != 0) {
            wheel.setmVarTime(config.varTime);
        }
        if (config.typeNum != 0) {
            wheel.setmTypeNum(config.typeNum);
        }
        // reset runs after every applied setting, so the wheel is rebuilt once from the combined
        // values.
        wheel.reset();
    }

    public void setRotateListener(RotateListener rotateListener) {
        // One listener is shared by the wheel and the centre-image click handler.
        wheel.setRotateListener(rotateListener);
        this.rotateListener = rotateListener;
    }

    public void rotateTo(int index) {
        if (null != wheel) {
            // Passes the target index to the wheel, which performs the rotation.
            wheel.rotateTo(index);
        }
    }

    /**
     * Holds the optional wheel settings read by setConfig. Null or zero fields mean "keep the
     * wheel's default".
     */
    public final static class WheelSurfConfig {
        private float textSize;
        /**
         * image array
         */
        private List<Bitmap> icons;
        /**
         * description array
         */
        private String[] deses;
        private int typeNum;
        /**
         * text color of wheel disc
         */
        private int textColor;
        private int type;
        /**
         * color int array
         */
        private Integer[] colors;
        private int minTimes;
        private int varTime;
        /**
         * the image of wheel ring
         */
        private Integer huanImgRes;
        /**
         * the main view of  wheel
         */
        private Integer mainImgRes;
    }
}
