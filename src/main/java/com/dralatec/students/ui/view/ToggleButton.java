/*
 * Custom switch view that draws itself and flips its own state on click. onClick inverts toggleOn,
 * asks for a redraw and then reports the new state to the listener. onDraw reads toggleOn to pick
 * the track colour and the knob side. The two setters change only the state and the drawing.
 */
package com.dralatec.students.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * 开关按钮：点一下在开、关之间切换，并告诉监听器。开时绿色、滑块在右，关时灰色、滑块在左。
 * setToggleOn / setToggleOff set the state without telling the listener.
 */
public class ToggleButton extends View implements View.OnClickListener {

    private static final int ON_COLOR = 0xFF1E9E5A;
    private static final int OFF_COLOR = 0xFFCCCCCC;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private boolean toggleOn;
    private OnToggleChanged listener;

    public ToggleButton(Context context) {
        this(context, null);
    }

    public ToggleButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The view is its own click listener; a later setOnClickListener from outside would
        // replace it and stop toggling.
        setOnClickListener(this);
    }

    public interface OnToggleChanged {
        void onToggle(boolean on);
    }

    public void setOnToggleChanged(OnToggleChanged listener) {
        this.listener = listener;
    }

    public void setToggleOn() {
        toggleOn = true;
        invalidate();
    }

    public void setToggleOff() {
        toggleOn = false;
        invalidate();
    }

    @Override
    public void onClick(View v) {
        // The state flips before the listener runs, so onToggle receives the new value.
        toggleOn = !toggleOn;
        invalidate();
        if (listener != null) {
            listener.onToggle(toggleOn);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The track's corner radius is half the height. Example: width 100, height 40 gives r 20,
        // so the knob's centre sits at x 80 when on and x 20 when off.
        float w = getWidth(), h = getHeight(), r = h / 2;
        paint.setColor(toggleOn ? ON_COLOR : OFF_COLOR);
        rect.set(0, 0, w, h);
        canvas.drawRoundRect(rect, r, r, paint);
        paint.setColor(0xFFFFFFFF);
        // The knob's radius is r - 3, leaving a 3 px rim of track colour around it.
        canvas.drawCircle(toggleOn ? w - r : r, r, r - 3, paint);
    }
}
