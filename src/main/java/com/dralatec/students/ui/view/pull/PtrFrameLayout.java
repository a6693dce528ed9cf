/*
 * Moves a header and one content view together as the user drags, and runs a refresh and a paged
 * "load more" beside it. Touches enter through dispatchTouchEvent, which feeds PtrIndicator;
 * movePos clamps the new position and updatePos offsets both views, advances mStatus and tells
 * every PtrUIHandler. The status runs INIT, PREPARE (pulled away), LOADING (released past the
 * refresh line), COMPLETE (refreshComplete called), then back to INIT once the header is at the
 * start again. ScrollChecker animates releases through the same movePos path. Load more is wired
 * only to an AbsListView content, and tryToLoadMore lets one load run at a time, never during a
 * refresh.
 */
package com.dralatec.students.ui.view.pull;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Scroller;
import android.widget.TextView;

import com.dralatec.students.R;
import com.dralatec.students.ui.view.pull.indicator.PtrIndicator;
import com.dralatec.students.ui.view.pull.loadmore.ILoadMoreViewFactory;
import com.dralatec.students.ui.view.pull.loadmore.LoadMoreHandler;
import com.dralatec.students.ui.view.pull.loadmore.OnLoadMoreListener;
import com.dralatec.students.ui.view.pull.loadmore.OnScrollBottomListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Layout holding one content view (declared in XML) and a header above it. With a PtrHandler set,
 * pulling the content down from its top moves both; releasing past the refresh line keeps the
 * header in view and calls PtrHandler.onRefreshBegin, and refreshComplete() scrolls it away again.
 * Without a PtrHandler nothing is pulled.
 * <p>
 * With an OnLoadMoreListener set, a list content gets a footer, and scrolling the list to its
 * bottom (or swiping up at its bottom, or tapping the footer) calls loadMore once;
 * loadMoreComplete(hasMore) ends that load.
 */
public class PtrFrameLayout extends ViewGroup {

    // status enum
    public final static byte PTR_STATUS_INIT = 1;
    /**
     * Set by updatePos when the content first leaves the start position while the status is INIT.
     */
    public final static byte PTR_STATUS_PREPARE = 2;
    /**
     * Set by onRelease past the refresh line; refreshComplete moves it on, and while it holds
     * tryToLoadMore does nothing.
     */
    public final static byte PTR_STATUS_LOADING = 3;
    /**
     * The refresh is done but the header may still be in view; tryToNotifyReset turns it back into
     * INIT once the start position is reached.
     */
    public final static byte PTR_STATUS_COMPLETE = 4;

    /**
     * Milliseconds for the Scroller: this one for scrolling to the header height,
     * DURATION_TO_CLOSE_HEADER for scrolling back to the start.
     */
    private static final int DURATION_TO_CLOSE = 200;
    private static final int DURATION_TO_CLOSE_HEADER = 500;

    /**
     * Changed only in updatePos, onRelease, tryToNotifyReset and refreshComplete.
     */
    private byte mStatus = PTR_STATUS_INIT;

    /**
     * The first child that is not the header, found in onFinishInflate; further children are
     * neither measured nor laid out here.
     */
    protected View mContent;
    private View mHeaderView;
    /**
     * Measured height plus vertical margins; an offset of exactly this value brings the whole
     * header into view.
     */
    private int mHeaderHeight;

    private PtrHandler mPtrHandler;
    /**
     * Called in the order added; addPtrUIHandler skips null and duplicates.
     */
    private List<PtrUIHandler> mPtrUIHandlers = new ArrayList<PtrUIHandler>();
    private PtrIndicator mPtrIndicator = new PtrIndicator();
    private ScrollChecker mScrollChecker;

    /**
     * Used both to detect a sideways drag and as the least upward swipe that loads more.
     */
    private int mTouchSlop;
    /**
     * Y of the latest ACTION_DOWN, kept even when pulling is off, so checkSwipeUpToLoadMore can
     * measure the whole swipe.
     */
    private float mDownY;
    private boolean mAllowMove = true;
    /**
     * Once set, the rest of the gesture goes to the children; reset on each ACTION_DOWN.
     */
    private boolean mPreventForHorizontal = false;
    /**
     * Keeps the cancel to the children to one per pull; cleared on ACTION_DOWN and when the
     * content returns to the start under the finger.
     */
    private boolean mHasSendCancelEvent = false;
    /**
     * A private copy owned by this layout, recycled when replaced; the template for the
     * synthesized CANCEL and DOWN events.
     */
    private MotionEvent mLastMoveEvent;

    // load more
    private OnLoadMoreListener mOnLoadMoreListener;
    private LoadMoreHandler mLoadMoreHandler;
    private ILoadMoreViewFactory.ILoadMoreView mLoadMoreView;
    /**
     * installLoadMore is called from both onFinishInflate and setOnLoadMoreListener; this makes
     * its setup run at most once.
     */
    private boolean mLoadMoreInstalled = false;
    /**
     * True from tryToLoadMore until loadMoreComplete, so repeated bottom events start one load
     * only.
     */
    private boolean mLoadingMore = false;
    /**
     * Starts false, so nothing loads until a page has reported more through
     * loadMoreComplete(true).
     */
    private boolean mHasMore = false;

    public PtrFrameLayout(Context context) {
        this(context, null);
    }

    public PtrFrameLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PtrFrameLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mScrollChecker = new ScrollChecker();
        mTouchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The content is the one child that is not the header.
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child != mHeaderView) {
                mContent = child;
                break;
            }
        }
        // A listener set before inflation finished found no content then; this installs load more
        // now that the content is known.
        installLoadMore();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Removes a pending scroll step so no runnable stays posted on a detached view.
        mScrollChecker.abortIfWorking();
    }

    /**
     * Sets the view shown above the content while it is pulled; a previous header is removed.
     */
    protected void setHeaderView(View header) {
        // Replacing the same header view does not remove it first.
        if (mHeaderView != null && header != null && mHeaderView != header) {
            removeView(mHeaderView);
        }
        // Params given elsewhere are converted by addView through checkLayoutParams and
        // generateLayoutParams, so the MarginLayoutParams casts in onMeasure and onLayout hold.
        ViewGroup.LayoutParams lp = header.getLayoutParams();
        if (lp == null) {
            lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            header.setLayoutParams(lp);
        }
        mHeaderView = header;
        addView(header);
    }

    protected void addPtrUIHandler(PtrUIHandler ptrUIHandler) {
        if (ptrUIHandler != null && !mPtrUIHandlers.contains(ptrUIHandler)) {
            mPtrUIHandlers.add(ptrUIHandler);
        }
    }

    public void setPtrHandler(PtrHandler ptrHandler) {
        mPtrHandler = ptrHandler;
    }

    /**
     * While false, touches pass straight to the children and the content is not pulled (a child
     * that scrolls sideways switches it off during its own gesture).
     */
    public void setAllowMove(boolean allowMove) {
        mAllowMove = allowMove;
    }

    // ------------------------------------------------------------ measure and layout

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Both children are measured against the full spec; the layout takes the content's size
        // only, because the header sits above the top, out of view, until pulled.
        int maxWidth = 0;
        int maxHeight = 0;
        if (mHeaderView != null) {
            measureChildWithMargins(mHeaderView, widthMeasureSpec, 0, heightMeasureSpec, 0);
            MarginLayoutParams lp = (MarginLayoutParams) mHeaderView.getLayoutParams();
            // Handed to the indicator so it can judge positions against the header's height.
            mHeaderHeight = mHeaderView.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
            mPtrIndicator.setHeaderHeight(mHeaderHeight);
        }
        if (mContent != null) {
            measureChildWithMargins(mContent, widthMeasureSpec, 0, heightMeasureSpec, 0);
            MarginLayoutParams lp = (MarginLayoutParams) mContent.getLayoutParams();
            maxWidth = mContent.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
            maxHeight = mContent.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
        }
        maxWidth = Math.max(maxWidth + getPaddingLeft() + getPaddingRight(), getSuggestedMinimumWidth());
        maxHeight = Math.max(maxHeight + getPaddingTop() + getPaddingBottom(), getSuggestedMinimumHeight());
        setMeasuredDimension(resolveSize(maxWidth, widthMeasureSpec), resolveSize(maxHeight, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // The current pull distance. Example: header height 150 and offset 60 put the header top
        // at paddingTop minus 90 and the content top at paddingTop plus 60; at offset 0 the header
        // ends just above the content.
        int offset = mPtrIndicator.getCurrentPosY();
        int paddingLeft = getPaddingLeft();
        int paddingTop = getPaddingTop();
        // updatePos moves the views directly between layouts; applying the same offset here keeps
        // them in place when a layout happens during a pull.
        if (mHeaderView != null) {
            MarginLayoutParams lp = (MarginLayoutParams) mHeaderView.getLayoutParams();
            int left = paddingLeft + lp.leftMargin;
            int top = paddingTop + lp.topMargin + offset - mHeaderHeight;
            mHeaderView.layout(left, top, left + mHeaderView.getMeasuredWidth(), top + mHeaderView.getMeasuredHeight());
        }
        if (mContent != null) {
            MarginLayoutParams lp = (MarginLayoutParams) mContent.getLayoutParams();
            int left = paddingLeft + lp.leftMargin;
            int top = paddingTop + lp.topMargin + offset;
            mContent.layout(left, top, left + mContent.getMeasuredWidth(), top + mContent.getMeasuredHeight());
        }
    }

    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        // Only this class's params pass, so anything else is rebuilt through generateLayoutParams.
        return p instanceof LayoutParams;
    }

    @Override
    protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
        return new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }

    @Override
    protected ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
        return new LayoutParams(p);
    }

    @Override
    public ViewGroup.LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new LayoutParams(getContext(), attrs);
    }

    public static class LayoutParams extends MarginLayoutParams {

        public LayoutParams(Context c, AttributeSet attrs) {
            super(c, attrs);
        }

        public LayoutParams(int width, int height) {
            super(width, height);
        }

        public LayoutParams(ViewGroup.LayoutParams source) {
            super(source);
        }
    }

    // ------------------------------------------------------------ touch

    @Override
    public boolean dispatchTouchEvent(MotionEvent e) {
        // Runs before the guard below, so a swipe up loads even with no PtrHandler or while
        // disabled.
        checkSwipeUpToLoadMore(e);
        if (!isEnabled() || mContent == null || mHeaderView == null || mPtrHandler == null) {
            return super.dispatchTouchEvent(e);
        }
        switch (e.getActionMasked()) {
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // The indicator records the release before the position checks below read it.
                mPtrIndicator.onRelease();
                // Away from the start, onRelease decides where the header scrolls; if the finger
                // also moved since the press, the children get a cancel and the UP is consumed.
                if (mPtrIndicator.hasLeftStartPosition()) {
                    onRelease();
                    if (mPtrIndicator.hasMovedAfterPressedDown()) {
                        // The content was pulled: the children must not take this as a tap.
                        sendCancelEvent();
                        return true;
                    }
                }
                return super.dispatchTouchEvent(e);

            case MotionEvent.ACTION_DOWN:
                // A new gesture clears the flags of the last one.
                mHasSendCancelEvent = false;
                mPreventForHorizontal = false;
                mPtrIndicator.onPressDown(e.getX(), e.getY());
                // Stops a running scroll so the finger takes the header where it is.
                mScrollChecker.abortIfWorking();
                // The children get the press, but true is returned anyway so this layout still
                // receives the rest of the gesture when no child takes it.
                super.dispatchTouchEvent(e);
                return true;

            case MotionEvent.ACTION_MOVE:
                rememberMoveEvent(e);
                mPtrIndicator.onMove(e.getX(), e.getY());
                // While moving is off, the indicator is still updated so offsets stay correct if
                // it is switched back on.
                if (!mAllowMove) {
                    return super.dispatchTouchEvent(e);
                }
                float offsetX = mPtrIndicator.getOffsetX();
                float offsetY = mPtrIndicator.getOffsetY();
                // A sideways drag counts only at the start position, so a header already pulled
                // out is not handed over by a sideways drift.
                if (!mPreventForHorizontal && Math.abs(offsetX) > mTouchSlop
                        && Math.abs(offsetX) > Math.abs(offsetY) && mPtrIndicator.isInStartPosition()) {
                    mPreventForHorizontal = true;
                }
                if (mPreventForHorizontal) {
                    return super.dispatchTouchEvent(e);
                }
                // An offset of zero counts as moving up.
                boolean moveDown = offsetY > 0;
                boolean moveUp = !moveDown;
                boolean canMoveUp = mPtrIndicator.hasLeftStartPosition();
                // A downward move from the start asks the handler; when the content can still
                // scroll up, the children get the event instead.
                if (moveDown && !mPtrIndicator.hasLeftStartPosition()
                        && !mPtrHandler.checkCanDoRefresh(this, mContent, mHeaderView)) {
                    return super.dispatchTouchEvent(e);
                }
                // Example: header pulled to 40, finger up by 10 gives movePos(-10) and position
                // 30; at the start an upward move fails canMoveUp and goes to the children.
                if ((moveUp && canMoveUp) || moveDown) {
                    movePos(offsetY);
                    return true;
                }
                return super.dispatchTouchEvent(e);
        }
        // Other actions, such as a second finger, pass through unchanged.
        return super.dispatchTouchEvent(e);
    }

    /**
     * A list too short to scroll never reports reaching its bottom, so an upward swipe released
     * while the content cannot scroll further down also loads.
     */
    private void checkSwipeUpToLoadMore(MotionEvent e) {
        if (mOnLoadMoreListener == null || mContent == null) {
            return;
        }
        // The swipe is measured from press to release only, ignoring the path between. Example:
        // press at 800, release at 700, slop 24: 100 exceeds 24, so if the content is at the start
        // position and cannot scroll further down, a load is tried.
        if (e.getActionMasked() == MotionEvent.ACTION_DOWN) {
            mDownY = e.getY();
        } else if (e.getActionMasked() == MotionEvent.ACTION_UP && mDownY - e.getY() > mTouchSlop
                && mPtrIndicator.isInStartPosition() && !mContent.canScrollVertically(1)) {
            tryToLoadMore();
        }
    }

    private void rememberMoveEvent(MotionEvent e) {
        if (mLastMoveEvent != null) {
            mLastMoveEvent.recycle();
        }
        // A copy is needed because the system may reuse the event once dispatch returns.
        mLastMoveEvent = MotionEvent.obtain(e);
    }

    private void sendCancelEvent() {
        MotionEvent last = mLastMoveEvent;
        if (last == null) {
            return;
        }
        // Keeps the gesture's down time and last coordinates so the children take it as ending
        // their current gesture.
        MotionEvent e = MotionEvent.obtain(last.getDownTime(), last.getEventTime() + ViewConfiguration.getLongPressTimeout(),
                MotionEvent.ACTION_CANCEL, last.getX(), last.getY(), last.getMetaState());
        // Dispatched through the superclass so it reaches the children without passing this
        // class's own touch handling.
        super.dispatchTouchEvent(e);
        e.recycle();
    }

    private void sendDownEvent() {
        MotionEvent last = mLastMoveEvent;
        if (last == null) {
            return;
        }
        // Restarts the children's tracking at the last finger position once the header has gone
        // back.
        MotionEvent e = MotionEvent.obtain(last.getDownTime(), last.getEventTime(),
                MotionEvent.ACTION_DOWN, last.getX(), last.getY(), last.getMetaState());
        super.dispatchTouchEvent(e);
        e.recycle();
    }

    // ------------------------------------------------------------ moving

    private void movePos(float deltaY) {
        // has reached the top
        if (deltaY < 0 && mPtrIndicator.isInStartPosition()) {
            return;
        }
        // The fractional part of the move is dropped by the cast, e.g. 2.7 becomes 2. Example:
        // position 20 and delta -35 give -15, which is raised to POS_START.
        int to = mPtrIndicator.getCurrentPosY() + (int) deltaY;
        if (to < PtrIndicator.POS_START) {
            to = PtrIndicator.POS_START;
        }
        mPtrIndicator.setCurrentPos(to);
        // Only the change from the indicator's previous position is applied, so the views move by
        // the difference.
        updatePos(to - mPtrIndicator.getLastPosY());
    }

    private void updatePos(int change) {
        // With no change, nothing is offset and no handler is called.
        if (change == 0) {
            return;
        }
        boolean isUnderTouch = mPtrIndicator.isUnderTouch();

        // once the content moved, the children stop tracking the gesture
        if (isUnderTouch && !mHasSendCancelEvent && mPtrIndicator.hasMovedAfterPressedDown()) {
            mHasSendCancelEvent = true;
            sendCancelEvent();
        }

        // leaves the start position
        if (mPtrIndicator.hasJustLeftStartPosition() && mStatus == PTR_STATUS_INIT) {
            mStatus = PTR_STATUS_PREPARE;
            for (PtrUIHandler handler : mPtrUIHandlers) {
                handler.onUIRefreshPrepare(this);
            }
        }

        // back to the start position
        if (mPtrIndicator.hasJustBackToStartPosition()) {
            tryToNotifyReset();
            // the list takes the rest of the gesture again
            if (isUnderTouch) {
                sendDownEvent();
                mHasSendCancelEvent = false;
            }
        }

        // Offsetting avoids a layout on every move; onLayout reproduces the same positions.
        mHeaderView.offsetTopAndBottom(change);
        mContent.offsetTopAndBottom(change);
        invalidate();

        // Handlers see the status after the changes above, so the first move already reports
        // PREPARE.
        for (PtrUIHandler handler : mPtrUIHandlers) {
            handler.onUIPositionChange(this, isUnderTouch, mStatus, mPtrIndicator);
        }
    }

    private void onRelease() {
        // Example: released in PREPARE past the refresh line it becomes LOADING, scrolls to the
        // header height and starts the refresh; released short of it, it scrolls back to the
        // start.
        if (mStatus == PTR_STATUS_PREPARE && mPtrIndicator.isOverOffsetToRefresh()) {
            mStatus = PTR_STATUS_LOADING;
            mScrollChecker.tryToScrollTo(mHeaderHeight, DURATION_TO_CLOSE);
            performRefresh();
        } else if (mStatus == PTR_STATUS_LOADING) {
            // keeps the header in view while loading
            if (mPtrIndicator.getCurrentPosY() > mHeaderHeight) {
                mScrollChecker.tryToScrollTo(mHeaderHeight, DURATION_TO_CLOSE);
            }
        } else {
            mScrollChecker.tryToScrollTo(PtrIndicator.POS_START, DURATION_TO_CLOSE_HEADER);
        }
    }

    private void performRefresh() {
        // The UI handlers switch to their refreshing look before the PtrHandler starts its work.
        for (PtrUIHandler handler : mPtrUIHandlers) {
            handler.onUIRefreshBegin(this);
        }
        if (mPtrHandler != null) {
            mPtrHandler.onRefreshBegin(this);
        }
    }

    private void tryToNotifyReset() {
        // INIT needs no reset and LOADING must stay in view, so only PREPARE or COMPLETE at the
        // start reset.
        if ((mStatus == PTR_STATUS_COMPLETE || mStatus == PTR_STATUS_PREPARE) && mPtrIndicator.isInStartPosition()) {
            for (PtrUIHandler handler : mPtrUIHandlers) {
                handler.onUIReset(this);
            }
            mStatus = PTR_STATUS_INIT;
        }
    }

    /**
     * Ends a running refresh: the header shows it is done and scrolls back out of view. Does
     * nothing when no refresh runs.
     */
    public void refreshComplete() {
        if (mStatus != PTR_STATUS_LOADING) {
            return;
        }
        mStatus = PTR_STATUS_COMPLETE;
        for (PtrUIHandler handler : mPtrUIHandlers) {
            handler.onUIRefreshComplete(this);
        }
        // While the finger still holds the header nothing scrolls; on release onRelease sees
        // COMPLETE and scrolls back to the start.
        if (mPtrIndicator.isInStartPosition()) {
            tryToNotifyReset();
        } else if (!mPtrIndicator.isUnderTouch()) {
            mScrollChecker.tryToScrollTo(PtrIndicator.POS_START, DURATION_TO_CLOSE_HEADER);
        }
    }

    /**
     * Moves the content to a position in small steps, one every 16 ms.
     */
    private class ScrollChecker implements Runnable {

        private Scroller mScroller;
        /**
         * The Scroller always starts at 0, so the step is the difference from the last value read
         * and the steps sum to the whole distance.
         */
        private int mLastFlingY;
        private boolean mIsRunning = false;

        ScrollChecker() {
            mScroller = new Scroller(getContext());
        }

        @Override
        public void run() {
            // Read before the position so the final step is still applied.
            boolean finish = !mScroller.computeScrollOffset() || mScroller.isFinished();
            int curY = mScroller.getCurrY();
            int deltaY = curY - mLastFlingY;
            mLastFlingY = curY;
            // Steps go through movePos, so a scroll back cannot pass the start position.
            movePos(deltaY);
            if (finish) {
                mIsRunning = false;
            } else {
                // About one frame at 60 frames a second.
                postDelayed(this, 16);
            }
        }

        void abortIfWorking() {
            if (mIsRunning) {
                removeCallbacks(this);
                if (!mScroller.isFinished()) {
                    mScroller.forceFinished(true);
                }
                mIsRunning = false;
            }
        }

        void tryToScrollTo(int to, int duration) {
            // The distance is relative to the current position. Example: position 200 and target
            // 150 scroll by -50; a scroll already running is stopped and replaced.
            if (mPtrIndicator.isAlreadyHere(to)) {
                return;
            }
            int distance = to - mPtrIndicator.getCurrentPosY();
            removeCallbacks(this);
            mLastFlingY = 0;
            if (!mScroller.isFinished()) {
                mScroller.forceFinished(true);
            }
            mScroller.startScroll(0, 0, 0, distance, duration);
            post(this);
            mIsRunning = true;
        }
    }

    // ------------------------------------------------------------ load more

    public void setOnLoadMoreListener(OnLoadMoreListener onLoadMoreListener) {
        mOnLoadMoreListener = onLoadMoreListener;
        // Installs now if the content is already known; otherwise onFinishInflate does it.
        installLoadMore();
    }

    /**
     * Ends a running load. With hasMore the footer offers the next page, otherwise it says there
     * is no more and the bottom of the list stops loading.
     */
    public void loadMoreComplete(boolean hasMore) {
        mLoadingMore = false;
        // Stored so tryToLoadMore stops at the last page.
        mHasMore = hasMore;
        if (mLoadMoreView != null) {
            // Shown again here because refreshComplete(List, page) may have hidden it.
            mLoadMoreView.setFooterVisibility(true);
            if (hasMore) {
                mLoadMoreView.showNormal();
            } else {
                mLoadMoreView.showNomore();
            }
        }
    }

    /**
     * Hides the footer or shows it again, e.g. under an empty list.
     */
    protected void setLoadMoreFooterVisibility(boolean visibility) {
        if (mLoadMoreView != null) {
            mLoadMoreView.setFooterVisibility(visibility);
        }
    }

    /**
     * Gives the content its footer and bottom listener, once both the content and the listener
     * are known. Nothing loads until a page has reported more data.
     */
    private void installLoadMore() {
        // Content other than an AbsListView gets neither a footer nor a bottom listener.
        if (mLoadMoreInstalled || mOnLoadMoreListener == null || !(mContent instanceof AbsListView)) {
            return;
        }
        mLoadMoreInstalled = true;
        mLoadMoreHandler = new ListViewHandler();
        ILoadMoreViewFactory.ILoadMoreView loadMoreView = new DefaultLoadMoreViewFactory(getContext()).madeLoadMoreView();
        OnClickListener onClickLoadMore = new OnClickListener() {
            @Override
            public void onClick(View v) {
                tryToLoadMore();
            }
        };
        // Only a ListView gets the footer; for other lists mLoadMoreView stays null and loading
        // still runs from the bottom listener, without a footer.
        if (mLoadMoreHandler.handleSetAdapter(mContent, loadMoreView, onClickLoadMore)) {
            mLoadMoreView = loadMoreView;
            // Hidden until the first loadMoreComplete shows it.
            mLoadMoreView.setFooterVisibility(false);
        }
        mLoadMoreHandler.setOnScrollBottomListener(mContent, new OnScrollBottomListener() {
            @Override
            public void onScorllBootom() {
                tryToLoadMore();
            }
        });
    }

    private void tryToLoadMore() {
        // Example: at the bottom while a pull refresh is loading, or after a page reported no
        // more, nothing happens.
        if (mOnLoadMoreListener == null || mLoadingMore || !mHasMore || mStatus == PTR_STATUS_LOADING) {
            return;
        }
        // Set before the listener is called, so bottom events raised during the call are ignored.
        mLoadingMore = true;
        if (mLoadMoreView != null) {
            mLoadMoreView.showLoading();
        }
        mOnLoadMoreListener.loadMore();
    }

    /**
     * Load-more wiring for list contents: a ListView gets the footer; any AbsListView reports
     * reaching its last item.
     */
    private static class ListViewHandler implements LoadMoreHandler {

        private ListView mListView;
        private View mFooter;
        private boolean mFooterAdded = false;

        @Override
        public boolean handleSetAdapter(View contentView, ILoadMoreViewFactory.ILoadMoreView loadMoreView,
                                        OnClickListener onClickRefreshListener) {
            // Footers can only be added to a ListView.
            if (!(contentView instanceof ListView) || loadMoreView == null) {
                return false;
            }
            mListView = (ListView) contentView;
            final Context context = contentView.getContext();
            loadMoreView.init(new ILoadMoreViewFactory.FootViewAdder() {
                @Override
                public View addFootView(int res) {
                    // Inflated with the list as parent for its layout params but not attached to
                    // it.
                    return addFootView(LayoutInflater.from(context).inflate(res, mListView, false));
                }

                @Override
                public View addFootView(View footView) {
                    mFooter = footView;
                    addFooter();
                    return footView;
                }
            }, onClickRefreshListener);
            return true;
        }

        @Override
        public void addFooter() {
            if (mListView != null && mFooter != null && !mFooterAdded) {
                // Added with no data and not selectable, so it is not a list item.
                mListView.addFooterView(mFooter, null, false);
                mFooterAdded = true;
            }
        }

        @Override
        public void removeFooter() {
            if (mListView != null && mFooter != null && mFooterAdded) {
                mListView.removeFooterView(mFooter);
                mFooterAdded = false;
            }
        }

        @Override
        public void setOnScrollBottomListener(View contentView, final OnScrollBottomListener onScorllBottomListener) {
            AbsListView absListView = (AbsListView) contentView;
            // setOnScrollListener holds a single listener, so one set on the list elsewhere is
            // replaced.
            absListView.setOnScrollListener(new AbsListView.OnScrollListener() {
                private int mScrollState = SCROLL_STATE_IDLE;

                @Override
                public void onScrollStateChanged(AbsListView view, int scrollState) {
                    mScrollState = scrollState;
                    // Loads when scrolling stops with the last item visible.
                    if (scrollState == SCROLL_STATE_IDLE && isAtBottom(view)) {
                        onScorllBottomListener.onScorllBootom();
                    }
                }

                @Override
                public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                    // a fling reaching the end loads before it stops
                    if (mScrollState == SCROLL_STATE_FLING && totalItemCount > 0
                            && firstVisibleItem + visibleItemCount >= totalItemCount) {
                        onScorllBottomListener.onScorllBootom();
                    }
                }
            });
        }

        private static boolean isAtBottom(AbsListView view) {
            int count = view.getCount();
            // An empty list is never at its bottom.
            return count > 0 && view.getLastVisiblePosition() >= count - 1;
        }
    }

    /**
     * The footer: a spinner and a line of text. In the normal and failed states a tap on it loads.
     */
    private static class DefaultLoadMoreViewFactory implements ILoadMoreViewFactory {

        private Context mContext;

        DefaultLoadMoreViewFactory(Context context) {
            mContext = context;
        }

        @Override
        public ILoadMoreView madeLoadMoreView() {
            return new LoadMoreView(mContext);
        }

        private static class LoadMoreView implements ILoadMoreView {

            private Context mContext;
            private LinearLayout mBody;
            private ProgressBar mProgressBar;
            private TextView mTextView;
            private OnClickListener mOnClickLoadMoreListener;

            LoadMoreView(Context context) {
                mContext = context;
            }

            @Override
            public void init(FootViewAdder footViewAdder, OnClickListener onClickLoadMoreListener) {
                mOnClickLoadMoreListener = onClickLoadMoreListener;
                float density = mContext.getResources().getDisplayMetrics().density;
                // The body sits in a wrapper, so hiding it leaves a footer of no height.
                LinearLayout wrapper = new LinearLayout(mContext);
                wrapper.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
                        AbsListView.LayoutParams.WRAP_CONTENT));
                mBody = new LinearLayout(mContext);
                mBody.setOrientation(LinearLayout.HORIZONTAL);
                mBody.setGravity(Gravity.CENTER);
                int padding = (int) (12 * density);
                mBody.setPadding(padding, padding, padding, padding);
                mProgressBar = new ProgressBar(mContext, null, android.R.attr.progressBarStyleSmall);
                mBody.addView(mProgressBar);
                mTextView = new TextView(mContext);
                mTextView.setTextColor(mContext.getResources().getColor(R.color.widgets_text_gray));
                mTextView.setTextSize(14);
                mTextView.setPadding((int) (8 * density), 0, 0, 0);
                mBody.addView(mTextView);
                wrapper.addView(mBody, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT));
                footViewAdder.addFootView(wrapper);
                // Starts in the normal state, so a tap on the footer loads.
                showNormal();
            }

            @Override
            public void showLoading() {
                mProgressBar.setVisibility(View.VISIBLE);
                mTextView.setText(R.string.ptr_load_more_loading);
                mBody.setOnClickListener(null);
                // setOnClickListener makes the view clickable even with null, so clickable is
                // turned off afterwards to let taps through without effect.
                mBody.setClickable(false);
            }

            @Override
            public void showFail(Exception exception) {
                mProgressBar.setVisibility(View.GONE);
                mTextView.setText(R.string.ptr_load_more_fail);
                // A tap on the failed footer tries the load again.
                mBody.setOnClickListener(mOnClickLoadMoreListener);
            }

            @Override
            public void showNormal() {
                mProgressBar.setVisibility(View.GONE);
                mTextView.setText(R.string.ptr_load_more_normal);
                mBody.setOnClickListener(mOnClickLoadMoreListener);
            }

            @Override
            public void showNomore() {
                mProgressBar.setVisibility(View.GONE);
                mTextView.setText(R.string.ptr_load_more_nomore);
                mBody.setOnClickListener(null);
                mBody.setClickable(false);
            }

            @Override
            public void setFooterVisibility(boolean visibility) {
                // Only the body is hidden; its wrapper stays in the list with no height.
                mBody.setVisibility(visibility ? View.VISIBLE : View.GONE);
            }
        }
    }
}
