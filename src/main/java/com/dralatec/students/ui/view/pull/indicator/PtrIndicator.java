package com.dralatec.students.ui.view.pull.indicator;

import android.graphics.PointF;

/**
 * Keeps the state of one pull: how far the content has been pulled down (in pixels, 0 is the start
 * position), where the finger was last, and the distance past which a release starts a refresh.
 * The finger's vertical moves are divided by a resistance, so the content follows more slowly.
 */
public class PtrIndicator {

    public final static int POS_START = 0;

    /**
     * Pull distance needed for a refresh, as a multiple of the header height.
     */
    private static final float RATIO_OF_HEADER_HEIGHT_TO_REFRESH = 1.2f;
    private static final float RESISTANCE = 1.7f;

    private int mOffsetToRefresh = 0;
    private int mCurrentPos = POS_START;
    private int mLastPos = POS_START;
    private int mPressedPos = POS_START;

    private PointF mPtLastMove = new PointF();
    private float mOffsetX;
    private float mOffsetY;
    private boolean mIsUnderTouch = false;

    public void onPressDown(float x, float y) {
        mIsUnderTouch = true;
        mPressedPos = mCurrentPos;
        mPtLastMove.set(x, y);
    }

    public void onMove(float x, float y) {
        mOffsetX = x - mPtLastMove.x;
        mOffsetY = (y - mPtLastMove.y) / RESISTANCE;
        mPtLastMove.set(x, y);
    }

    public void onRelease() {
        mIsUnderTouch = false;
    }

    public boolean isUnderTouch() {
        return mIsUnderTouch;
    }

    public float getOffsetX() {
        return mOffsetX;
    }

    public float getOffsetY() {
        return mOffsetY;
    }

    public int getLastPosY() {
        return mLastPos;
    }

    public int getCurrentPosY() {
        return mCurrentPos;
    }

    /**
     * The previous position is kept, so the hasJust... checks compare the last two positions.
     */
    public final void setCurrentPos(int current) {
        mLastPos = mCurrentPos;
        mCurrentPos = current;
    }

    public void setHeaderHeight(int height) {
        mOffsetToRefresh = (int) (RATIO_OF_HEADER_HEIGHT_TO_REFRESH * height);
    }

    public boolean isOverOffsetToRefresh() {
        return mCurrentPos >= mOffsetToRefresh;
    }

    public boolean hasLeftStartPosition() {
        return mCurrentPos > POS_START;
    }

    public boolean hasJustLeftStartPosition() {
        return mLastPos == POS_START && hasLeftStartPosition();
    }

    public boolean hasJustBackToStartPosition() {
        return mLastPos != POS_START && isInStartPosition();
    }

    public boolean isInStartPosition() {
        return mCurrentPos == POS_START;
    }

    public boolean hasMovedAfterPressedDown() {
        return mCurrentPos != mPressedPos;
    }

    public boolean isAlreadyHere(int to) {
        return mCurrentPos == to;
    }

    /**
     * True on the move that takes the content below the refresh line.
     */
    public boolean crossRefreshLineFromTopToBottom() {
        return mLastPos < mOffsetToRefresh && mCurrentPos >= mOffsetToRefresh;
    }

    /**
     * True on the move that takes the content back above the refresh line.
     */
    public boolean crossRefreshLineFromBottomToTop() {
        return mLastPos >= mOffsetToRefresh && mCurrentPos < mOffsetToRefresh;
    }
}
