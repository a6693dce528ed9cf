/*
 * Holds one image view and one text view for a reused row.
 */
package com.dralatec.students.ui.adapter;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * view复用对象，容纳需要复用的view
 */
class ImgTextWrapper {
    ImageView imageView;
    TextView textView;

}
