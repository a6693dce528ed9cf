/*
 * A Button that, once start() is called, turns grey, disables itself and shows the seconds left on
 * each tick until its countdown ends, then puts back its earlier label and colour. Clicks only go
 * to the OnCountDownClickListener; the button never starts itself, so the listener or other code
 * must call start(). start() saves the label and colour, and initDefaultBtn() writes them back;
 * the timer's finish and destroyDrawingCache() both go through it.
 */
package com.dralatec.students.ui.view;

import android.content.Context;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;

public class CountDownButton extends Button implements View.OnClickListener {


    private String oldText;
    private int oldColor;

    private CountTimer countTimer;
    private OnCountDownClickListener countDownClickListener;

    public CountDownButton(Context context) {
        super(context);
        // Each constructor sets up a 60-second countdown that ticks once a second; initTime can
        // swap in another length.
        initTime(60 * 1000);
    }

    public CountDownButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        initTime(60 * 1000);
    }

    public CountDownButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initTime(60 * 1000);
    }

    public void initTime(long millis) {
        // The button is its own click listener, so onClick forwards taps to
        // countDownClickListener.
        setOnClickListener(this);
        countTimer = new CountTimer(millis, 1000);
    }

    public void setOnCountDownClickListener(OnCountDownClickListener listener) {
        this.countDownClickListener = listener;
    }

    /**
     * 开始计时方法
     */
    public void start() {
        if (countTimer != null) {
            // The label and default text colour are saved before greying out, since initDefaultBtn
            // restores exactly these values.
            oldText = getText().toString();
            oldColor = getTextColors().getDefaultColor();
            setTextColor(0xFF9B9B9B);
            // While disabled the button takes no clicks, until initDefaultBtn enables it again.
            setEnabled(false);
            countTimer.start();
        }
    }

    /**
     * 计时完成方法
     */
    public void onFinish() {
        if (countTimer != null) {
            // Calls the timer's finish step at once, which restores the button and cancels the
            // timer through initDefaultBtn.
            countTimer.onFinish();
        }
    }

    /**
     * 取消计时方法
     */
    public void onCancel() {
        if (countTimer != null) {
            countTimer.cancel();
        }
    }

    @Override
    public void destroyDrawingCache() {
        super.destroyDrawingCache();
        // Only a button that was started has a label and colour to restore.
        if (oldText != null) {
            initDefaultBtn();
        }
    }

    /**
     * 倒计时计时器
     *
     */
    public class CountTimer extends CountDownTimer {

        public CountTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            initDefaultBtn();
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Integer division truncates, so 59,400 ms left shows as "59s重获".
            setText((millisUntilFinished / 1000) + "s重获");
        }

    }

    /**
     * 初始化button状态
     */
    public void initDefaultBtn() {
        if (countTimer != null) {
            // Cancelling first means a countdown ended early sends no later ticks to overwrite the
            // restored label.
            countTimer.cancel();
        }
        setTextColor(oldColor);
        setText(oldText);
        setEnabled(true);
    }

    @Override
    public void onClick(View view) {
        if (countDownClickListener != null) {
            countDownClickListener.click(view);
        }
    }

    //点击事件的监听
    public interface OnCountDownClickListener {

        void click(View view);
    }

}
