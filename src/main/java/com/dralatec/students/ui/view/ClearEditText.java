/*
 * EditText whose right-hand icon appears while it holds text. onTextChanged keeps the icon in step
 * with the text and reports changes to the two optional listeners. onTouchEvent treats a finger
 * lifted over the icon as a clear tap. setShakeAnimation gives a short sideways shake.
 */
package com.dralatec.students.ui.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.animation.Animation;
import android.view.animation.CycleInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.EditText;

/**
 * EditText with an icon at its right end, shown while it holds text. A tap on the icon clears the
 * text and tells the OnEditClearListener; every change of the text is told to the
 * OnSearchChangeListener.
 */
public class ClearEditText extends EditText {

    private Drawable mClearDrawable;
    private OnEditClearListener onEditClearListener;
    private OnSearchChangeListener onSearchChangeListener;

    public ClearEditText(Context context) {
        this(context, null);
    }

    public ClearEditText(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.editTextStyle);
    }

    public ClearEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Index 2 of the compound drawables is the right-hand one; an icon set in the layout is
        // kept, and only without one is the system clear icon used.
        mClearDrawable = getCompoundDrawables()[2];
        if (mClearDrawable == null) {
            mClearDrawable = getResources().getDrawable(android.R.drawable.ic_menu_close_clear_cancel);
        }
        // setCompoundDrawables draws a drawable within its own bounds, so without these bounds the
        // icon would have zero size and not show.
        mClearDrawable.setBounds(0, 0, mClearDrawable.getIntrinsicWidth(), mClearDrawable.getIntrinsicHeight());
        // The icon starts hidden; it appears only once onTextChanged sees text.
        setClearIconVisible(false);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The tap counts only on release and only between the icon's left edge and the right
        // padding. Example: width 300, total right padding 60, right padding 12, so x must lie
        // between 240 and 288.
        if (event.getAction() == MotionEvent.ACTION_UP && getCompoundDrawables()[2] != null
                && event.getX() > getWidth() - getTotalPaddingRight()
                && event.getX() < getWidth() - getPaddingRight()) {
            // setText("") runs onTextChanged with empty text, so onClearEditText and
            // onSearchChange are called before onClearClick below.
            setText("");
            if (onEditClearListener != null) {
                onEditClearListener.onClearClick();
            }
            // Returning true without calling super keeps the EditText from handling this release
            // as an ordinary tap.
            return true;
        }
        return super.onTouchEvent(event);
    }

    protected void setClearIconVisible(boolean visible) {
        Drawable[] drawables = getCompoundDrawables();
        // Only the right-hand slot changes; the left, top and bottom drawables are passed back as
        // they were.
        setCompoundDrawables(drawables[0], drawables[1], visible ? mClearDrawable : null, drawables[3]);
    }

    @Override
    protected void onTextChanged(CharSequence s, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(s, start, lengthBefore, lengthAfter);
        // onTextChanged can run while the superclass constructor is still setting up the text,
        // before mClearDrawable is assigned, hence the null check.
        if (mClearDrawable != null) {
            setClearIconVisible(s.length() > 0);
        }
        // This fires on every change that leaves the text empty, including the user deleting the
        // last character, not only on an icon tap.
        if (s.length() == 0 && onEditClearListener != null) {
            onEditClearListener.onClearEditText();
        }
        if (onSearchChangeListener != null) {
            onSearchChangeListener.onSearchChange(s.toString());
        }
    }

    /**
     * 晃动动画
     */
    public void setShakeAnimation() {
        // The view moves up to 10 px along x; CycleInterpolator(5) swings it back and forth five
        // times over 1000 ms, ending where it began.
        Animation translateAnimation = new TranslateAnimation(0, 10, 0, 0);
        translateAnimation.setInterpolator(new CycleInterpolator(5));
        translateAnimation.setDuration(1000);
        startAnimation(translateAnimation);
    }

    public void setOnEditClearListener(OnEditClearListener onEditClearListener) {
        this.onEditClearListener = onEditClearListener;
    }

    public void setOnSearchChangeListener(OnSearchChangeListener onSearchChangeListener) {
        this.onSearchChangeListener = onSearchChangeListener;
    }

    public interface OnEditClearListener {
        /** 点击了右侧图标 */
        void onClearClick();

        /** 内容被清空 */
        void onClearEditText();
    }

    public interface OnSearchChangeListener {
        void onSearchChange(String data);
    }
}
