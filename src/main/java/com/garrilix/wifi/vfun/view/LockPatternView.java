/*
 * Draws a 3x3 dot grid sized to the smaller side of the view and turns touches into an ordered
 * list of cells. A press clears the last attempt, a move adds each dot the finger comes near, and
 * lifting reports a copy of the list to the OnPatternListener, or reports cleared if no dot was
 * hit. The selected matrix mirrors the pattern list so each dot is counted once, and onDraw paints
 * both plus a trailing line to the finger while drawing. The display mode changes only colours,
 * and input can be switched off between attempts.
 */
package com.garrilix.wifi.vfun.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.HapticFeedbackConstants;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * A 3x3 grid of dots on which a pattern is drawn by touch.
 */
public class LockPatternView extends View {

    /**
     * The nine instances live in cells and are handed out again for every pattern; the constructor
     * is package-private, so code outside this package cannot make new ones.
     */
    public static final class Cell {
        private final int row;
        private final int column;

        Cell(int row, int column) {
            this.row = row;
            this.column = column;
        }

        public int getRow() {
            return row;
        }

        public int getColumn() {
            return column;
        }
    }

    /**
     * Only picks the line and selected-dot colour in onDraw.
     */
    public enum DisplayMode {
        Correct, Wrong
    }

    public interface OnPatternListener {
        void onPatternStart();

        void onPatternCleared();

        void onPatternDetected(List<Cell> pattern);
    }

    /**
     * Indexed [row][column] and built once in the constructor.
     */
    private final Cell[][] cells = new Cell[3][3];
    /**
     * Parallel to pattern: true for each cell already in it, which gives addCell a constant-time
     * duplicate check; clearPattern resets both together.
     */
    private final boolean[][] selected = new boolean[3][3];
    private final List<Cell> pattern = new ArrayList<>();
    private final Paint dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private OnPatternListener listener;
    private DisplayMode displayMode = DisplayMode.Correct;
    private boolean inputEnabled = true;
    private boolean tactileFeedback;
    /**
     * Last touch point, used by onDraw for the line that trails to the finger while drawing is
     * true.
     */
    private float touchX, touchY;
    private boolean drawing;

    public LockPatternView(Context context, AttributeSet attrs) {
        super(context, attrs);
        for (int r = 0; r < 3; r++) {
            for (int c = 0; c < 3; c++) {
                cells[r][c] = new Cell(r, c);
            }
        }
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeCap(Paint.Cap.ROUND);
        linePaint.setStrokeJoin(Paint.Join.ROUND);
    }

    public void setOnPatternListener(OnPatternListener listener) {
        this.listener = listener;
    }

    public void setTactileFeedbackEnabled(boolean enabled) {
        tactileFeedback = enabled;
    }

    public void setDisplayMode(DisplayMode mode) {
        displayMode = mode;
        invalidate();
    }

    /**
     * Also resets the display mode to Correct, so a Wrong colour never carries into the next
     * attempt.
     */
    public void clearPattern() {
        pattern.clear();
        for (int r = 0; r < 3; r++) {
            for (int c = 0; c < 3; c++) {
                selected[r][c] = false;
            }
        }
        displayMode = DisplayMode.Correct;
        invalidate();
    }

    /**
     * While input is off, onTouchEvent returns false and the view takes no part in the gesture.
     */
    public void disableInput() {
        inputEnabled = false;
    }

    public void enableInput() {
        inputEnabled = true;
    }

    /**
     * Side of one cell is the smaller padded dimension over 3, e.g. a 300x450 view without padding
     * gives 100 and leaves the spare height below the grid.
     */
    private float cellSize() {
        return Math.min(getWidth() - getPaddingLeft() - getPaddingRight(), getHeight() - getPaddingTop() - getPaddingBottom()) / 3f;
    }

    /**
     * Middle of a column's cell; with a size of 100 and no padding, column 2 is at 250.
     */
    private float centerX(int column) {
        return getPaddingLeft() + cellSize() * (column + 0.5f);
    }

    private float centerY(int row) {
        return getPaddingTop() + cellSize() * (row + 0.5f);
    }

    /**
     * A touch counts only within a third of a cell from a dot's centre (about 33 px for 100 px
     * cells); touches in the gaps return null.
     */
    private Cell hitCell(float x, float y) {
        float size = cellSize();
        float radius = size / 3f;
        for (int r = 0; r < 3; r++) {
            for (int c = 0; c < 3; c++) {
                float dx = x - centerX(c), dy = y - centerY(r);
                if (dx * dx + dy * dy <= radius * radius) {
                    return cells[r][c];
                }
            }
        }
        return null;
    }

    /**
     * Null and already chosen cells are ignored, so passing back over a dot neither repeats it nor
     * vibrates again; a dot jumped over between two move events is not added.
     */
    private void addCell(Cell cell) {
        if (cell == null || selected[cell.row][cell.column]) {
            return;
        }
        selected[cell.row][cell.column] = true;
        pattern.add(cell);
        if (tactileFeedback) {
            performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!inputEnabled || !isEnabled()) {
            return false;
        }
        touchX = event.getX();
        touchY = event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // A new press wipes the previous attempt before the first dot is taken.
                clearPattern();
                drawing = true;
                if (listener != null) {
                    listener.onPatternStart();
                }
                addCell(hitCell(touchX, touchY));
                break;
            case MotionEvent.ACTION_MOVE:
                addCell(hitCell(touchX, touchY));
                break;
            case MotionEvent.ACTION_UP:
                drawing = false;
                if (listener != null) {
                    if (pattern.isEmpty()) {
                        listener.onPatternCleared();
                    } else {
                        // A copy is passed, so the next press's clearPattern cannot empty a list
                        // the listener still holds.
                        listener.onPatternDetected(new ArrayList<>(pattern));
                    }
                }
                break;
            // A cancelled gesture is dropped and never reported as a pattern.
            case MotionEvent.ACTION_CANCEL:
                drawing = false;
                clearPattern();
                if (listener != null) {
                    listener.onPatternCleared();
                }
                break;
        }
        // Redraws after every event so the trailing line follows the finger.
        invalidate();
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float size = cellSize();
        // One colour serves both the line and the chosen dots.
        int color = displayMode == DisplayMode.Wrong ? Color.parseColor("#f66051") : Color.parseColor("#478aff");
        linePaint.setColor(color);
        // Line width is a twelfth of a cell, e.g. about 8 px for 100 px cells.
        linePaint.setStrokeWidth(size / 12f);
        if (!pattern.isEmpty()) {
            Path path = new Path();
            for (int i = 0; i < pattern.size(); i++) {
                Cell cell = pattern.get(i);
                if (i == 0) {
                    path.moveTo(centerX(cell.column), centerY(cell.row));
                } else {
                    path.lineTo(centerX(cell.column), centerY(cell.row));
                }
            }
            // The extra segment to the finger is drawn only during a gesture; after release the
            // path ends at the last dot.
            if (drawing) {
                path.lineTo(touchX, touchY);
            }
            canvas.drawPath(path, linePaint);
        }
        // Dots are drawn after the path so they sit on top of it; chosen ones are larger (size/6
        // against size/10) and take the mode colour.
        for (int r = 0; r < 3; r++) {
            for (int c = 0; c < 3; c++) {
                dotPaint.setColor(selected[r][c] ? color : Color.parseColor("#c8c8c8"));
                canvas.drawCircle(centerX(c), centerY(r), size / (selected[r][c] ? 6f : 10f), dotPaint);
            }
        }
    }
}
