/*
 * Adds only the two constructors; all measuring comes from MyGridView.
 */
package com.dralatec.students.ui.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 表情面板的格子：和MyGridView一样按全部行的高度展开，不自己滚动
 */
public class ExpandGridView extends MyGridView {
    public ExpandGridView(Context context) {
        super(context);
    }

    public ExpandGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
