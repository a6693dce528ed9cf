package com.dralatec.students.ui.view.pull;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dralatec.students.R;
import com.dralatec.students.ui.view.pull.indicator.PtrIndicator;

import java.util.List;

/**
 * PtrFrameLayout with the classic header: a line of text saying what a release will do, and a
 * spinner while refreshing. refreshComplete(List, page) ends a page request of either kind.
 */
public class PtrClassicFrameLayout extends PtrFrameLayout {

    private ClassicHeader mHeader;

    public PtrClassicFrameLayout(Context context) {
        this(context, null);
    }

    public PtrClassicFrameLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PtrClassicFrameLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mHeader = new ClassicHeader(getContext());
        setHeaderView(mHeader);
        addPtrUIHandler(mHeader);
    }

    /**
     * Reports the answer to a page request, whether it came from a pull (page 1) or from load
     * more: a running refresh ends, and the next page can be loaded only when this one brought
     * data. A null or empty list means no more; on page 1 the footer is then hidden altogether.
     *
     * @param data the page's items, or null when the request failed or brought nothing
     * @param page the page that was requested, counted from 1
     */
    public void refreshComplete(List<?> data, int page) {
        refreshComplete();
        boolean hasMore = data != null && !data.isEmpty();
        loadMoreComplete(hasMore);
        if (!hasMore && page <= 1) {
            setLoadMoreFooterVisibility(false);
        }
    }

    private static class ClassicHeader extends LinearLayout implements PtrUIHandler {

        private ProgressBar mProgressBar;
        private TextView mTitle;

        ClassicHeader(Context context) {
            super(context);
            float density = getResources().getDisplayMetrics().density;
            setOrientation(HORIZONTAL);
            setGravity(Gravity.CENTER);
            setMinimumHeight((int) (50 * density));
            int padding = (int) (10 * density);
            setPadding(padding, padding, padding, padding);
            mProgressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
            mProgressBar.setVisibility(GONE);
            addView(mProgressBar);
            mTitle = new TextView(context);
            mTitle.setTextColor(getResources().getColor(R.color.widgets_text_gray));
            mTitle.setTextSize(14);
            mTitle.setPadding((int) (8 * density), 0, 0, 0);
            addView(mTitle);
            onUIReset(null);
        }

        @Override
        public void onUIReset(PtrFrameLayout frame) {
            mProgressBar.setVisibility(GONE);
            mTitle.setText(R.string.ptr_pull_down_to_refresh);
        }

        @Override
        public void onUIRefreshPrepare(PtrFrameLayout frame) {
            mProgressBar.setVisibility(GONE);
            mTitle.setText(R.string.ptr_pull_down_to_refresh);
        }

        @Override
        public void onUIRefreshBegin(PtrFrameLayout frame) {
            mProgressBar.setVisibility(VISIBLE);
            mTitle.setText(R.string.ptr_refreshing);
        }

        @Override
        public void onUIRefreshComplete(PtrFrameLayout frame) {
            mProgressBar.setVisibility(GONE);
            mTitle.setText(R.string.ptr_refresh_complete);
        }

        @Override
        public void onUIPositionChange(PtrFrameLayout frame, boolean isUnderTouch, byte status, PtrIndicator ptrIndicator) {
            if (!isUnderTouch || status != PtrFrameLayout.PTR_STATUS_PREPARE) {
                return;
            }
            if (ptrIndicator.crossRefreshLineFromTopToBottom()) {
                mTitle.setText(R.string.ptr_release_to_refresh);
            } else if (ptrIndicator.crossRefreshLineFromBottomToTop()) {
                mTitle.setText(R.string.ptr_pull_down_to_refresh);
            }
        }
    }
}
