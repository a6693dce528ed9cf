package com.dralatec.students.ui.view.pull.loadmore;

import android.view.View;

/**
 * Fits the load-more footer and bottom detection to one kind of content view.
 */
public interface LoadMoreHandler {

    /**
     * make view have right interaction logic
     * @param contentView
     * @param loadMoreView
     * @param onClickRefreshListener
     * @return
     */
    boolean handleSetAdapter(View contentView, ILoadMoreViewFactory.ILoadMoreView loadMoreView, View.OnClickListener
            onClickRefreshListener);

    /**
     * Adds the footer to the content view, and removeFooter takes it off again.
     */
    void addFooter();

    void removeFooter();

    /**
     * set onscrollbootmlistener
     */
    void setOnScrollBottomListener(View contentView, OnScrollBottomListener onScorllBottomListener);
}
