// Stand-in for GuideView's Guide (com.binioter.guideview): a dimming mask over the activity with a hole at the target and the components beside it.
package com.binioter.guideview;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class Guide {
    private final GuideBuilder config;
    private boolean checkLocInWindow = true;
    private MaskView mask;

    Guide(GuideBuilder config) {
        this.config = config;
    }

    /** true: the target's position is taken in its window, else on the screen. */
    public void setShouldCheckLocInWindow(boolean inWindow) {
        checkLocInWindow = inWindow;
    }

    public void show(Activity activity) {
        if (mask != null || config.targetView == null || activity == null || activity.isFinishing()) return;
        ViewGroup root = (ViewGroup) activity.getWindow().getDecorView();
        mask = new MaskView(activity);
        root.addView(mask, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        LayoutInflater inflater = LayoutInflater.from(activity);
        for (Component c : config.components) {
            View v = c.getView(inflater);
            if (v != null) {
                v.setTag(c);
                mask.addView(v, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            }
        }
        if (config.listener != null) config.listener.onShown();
    }

    public void dismiss() {
        if (mask == null) return;
        ViewGroup parent = (ViewGroup) mask.getParent();
        if (parent != null) parent.removeView(mask);
        mask = null;
        if (config.listener != null) config.listener.onDismiss();
    }

    private class MaskView extends FrameLayout {
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final RectF target = new RectF();

        MaskView(Context context) {
            super(context);
            setWillNotDraw(false);
            setLayerType(LAYER_TYPE_SOFTWARE, null);
        }

        private int dp(int v) {
            return (int) (v * getResources().getDisplayMetrics().density + 0.5f);
        }

        private void locateTarget() {
            View t = config.targetView;
            int[] loc = new int[2];
            if (checkLocInWindow) t.getLocationInWindow(loc);
            else t.getLocationOnScreen(loc);
            int[] own = new int[2];
            getLocationInWindow(own);
            Rect r = new Rect(loc[0] - own[0], loc[1] - own[1], loc[0] - own[0] + t.getWidth(), loc[1] - own[1] + t.getHeight());
            target.set(r.left - dp(config.padding + config.paddingLeft), r.top - dp(config.padding + config.paddingTop),
                    r.right + dp(config.padding + config.paddingRight), r.bottom + dp(config.padding + config.paddingBottom));
        }

        @Override
        protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
            locateTarget();
            for (int i = 0; i < getChildCount(); i++) {
                View v = getChildAt(i);
                Component c = (Component) v.getTag();
                int w = v.getMeasuredWidth();
                int h = v.getMeasuredHeight();
                float x;
                float y;
                switch (c.getAnchor()) {
                    case Component.ANCHOR_LEFT:
                        x = target.left - w;
                        y = fit(c, target.top, target.bottom, h);
                        break;
                    case Component.ANCHOR_RIGHT:
                        x = target.right;
                        y = fit(c, target.top, target.bottom, h);
                        break;
                    case Component.ANCHOR_TOP:
                        x = fit(c, target.left, target.right, w);
                        y = target.top - h;
                        break;
                    case Component.ANCHOR_OVER:
                        x = fit(c, target.left, target.right, w);
                        y = target.centerY() - h / 2f;
                        break;
                    default:
                        x = fit(c, target.left, target.right, w);
                        y = target.bottom;
                        break;
                }
                int l = (int) x + dp(c.getXOffset());
                int t = (int) y + dp(c.getYOffset());
                v.layout(l, t, l + w, t + h);
            }
        }

        private float fit(Component c, float start, float end, int size) {
            if (c.getFitPosition() == Component.FIT_START) return start;
            if (c.getFitPosition() == Component.FIT_END) return end - size;
            return (start + end - size) / 2f;
        }

        @Override
        protected void onDraw(Canvas canvas) {
            Path path = new Path();
            path.setFillType(Path.FillType.EVEN_ODD);
            path.addRect(0, 0, getWidth(), getHeight(), Path.Direction.CW);
            if (!config.overlayTarget) {
                if (config.graphStyle == Component.CIRCLE) {
                    path.addCircle(target.centerX(), target.centerY(), Math.max(target.width(), target.height()) / 2f, Path.Direction.CW);
                } else {
                    path.addRoundRect(target, dp(config.corner), dp(config.corner), Path.Direction.CW);
                }
            }
            paint.setColor(config.alpha << 24);
            canvas.drawPath(path, paint);
        }

        @SuppressLint("ClickableViewAccessibility")
        @Override
        public boolean onTouchEvent(MotionEvent event) {
            boolean inTarget = target.contains(event.getX(), event.getY());
            if (!inTarget && config.outsideTouchable) return false;
            if (event.getAction() == MotionEvent.ACTION_UP) {
                if (inTarget) {
                    if (config.listener != null) config.listener.onHighClick();
                    dismiss();
                } else {
                    if (config.listener != null) config.listener.onOutsideClick();
                    if (config.autoDismiss) dismiss();
                }
            }
            return true;
        }
    }
}
