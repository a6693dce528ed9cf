package com.dralatec.students.ui.view.pull.loadmore;

/**
 * Called once the content view has been scrolled to its bottom.
 */
public interface OnScrollBottomListener {

    /**
     * This method will be invoke when scroll to bottom.
     */
    void onScorllBootom();
}
