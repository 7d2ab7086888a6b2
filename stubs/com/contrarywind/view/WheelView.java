// Stand-in for PickerView's WheelView (com.contrarywind.view): a vertical wheel of text items, scrolled by drag and fling (unnamed.WheelFlingListener / WheelScrollTask).
package com.contrarywind.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import unnamed.WheelFlingListener;
import unnamed.WheelScrollTask;

public class WheelView extends View {

    public enum DividerType {
        FILL, WRAP
    }

    /** 1000: redraw; 2000: settle on the nearest item. */
    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // Message 2000 snaps totalScrollY to the nearest multiple of the item height in one
            // step. PickerView's WheelView instead starts a timed smooth scroll for this message
            // and then reports the selected item, which this stub never does.
            if (msg.what == 2000) {
                float itemHeight = getItemHeight();
                totalScrollY = Math.round(totalScrollY / itemHeight) * itemHeight;
            }
            invalidate();
        }
    };
    private final ScheduledExecutorService executor = Executors.newSingleThreadScheduledExecutor();
    private final GestureDetector gestureDetector;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * No method here fills this list, unlike PickerView's WheelView, which takes its items through
     * setAdapter. The list therefore stays empty and onDraw returns at once.
     */
    private final List<String> items = new ArrayList<>();
    private ScheduledFuture<?> future;
    private float totalScrollY;
    private int initPosition;
    private boolean loop;
    private float lastY;

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        gestureDetector = new GestureDetector(context, new WheelFlingListener(this));
        paint.setTextSize(18 * getResources().getDisplayMetrics().scaledDensity);
        paint.setTextAlign(Paint.Align.CENTER);
    }

    @Override
    public Handler getHandler() {
        return handler;
    }

    public float getItemHeight() {
        return paint.getTextSize() * 1.6f;
    }

    public int getItemsCount() {
        return items.size();
    }

    public int getInitPosition() {
        return initPosition;
    }

    public boolean isLoop() {
        return loop;
    }

    public float getTotalScrollY() {
        return totalScrollY;
    }

    public void setTotalScrollY(float totalScrollY) {
        this.totalScrollY = totalScrollY;
    }

    /** Fling with the given speed: the scroll task moves the wheel every 5 ms until it slows down. */
    public void scrollBy(float velocityY) {
        cancelFuture();
        future = executor.scheduleWithFixedDelay(new WheelScrollTask(this, velocityY), 0, 5, TimeUnit.MILLISECONDS);
    }

    public void cancelFuture() {
        if (future != null && !future.isCancelled()) {
            future.cancel(true);
            future = null;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (gestureDetector.onTouchEvent(event)) return true;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                cancelFuture();
                lastY = event.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                totalScrollY += lastY - event.getRawY();
                lastY = event.getRawY();
                float max = (items.size() - 1 - initPosition) * getItemHeight();
                float min = -initPosition * getItemHeight();
                if (!loop) totalScrollY = Math.max(min, Math.min(max, totalScrollY));
                invalidate();
                break;
            default:
                handler.sendEmptyMessage(2000);
                break;
        }
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int count = items.size();
        if (count == 0) return;
        float itemHeight = getItemHeight();
        int center = initPosition + Math.round(totalScrollY / itemHeight);
        float offset = totalScrollY - Math.round(totalScrollY / itemHeight) * itemHeight;
        float middle = getHeight() / 2f;
        int visible = (int) (getHeight() / itemHeight) / 2 + 1;
        for (int i = -visible; i <= visible; i++) {
            int index = center + i;
            if (loop) index = ((index % count) + count) % count;
            if (index < 0 || index >= count) continue;
            float y = middle + i * itemHeight - offset;
            paint.setColor(i == 0 ? 0xFF2A2A2A : 0xFFA8A8A8);
            canvas.drawText(items.get(index), getWidth() / 2f, y - (paint.descent() + paint.ascent()) / 2, paint);
        }
    }
}
