package com.dralatec.students.ui.view.pull;

import android.view.View;

/**
 * This class is responsible for checking if it is ready to start a refreshing. If it is returned ready, the refreshing will start. The
 * internal logic of "ready" is determined by the view.
 */
public interface PtrHandler {

    /**
     * When refresh begin, will loading data, because this ui handler will changing by any situation, so should not change any view
     *
     * @param frame
     */
    void onRefreshBegin(final PtrFrameLayout frame);

    /**
     * Check if the content view and its child view is ready to scroll up
     *
     * @param frame
     * @param content
     *            the content view
     * @param header
     *            the header view
     * @return
     */
    boolean checkCanDoRefresh(final PtrFrameLayout frame, final View content, final View header);
}
