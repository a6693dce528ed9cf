package com.dralatec.students.ui.view.pull.loadmore;

import android.view.View;

/**
 * Supplies the footer view a list shows while loading more pages.
 */
public interface ILoadMoreViewFactory {
    /**
     * make view
     *
     * @return
     */
    ILoadMoreView madeLoadMoreView();

    /**
     * Each show method switches the footer to one state: loading, failed, normal or no more data.
     */
    interface ILoadMoreView {
        /**
         * @param footViewAdder used to change footview view
         */
        void init(FootViewAdder footViewAdder, View.OnClickListener onClickLoadMoreListener);

        /**
         * show view is loading
         */
        void showLoading();

        /**
         * show fail view
         *
         * @param exception
         */
        void showFail(Exception exception);

        /**
         * show normal view
         */
        void showNormal();

        /**
         * show nomore view
         */
        void showNomore();

        void setFooterVisibility(boolean visibility);
    }

    /**
     * util class
     */
    interface FootViewAdder {
        /**
         * Takes a layout resource id or a ready view, and returns the view that was added.
         */
        View addFootView(int res);

        View addFootView(View footView);

    }
}
