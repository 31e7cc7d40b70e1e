/*
 * Lets the user draw a path through a 3x3 grid and keeps the touched cells in two views of the
 * same state: the ordered list pattern and the grid selected, which addCell keeps in step so that
 * no cell repeats. onTouchEvent hit-tests each touch point with hitCell and grows the path; on
 * release the listener receives a copy of it. setPattern and clearPattern replace the path from
 * code, and onDraw paints lines and circles in the display mode's color. Grid geometry is
 * recomputed from the current size on every call, so it always follows layout.
 */
package com.baidu.passport.securitycenter.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * 3x3 gesture pattern view. The user draws by touching cells; on release the detected cells are
 * reported to the PatternListener in the order they were touched. Drawn with plain circles and
 * lines: blue for Correct, red for Wrong.
 */
public class LockPatternView extends View {

    /** One of the nine cells; instances are shared, so cells compare by identity. */
    public static class PatternCell {
        /**
         * The single instances of the nine cells; of returns them, so the same row and column
         * always give the same object.
         */
        private static final PatternCell[][] CELLS = new PatternCell[3][3];

        static {
            for (int r = 0; r < 3; r++) {
                for (int c = 0; c < 3; c++) {
                    CELLS[r][c] = new PatternCell(r, c);
                }
            }
        }

        private final int row;
        private final int column;

        private PatternCell(int row, int column) {
            this.row = row;
            this.column = column;
        }

        public int getRow() {
            return row;
        }

        public int getColumn() {
            return column;
        }

        /**
         * A row or column outside 0 to 2 throws ArrayIndexOutOfBoundsException.
         */
        public static PatternCell of(int row, int column) {
            return CELLS[row][column];
        }

        @Override
        public String toString() {
            return "(" + row + "," + column + ")";
        }
    }

    public enum PatternDisplayMode {
        Correct, Wrong
    }

    /** Receives each finished drawing. */
    public static abstract class PatternListener {
        /**
         * The method has an empty body, so a listener overrides only what it uses.
         */
        public void onPatternDetected(List<PatternCell> pattern) {
        }
    }

    private static final int COLOR_IDLE = Color.parseColor("#D5D9E0");
    private static final int COLOR_CORRECT = Color.parseColor("#1674EA");
    private static final int COLOR_WRONG = Color.parseColor("#FA6855");

    /**
     * Cells in the order they were touched; together with selected it holds each cell at most
     * once, so it has 0 to 9 entries.
     */
    private final List<PatternCell> pattern = new ArrayList<PatternCell>();
    private final boolean[][] selected = new boolean[3][3];
    private PatternDisplayMode displayMode = PatternDisplayMode.Correct;
    private PatternListener listener;
    /**
     * Set only through enableInput and disableInput; it blocks touch input but not setPattern or
     * clearPattern.
     */
    private boolean inputEnabled = true;
    /**
     * True from ACTION_DOWN until release or cancel; while it is true, onDraw adds a line from the
     * last cell to the finger.
     */
    private boolean drawing;
    /**
     * Last finger position, kept for the trailing line in onDraw.
     */
    private float touchX;
    private float touchY;

    private final Paint circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public LockPatternView(Context context) {
        this(context, null);
    }

    public LockPatternView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        circlePaint.setStyle(Paint.Style.STROKE);
        // A stroke of 1.5dp, never thinner than 1px; at density 3 it is 4.5px.
        circlePaint.setStrokeWidth(Math.max(1f, 1.5f * density));
        dotPaint.setStyle(Paint.Style.FILL);
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeCap(Paint.Cap.ROUND);
        linePaint.setStrokeJoin(Paint.Join.ROUND);
        linePaint.setStrokeWidth(Math.max(1f, 3f * density));
    }

    public void setOnPatternListener(PatternListener listener) {
        this.listener = listener;
    }

    public void setDisplayMode(PatternDisplayMode mode) {
        displayMode = mode;
        invalidate();
    }

    /** Shows the given cells (for example the first drawing in setup) in the given mode. */
    public void setPattern(PatternDisplayMode mode, List<PatternCell> cells) {
        // Duplicate cells in the given list are dropped by addCell, so the shown path keeps only
        // the first time each cell appears.
        resetCells();
        for (PatternCell cell : cells) {
            addCell(cell);
        }
        // Clears drawing, so no trailing line to an old touch point is drawn.
        drawing = false;
        setDisplayMode(mode);
    }

    public void clearPattern() {
        resetCells();
        drawing = false;
        // The mode is set back to Correct directly, without setDisplayMode, and a single
        // invalidate redraws.
        displayMode = PatternDisplayMode.Correct;
        invalidate();
    }

    public void enableInput() {
        inputEnabled = true;
    }

    public void disableInput() {
        inputEnabled = false;
    }

    private void resetCells() {
        pattern.clear();
        for (int r = 0; r < 3; r++) {
            for (int c = 0; c < 3; c++) {
                selected[r][c] = false;
            }
        }
    }

    private void addCell(PatternCell cell) {
        // The selected grid is what makes a cell count only once, even though the finger passes
        // over it many times.
        if (!selected[cell.getRow()][cell.getColumn()]) {
            selected[cell.getRow()][cell.getColumn()] = true;
            pattern.add(cell);
        }
    }

    private float cellSize() {
        int w = getWidth() - getPaddingLeft() - getPaddingRight();
        int h = getHeight() - getPaddingTop() - getPaddingBottom();
        // Cells are square and sized by the shorter content side: content of 400x300 gives 100px
        // cells.
        return Math.min(w, h) / 3f;
    }

    private float centerX(int column) {
        int w = getWidth() - getPaddingLeft() - getPaddingRight();
        float size = cellSize();
        // The grid is centered along the longer side: with 400px of content width and 100px cells,
        // column 0 is centered at left padding plus 50 plus 50.
        return getPaddingLeft() + (w - size * 3) / 2f + size * column + size / 2f;
    }

    private float centerY(int row) {
        int h = getHeight() - getPaddingTop() - getPaddingBottom();
        float size = cellSize();
        return getPaddingTop() + (h - size * 3) / 2f + size * row + size / 2f;
    }

    private float radius() {
        // The circle takes 60 percent of the cell width, so touches in the gaps between circles
        // hit no cell.
        return cellSize() * 0.3f;
    }

    /** The cell whose circle holds the point, or null. */
    private PatternCell hitCell(float x, float y) {
        float r = radius();
        for (int row = 0; row < 3; row++) {
            for (int col = 0; col < 3; col++) {
                float dx = x - centerX(col);
                float dy = y - centerY(row);
                // Squared distances avoid a square root. On a 300x300 view with no padding, the
                // centers are at 50, 150 and 250 and the radius is 30; a touch at (60,140) gives
                // 100+100 <= 900, so cell (1,0) is hit.
                if (dx * dx + dy * dy <= r * r) {
                    return PatternCell.of(row, col);
                }
            }
        }
        return null;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!inputEnabled || !isEnabled()) {
            // Returning false lets the touch go to other views while input is blocked.
            return false;
        }
        touchX = event.getX();
        touchY = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Each new touch starts a fresh path in Correct mode, which clears a Wrong path
                // still on screen.
                resetCells();
                displayMode = PatternDisplayMode.Correct;
                drawing = true;
                detect(touchX, touchY);
                if (getParent() != null) {
                    // Stops a scrolling parent from taking the gesture once the finger starts
                    // moving.
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                invalidate();
                return true;
            case MotionEvent.ACTION_MOVE:
                if (drawing) {
                    // A fast stroke can cross a cell between two move events; the batched
                    // historical points catch those cells in order.
                    for (int i = 0; i < event.getHistorySize(); i++) {
                        detect(event.getHistoricalX(i), event.getHistoricalY(i));
                    }
                    detect(touchX, touchY);
                    invalidate();
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (drawing) {
                    detect(touchX, touchY);
                    drawing = false;
                    invalidate();
                    if (!pattern.isEmpty() && listener != null) {
                        // The listener gets a copy, so a later resetCells does not change the list
                        // it holds; a release that touched no cell reports nothing.
                        listener.onPatternDetected(new ArrayList<PatternCell>(pattern));
                    }
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                if (drawing) {
                    drawing = false;
                    // A cancelled gesture clears the path and reports nothing.
                    resetCells();
                    invalidate();
                }
                return true;
            default:
                return true;
        }
    }

    private void detect(float x, float y) {
        PatternCell cell = hitCell(x, y);
        if (cell != null) {
            addCell(cell);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int w = MeasureSpec.getSize(widthMeasureSpec);
        int h = MeasureSpec.getSize(heightMeasureSpec);
        int wMode = MeasureSpec.getMode(widthMeasureSpec);
        int hMode = MeasureSpec.getMode(heightMeasureSpec);
        // A side with no limit gets 240dp (720px at density 3).
        int fallback = (int) (240 * getResources().getDisplayMetrics().density);
        if (wMode == MeasureSpec.UNSPECIFIED) {
            w = fallback;
        }
        if (hMode == MeasureSpec.UNSPECIFIED) {
            h = fallback;
        }
        // Square: wrap_content sides follow the other side.
        if (wMode != MeasureSpec.EXACTLY && hMode == MeasureSpec.EXACTLY) {
            w = Math.min(w, h);
        } else if (hMode != MeasureSpec.EXACTLY) {
            h = Math.min(w, h);
        }
        setMeasuredDimension(w, h);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The path's lines and the selected circles share one color chosen by the mode; unselected
        // cells stay in the idle color.
        int active = displayMode == PatternDisplayMode.Wrong ? COLOR_WRONG : COLOR_CORRECT;
        float r = radius();

        if (!pattern.isEmpty()) {
            linePaint.setColor(active);
            PatternCell prev = null;
            for (PatternCell cell : pattern) {
                if (prev != null) {
                    canvas.drawLine(centerX(prev.getColumn()), centerY(prev.getRow()),
                            centerX(cell.getColumn()), centerY(cell.getRow()), linePaint);
                }
                prev = cell;
            }
            // The trailing segment follows the finger only while a drawing is in progress.
            if (drawing && prev != null) {
                canvas.drawLine(centerX(prev.getColumn()), centerY(prev.getRow()), touchX, touchY, linePaint);
            }
        }

        // Circles are drawn after the lines, so they and their dots sit on top of the path; a
        // selected dot is twice as large (r/3 instead of r/6).
        for (int row = 0; row < 3; row++) {
            for (int col = 0; col < 3; col++) {
                float cx = centerX(col);
                float cy = centerY(row);
                boolean on = selected[row][col];
                circlePaint.setColor(on ? active : COLOR_IDLE);
                canvas.drawCircle(cx, cy, r, circlePaint);
                dotPaint.setColor(on ? active : COLOR_IDLE);
                canvas.drawCircle(cx, cy, on ? r / 3f : r / 6f, dotPaint);
            }
        }
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        // The display mode is saved by its ordinal, so reordering PatternDisplayMode would restore
        // saved states in the wrong mode.
        return new SavedState(super.onSaveInstanceState(), PatternCodec.encodePattern(pattern),
                displayMode.ordinal(), inputEnabled);
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        // A state of another type is passed to the superclass unchanged.
        if (!(state instanceof SavedState)) {
            super.onRestoreInstanceState(state);
            return;
        }
        SavedState saved = (SavedState) state;
        super.onRestoreInstanceState(saved.getSuperState());
        // setPattern rebuilds both pattern and selected and clears drawing, so a gesture in
        // progress when the state was saved is not resumed.
        setPattern(PatternDisplayMode.values()[saved.displayMode], PatternCodec.decodePattern(saved.pattern));
        inputEnabled = saved.inputEnabled;
    }

    /** The drawn cells (as PatternCodec text), display mode and input state. */
    public static class SavedState extends BaseSavedState {
        public static final Parcelable.Creator<SavedState> CREATOR = new SavedStateCreator();

        final String pattern;
        final int displayMode;
        final boolean inputEnabled;

        SavedState(Parcelable superState, String pattern, int displayMode, boolean inputEnabled) {
            super(superState);
            this.pattern = pattern;
            this.displayMode = displayMode;
            this.inputEnabled = inputEnabled;
        }

        SavedState(Parcel in) {
            super(in);
            pattern = in.readString();
            displayMode = in.readInt();
            // Fields are read in the same order writeToParcel writes them; the boolean is stored
            // as 1 or 0.
            inputEnabled = in.readInt() != 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            super.writeToParcel(dest, flags);
            // Changing this write order requires the same change in SavedState(Parcel).
            dest.writeString(pattern);
            dest.writeInt(displayMode);
            dest.writeInt(inputEnabled ? 1 : 0);
        }
    }
}
