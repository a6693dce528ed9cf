/*
 * Vertical picker view that draws its adapter's item views straight onto its canvas, keeping a
 * current item index plus a pixel offset from that item's rest position. Touch drags and each
 * frame of the Scroller pass pixel deltas to doScroll, which turns every half item of offset into
 * a change of current item. On release the wheel either flings, with scrollRunnable stepping the
 * Scroller, or justifies back to rest; a fling ends in justify, and justify ends in
 * finishScrolling. Listeners hear onScrollingStarted on touch down and onScrollingFinished once
 * the offset is back at zero. Adapter changes arrive through a DataSetObserver, which clamps the
 * current item and remeasures.
 */
package com.dralatec.students.ui.view.wheelView;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.Scroller;

import com.dralatec.students.ui.view.wheelView.adapter.WheelViewAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Vertical picker: shows visibleItems items of its adapter with the current one in the middle
 * between two lines. Dragging or flinging moves through the items, and the wheel always comes to
 * rest on one item, which becomes the current item. Scrolling listeners hear when a scroll starts
 * and when it has come to rest. A cyclic wheel goes round from the last item to the first.
 */
public class WheelView extends View {

    private static final int DEF_VISIBLE_ITEMS = 5;
    /**
     * Length of the snap-back animation in milliseconds, passed to Scroller.startScroll.
     */
    private static final int JUSTIFY_DURATION = 200;
    /**
     * Delay in milliseconds between scroller steps while a fling or justify runs.
     */
    private static final int FRAME_DELAY = 16;
    private static final int LINE_COLOR = 0xFFCCCCCC;
    /**
     * Gradient colors for the edge shadows; each shadow runs from the first color at the outer
     * edge to the second toward the center.
     */
    private static final int[] SHADOW_COLORS = new int[]{0xEEFFFFFF, 0x00FFFFFF};

    private WheelViewAdapter viewAdapter;
    /**
     * Adapter index of the centered item; kept within 0 to count - 1 once the adapter has items.
     */
    private int currentItem = 0;
    private int visibleItems = DEF_VISIBLE_ITEMS;
    private boolean isCyclic = false;

    private int itemHeight = 0;
    /**
     * How far the items are moved from their rest position, in pixels; positive is down.
     */
    private int scrollingOffset = 0;
    /**
     * Set on the first touch down and cleared in finishScrolling, so listeners hear each start and
     * finish once per gesture.
     */
    private boolean isScrollingPerformed = false;

    private List<OnWheelScrollListener> scrollingListeners = new ArrayList<OnWheelScrollListener>();

    /**
     * Parent handed to the adapter; item views are measured and drawn here, never attached.
     */
    private LinearLayout itemsParent;
    /**
     * One cached view per drawing slot, handed back to the adapter as its convertView; resized by
     * ensureItemViews.
     */
    private View[] itemViews = new View[0];

    private Scroller scroller;
    /**
     * Scroller positions count from 0 at the start of each fling or justify, so the per-frame
     * delta is taken from this value.
     */
    private int lastScrollerY;
    /**
     * True while the snap-back runs: scrollRunnable then finishes instead of justifying again, and
     * doScroll's end clamp leaves the scroller running.
     */
    private boolean isJustifying = false;
    private VelocityTracker velocityTracker;
    private float lastTouchY;
    private int minFlingVelocity;
    private int maxFlingVelocity;

    private Paint linePaint;
    private GradientDrawable topShadow;
    private GradientDrawable bottomShadow;

    /**
     * Both a content change and an invalidation clamp the current item and redraw.
     */
    private DataSetObserver dataObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            onDataChanged();
        }

        @Override
        public void onInvalidated() {
            onDataChanged();
        }
    };

    private Runnable scrollRunnable = new Runnable() {
        @Override
        public void run() {
            boolean more = scroller.computeScrollOffset();
            int currY = scroller.getCurrY();
            // Example: getCurrY 40 after a previous 25 gives doScroll(15).
            int delta = currY - lastScrollerY;
            lastScrollerY = currY;
            if (delta != 0) {
                doScroll(delta);
            }
            // When the scroller is done, a finished fling snaps to rest, and a finished snap-back
            // ends the scroll.
            if (more && !scroller.isFinished()) {
                postDelayed(this, FRAME_DELAY);
            } else if (!isJustifying) {
                justify();
            } else {
                finishScrolling();
            }
        }
    };

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WheelView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        itemsParent = new LinearLayout(context);
        itemsParent.setOrientation(LinearLayout.VERTICAL);
        scroller = new Scroller(context);
        ViewConfiguration configuration = ViewConfiguration.get(context);
        minFlingVelocity = configuration.getScaledMinimumFlingVelocity();
        maxFlingVelocity = configuration.getScaledMaximumFlingVelocity();
        linePaint = new Paint();
        linePaint.setColor(LINE_COLOR);
        // At least one pixel wide, and one density-independent pixel on denser screens.
        linePaint.setStrokeWidth(Math.max(1f, getResources().getDisplayMetrics().density));
        topShadow = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, SHADOW_COLORS);
        bottomShadow = new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP, SHADOW_COLORS);
    }

    // ------------------------------------------------------------ API

    public void setViewAdapter(WheelViewAdapter viewAdapter) {
        // The old adapter is unregistered so its changes no longer reach this view.
        if (this.viewAdapter != null) {
            this.viewAdapter.unregisterDataSetObserver(dataObserver);
        }
        this.viewAdapter = viewAdapter;
        if (this.viewAdapter != null) {
            this.viewAdapter.registerDataSetObserver(dataObserver);
        }
        onDataChanged();
    }

    public void setCyclic(boolean isCyclic) {
        this.isCyclic = isCyclic;
        invalidate();
    }

    public void setVisibleItems(int count) {
        // Counts below 1 become 1; the count sets the measured height and the number of drawing
        // slots.
        visibleItems = Math.max(1, count);
        requestLayout();
        invalidate();
    }

    public int getCurrentItem() {
        return currentItem;
    }

    /**
     * Makes the item the current one at once; out-of-range indexes wrap round on a cyclic wheel
     * and are ignored otherwise.
     */
    public void setCurrentItem(int index) {
        int count = getItemsCount();
        if (count == 0) {
            return;
        }
        // On a cyclic wheel with 5 items, -1 becomes 4 and 7 becomes 2; a wheel that is not cyclic
        // ignores both.
        if (index < 0 || index >= count) {
            if (!isCyclic) {
                return;
            }
            index = mod(index, count);
        }
        currentItem = index;
        // The item is centered without animation and listeners are not told.
        scrollingOffset = 0;
        invalidate();
    }

    public void addScrollingListener(OnWheelScrollListener listener) {
        scrollingListeners.add(listener);
    }

    public interface OnWheelScrollListener {
        void onScrollingStarted(WheelView wheel);

        void onScrollingFinished(WheelView wheel);
    }

    // ------------------------------------------------------------ data

    private int getItemsCount() {
        return viewAdapter == null ? 0 : viewAdapter.getItemsCount();
    }

    private void onDataChanged() {
        int count = getItemsCount();
        // Example: a current item of 4 when the count drops to 3 becomes 2; with no items it
        // becomes 0.
        if (currentItem >= count) {
            currentItem = Math.max(0, count - 1);
        }
        requestLayout();
        invalidate();
    }

    private static int mod(int index, int count) {
        // Java's % keeps the sign of the dividend, so -1 % 5 is -1 and adding count gives 4; count
        // must not be 0.
        int m = index % count;
        return m < 0 ? m + count : m;
    }

    // ------------------------------------------------------------ measure and draw

    private View getItemView(int slot, int index, int width) {
        View convertView = itemViews[slot];
        View view;
        // A negative index marks a slot past either end of a wheel that is not cyclic, filled with
        // the adapter's empty item.
        if (index < 0) {
            view = viewAdapter.getEmptyItem(convertView, itemsParent);
        } else {
            view = viewAdapter.getItem(index, convertView, itemsParent);
        }
        itemViews[slot] = view;
        if (view != null) {
            if (view.getLayoutParams() == null) {
                // a view that is never attached still needs them once its text changes
                view.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT));
            }
            // A width of 0 lets the item take its natural width, which onMeasure needs; otherwise
            // items are forced to the content width.
            int widthSpec = width > 0 ? MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY)
                    : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
            view.measure(widthSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            // Laid out at the origin; onDraw positions each item by translating the canvas.
            view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        }
        return view;
    }

    private void ensureItemViews() {
        // Three slots more than visible rows cover the part-shown rows at both edges while
        // scrolling: 5 visible gives 8 slots.
        int slots = visibleItems + 3;
        if (itemViews.length != slots) {
            // A new array drops every cached view, so the adapter builds fresh ones.
            itemViews = new View[slots];
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        ensureItemViews();
        int itemWidth = 0;
        itemHeight = 0;
        if (getItemsCount() > 0) {
            // Only this one item is measured, and its height is used as the height of every row.
            View view = getItemView(0, Math.min(currentItem, getItemsCount() - 1), 0);
            if (view != null) {
                itemWidth = view.getMeasuredWidth();
                itemHeight = view.getMeasuredHeight();
            }
        }
        int width = Math.max(itemWidth + getPaddingLeft() + getPaddingRight(), getSuggestedMinimumWidth());
        // Example: 40-pixel items, 5 visible and no padding ask for 200 pixels.
        int height = Math.max(itemHeight * visibleItems + getPaddingTop() + getPaddingBottom(), getSuggestedMinimumHeight());
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int count = getItemsCount();
        if (count == 0) {
            return;
        }
        ensureItemViews();
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        // The height can still be 0 if measuring found no view; it is measured again here, and
        // with no height nothing is drawn.
        if (itemHeight == 0) {
            View view = getItemView(0, currentItem, width);
            itemHeight = view == null ? 0 : view.getMeasuredHeight();
            if (itemHeight == 0) {
                return;
            }
        }
        int centerY = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2;
        int half = itemViews.length / 2;
        // With 8 slots, half is 4 and i runs from -4 to 3 around the current item.
        for (int i = -half; i < itemViews.length - half; i++) {
            int index = currentItem + i;
            if (isCyclic) {
                index = mod(index, count);
            } else if (index < 0 || index >= count) {
                index = -1;
            }
            View view = getItemView(i + half, index, width);
            if (view == null) {
                continue;
            }
            // Example: centerY 100, itemHeight 40, i = -1, offset 10 and a 40-pixel view give top
            // 50; the last term centers a shorter view in its row.
            int top = centerY - itemHeight / 2 + i * itemHeight + scrollingOffset
                    + (itemHeight - view.getMeasuredHeight()) / 2;
            canvas.save();
            canvas.translate(getPaddingLeft(), top);
            view.draw(canvas);
            canvas.restore();
        }

        // the lines around the current item
        float lineTop = centerY - itemHeight / 2f;
        float lineBottom = centerY + itemHeight / 2f;
        canvas.drawLine(0, lineTop, getWidth(), lineTop, linePaint);
        canvas.drawLine(0, lineBottom, getWidth(), lineBottom, linePaint);

        // items fade out towards the edges
        int shadowHeight = (int) lineTop;
        // The shadows cover the band above the upper line and an equally tall band at the bottom;
        // with no such band nothing is drawn.
        if (shadowHeight > 0) {
            topShadow.setBounds(0, 0, getWidth(), shadowHeight);
            topShadow.draw(canvas);
            bottomShadow.setBounds(0, getHeight() - shadowHeight, getWidth(), getHeight());
            bottomShadow.draw(canvas);
        }
    }

    // ------------------------------------------------------------ scrolling

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A disabled or empty wheel leaves the event to the default handling and starts no
        // velocity tracking.
        if (!isEnabled() || getItemsCount() == 0) {
            return super.onTouchEvent(event);
        }
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (getParent() != null) {
                    // Keeps a scrolling parent from taking over the drag.
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                // A touch stops any running fling or snap-back where it is.
                stopScroller();
                lastTouchY = event.getY();
                startScrolling();
                break;
            case MotionEvent.ACTION_MOVE:
                // The delta is truncated and lastTouchY moves by that same whole amount, so
                // fractions carry over: from 100 to 103.7 gives 3 and keeps 0.7 for the next move.
                int delta = (int) (event.getY() - lastTouchY);
                if (delta != 0) {
                    lastTouchY += delta;
                    doScroll(delta);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Velocity in pixels per second, capped at the system maximum.
                velocityTracker.computeCurrentVelocity(1000, maxFlingVelocity);
                int velocityY = (int) velocityTracker.getYVelocity();
                velocityTracker.recycle();
                velocityTracker = null;
                // A cancel never flings, and a release slower than the system minimum just snaps
                // to rest.
                if (event.getActionMasked() == MotionEvent.ACTION_UP && Math.abs(velocityY) > minFlingVelocity) {
                    fling(velocityY);
                } else {
                    justify();
                }
                break;
            default:
                break;
        }
        return true;
    }

    private void startScrolling() {
        if (!isScrollingPerformed) {
            isScrollingPerformed = true;
            for (OnWheelScrollListener listener : scrollingListeners) {
                listener.onScrollingStarted(this);
            }
        }
    }

    private void finishScrolling() {
        isJustifying = false;
        if (isScrollingPerformed) {
            isScrollingPerformed = false;
            for (OnWheelScrollListener listener : scrollingListeners) {
                listener.onScrollingFinished(this);
            }
        }
        invalidate();
    }

    private void stopScroller() {
        removeCallbacks(scrollRunnable);
        scroller.forceFinished(true);
        isJustifying = false;
    }

    private void fling(int velocityY) {
        stopScroller();
        lastScrollerY = 0;
        // Very wide bounds leave the fling unlimited here; doScroll stops it at the ends of a
        // wheel that is not cyclic.
        scroller.fling(0, 0, 0, velocityY, 0, 0, -Integer.MAX_VALUE / 2, Integer.MAX_VALUE / 2);
        post(scrollRunnable);
    }

    /**
     * Scrolls the items back onto their rest position, then the scroll is finished.
     */
    private void justify() {
        stopScroller();
        // Already at rest, so the scroll ends at once.
        if (scrollingOffset == 0) {
            finishScrolling();
            return;
        }
        isJustifying = true;
        lastScrollerY = 0;
        // Moving by -scrollingOffset brings the offset back to zero: an offset of 12 is scrolled
        // by -12 over 200 ms.
        scroller.startScroll(0, 0, 0, -scrollingOffset, JUSTIFY_DURATION);
        post(scrollRunnable);
    }

    /**
     * Moves the items by delta pixels; each half item passed makes the next or previous item the
     * current one. A wheel that is not cyclic stops at its first and last item.
     */
    private void doScroll(int delta) {
        int count = getItemsCount();
        if (count == 0 || itemHeight == 0) {
            return;
        }
        scrollingOffset += delta;
        int halfItem = itemHeight / 2;
        // Example with 40-pixel items: an offset of 25 makes the previous item current and leaves
        // -15.
        while (scrollingOffset > halfItem) {
            if (!isCyclic && currentItem == 0) {
                break;
            }
            currentItem = isCyclic ? mod(currentItem - 1, count) : currentItem - 1;
            scrollingOffset -= itemHeight;
        }
        while (scrollingOffset < -halfItem) {
            if (!isCyclic && currentItem == count - 1) {
                break;
            }
            currentItem = isCyclic ? mod(currentItem + 1, count) : currentItem + 1;
            scrollingOffset += itemHeight;
        }
        // Stopping the scroller ends a fling at the limit, so scrollRunnable's next step
        // justifies.
        if (!isCyclic) {
            // no further than half an item past either end
            if (currentItem == 0 && scrollingOffset > halfItem) {
                scrollingOffset = halfItem;
                if (!isJustifying) {
                    scroller.forceFinished(true);
                }
            } else if (currentItem == count - 1 && scrollingOffset < -halfItem) {
                scrollingOffset = -halfItem;
                if (!isJustifying) {
                    scroller.forceFinished(true);
                }
            }
        }
        invalidate();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Removes any pending scroller step so it does not run after the view has left the window.
        stopScroller();
    }
}
