/*
 * Builds toasts whose content is the toast_msg layout, with its tv_message text view. A
 * CustomToast instance sends setText to that view instead of the standard toast text. The static
 * showMakeText methods build a plain Toast with the same layout, fill in the text and duration,
 * and return it unshown, so the caller must call show().
 */
package com.dralatec.students.ui.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.dralatec.students.R;

@SuppressLint("InflateParams")
public class CustomToast extends Toast {

    /**
     * The message view of this toast's own layout; showMakeText builds plain Toasts and keeps its
     * view to itself.
     */
    private TextView tv;

    public CustomToast(Context context) {
        super(context);

        LayoutInflater inflater = LayoutInflater.from(context);
        View toastView = inflater.inflate(R.layout.toast_msg, null);
        tv = (TextView) toastView.findViewById(R.id.tv_message);
        // Once this custom view is set, the setText overrides below write into tv, so text set on
        // the instance appears in this layout.
        setView(toastView);
    }

    public static Toast showMakeText(Context context, String text, int duration) {
        Toast toast = new Toast(context);
        LayoutInflater inflater = LayoutInflater.from(context);
        View v = inflater.inflate(R.layout.toast_msg, null);
        TextView tv = (TextView) v.findViewById(R.id.tv_message);
        toast.setView(v);
        tv.setText(text);
        toast.setDuration(duration);
        return toast;
    }

    /**
     * This is the same as the String overload, but the text comes from a string resource id.
     */
    public static Toast showMakeText(Context context, int strRes, int duration) {
        Toast toast = new Toast(context);
        LayoutInflater inflater = LayoutInflater.from(context);
        View v = inflater.inflate(R.layout.toast_msg, null);
        TextView tv = (TextView) v.findViewById(R.id.tv_message);
        toast.setView(v);
        tv.setText(strRes);
        toast.setDuration(duration);
        return toast;
    }

    @Override
    public void setText(CharSequence s) {
        tv.setText(s);
    }

    @Override
    public void setText(int resId) {
        tv.setText(resId);
    }
}
