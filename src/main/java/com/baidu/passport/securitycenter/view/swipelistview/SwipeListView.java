/*
 * Lets list rows slide sideways by scrolling a row's swipe target (the parent of its action views)
 * and tracks which target is open. onInterceptTouchEvent records each touch down and takes over
 * the gesture once startSwipe sees a horizontal drag; onTouchEvent then scrolls the target and, on
 * release, snaps it open or shut. bindRow, reached through the adapter, resets recycled rows and
 * attaches the click, long-press and action handlers. setListener should be called before rows are
 * bound, because actionIds decides both the swipe target and the slide width.
 */
package com.baidu.passport.securitycenter.view.swipelistview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * ListView whose rows slide left to show their action views (for example a delete button laid
 * out to the right of content as wide as the list): the action views' parent is scrolled. A swipe past half the action width
 * leaves the row open; a tap on an action view reports onItemRemove, a tap on the row
 * onItemClick, a long press onItemLongPress. Opening another row or tapping closes the open one.
 */
public class SwipeListView extends ListView {

    private SwipeListListener listener;
    /**
     * A null array from setListener becomes empty, so every loop over the ids runs zero times.
     */
    private int[] actionIds = new int[0];
    /**
     * The smallest move, in pixels, that counts as a drag and not a tap.
     */
    private final int touchSlop;

    private float downX;
    private float downY;
    /**
     * The swipe target of the row under the last touch down, not the row itself; null when the
     * touch is outside every row.
     */
    private View touchedRow;
    /**
     * Scroll offset of the target at touch down, so dragging an open row continues from where it
     * is.
     */
    private int startScroll;
    private boolean swiping;
    /**
     * The swipe target left slid open; at most one at a time.
     */
    private View openRow;

    public SwipeListView(Context context) {
        this(context, null);
    }

    public SwipeListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public SwipeListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setListener(SwipeListListener listener, int[] actionIds) {
        this.listener = listener;
        this.actionIds = actionIds == null ? new int[0] : actionIds;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // Linking the adapter lets its bindSwipeView reach bindRow.
        if (adapter instanceof BaseSwipeAdapter) {
            ((BaseSwipeAdapter) adapter).listView = this;
        }
        super.setAdapter(adapter);
    }

    /** Called through BaseSwipeAdapter.bindSwipeView for each row the adapter hands out. */
    void bindRow(final int position, final View row) {
        View target = swipeTarget(row);
        // A recycled row can still carry another item's scroll; it is reset unless it is the open
        // target.
        if (target != openRow) {
            target.scrollTo(0, 0);
        }
        for (final int id : actionIds) {
            View action = row.findViewById(id);
            if (action != null) {
                // New listeners replace the old ones on every bind, so they capture the row's
                // current position.
                action.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // An open row is closed before the action is reported, so a removed item
                        // leaves no slid-open target behind.
                        closeOpenRow();
                        if (listener != null) {
                            listener.onItemRemove(id, row, position);
                        }
                    }
                });
            }
        }
        row.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (openRow != null) {
                    closeOpenRow();
                    return;
                }
                if (listener != null) {
                    listener.onItemClick(row, position);
                }
            }
        });
        row.setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Without a listener, false is returned and the long press is not consumed.
                return listener != null && listener.onItemLongPress(row, position);
            }
        });
    }

    /** Width the row can slide: the sum of its visible action views' widths. */
    private int maxScroll(View row) {
        int width = 0;
        for (int id : actionIds) {
            View action = row.findViewById(id);
            if (action != null && action.getVisibility() == VISIBLE) {
                // Only visible action views count: a 80px and a 60px button give 140, but 80 if
                // the second is GONE.
                width += action.getWidth();
            }
        }
        return width;
    }

    /** The view that slides: the parent of the row's first action view, else the row. */
    private View swipeTarget(View row) {
        for (int id : actionIds) {
            View action = row.findViewById(id);
            if (action != null && action.getParent() instanceof View) {
                // The first id found in the row decides the target, so every action view is
                // expected to share this parent.
                return (View) action.getParent();
            }
        }
        return row;
    }

    private void closeOpenRow() {
        if (openRow != null) {
            openRow.scrollTo(0, 0);
            openRow = null;
        }
    }

    private View rowAt(float x, float y) {
        int position = pointToPosition((int) x, (int) y);
        if (position == INVALID_POSITION) {
            return null;
        }
        // pointToPosition gives an adapter position; subtracting the first visible position turns
        // it into a child index.
        return getChildAt(position - getFirstVisiblePosition());
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                swiping = false;
                touchedRow = rowAt(downX, downY);
                if (touchedRow != null) {
                    touchedRow = swipeTarget(touchedRow);
                }
                // Touching anywhere other than the open target closes it at once.
                if (openRow != null && openRow != touchedRow) {
                    closeOpenRow();
                }
                startScroll = touchedRow == null ? 0 : touchedRow.getScrollX();
                break;
            case MotionEvent.ACTION_MOVE:
                // Once the drag is horizontal the list takes the gesture from the child, and later
                // moves reach onTouchEvent.
                if (startSwipe(ev)) {
                    return true;
                }
                break;
            default:
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }

    private boolean startSwipe(MotionEvent ev) {
        // Once a swipe has started it stays one until release, whatever the direction of later
        // moves.
        if (swiping) {
            return true;
        }
        float dx = ev.getX() - downX;
        float dy = ev.getY() - downY;
        // A swipe needs the horizontal move to pass the slop and beat the vertical one, and the
        // row must have room to slide: with slop 24, dx -30 and dy 10 start a swipe, while a row
        // with no visible actions never does.
        if (touchedRow != null && Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(dy)
                && maxScroll(touchedRow) > 0) {
            swiping = true;
            // Clears the row's pressed highlight, which the touch down may have set.
            touchedRow.setPressed(false);
            // Keeps ancestors from taking the rest of the gesture, for example for a vertical
            // scroll.
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        return swiping;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                if (startSwipe(ev)) {
                    int max = maxScroll(touchedRow);
                    // Moving left scrolls further: with startScroll 0 and max 140, dx -100 gives
                    // 100, dx -200 is clamped to 140, and dx +50 is clamped to 0.
                    int scroll = (int) (startScroll - (ev.getX() - downX));
                    touchedRow.scrollTo(Math.max(0, Math.min(max, scroll)), 0);
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (swiping) {
                    swiping = false;
                    int max = maxScroll(touchedRow);
                    // Past half the width the row snaps open: with max 140, a scroll of 71 opens
                    // and 70 closes. CANCEL is handled the same way.
                    if (touchedRow.getScrollX() > max / 2) {
                        touchedRow.scrollTo(max, 0);
                        openRow = touchedRow;
                    } else {
                        touchedRow.scrollTo(0, 0);
                        // Closing the open target by dragging it back also clears openRow.
                        if (openRow == touchedRow) {
                            openRow = null;
                        }
                    }
                    // Sending ListView a cancel copy drops its pending click, long press and
                    // pressed state for this gesture, so a swipe is not also a tap.
                    MotionEvent cancel = MotionEvent.obtain(ev);
                    cancel.setAction(MotionEvent.ACTION_CANCEL);
                    super.onTouchEvent(cancel);
                    cancel.recycle();
                    return true;
                }
                break;
            default:
                break;
        }
        return super.onTouchEvent(ev);
    }
}
