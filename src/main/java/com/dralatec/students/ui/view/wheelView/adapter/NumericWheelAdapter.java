/*
 * Supplies a wheel widget with one centred, single-line text row for each integer from minValue to
 * maxValue, inclusive. getItem maps a row index to minValue + index and formats it. getEmptyItem
 * returns the same kind of view with blank text. Both build or reuse their view through
 * getTextView, so every row shares one style. Observers are held in a list that register and
 * unregister add to and remove from.
 */
package com.dralatec.students.ui.view.wheelView.adapter;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Wheel adapter for the whole numbers from minValue to maxValue, each shown as a line of text,
 * formatted with the given String.format pattern (e.g. "%02d") when there is one.
 */
public class NumericWheelAdapter implements WheelViewAdapter {

    private static final int TEXT_SIZE_SP = 18;
    private static final int TEXT_COLOR = 0xFF333333;
    private static final int PADDING_DP = 8;

    private Context context;
    private int minValue;
    private int maxValue;
    private String format;
    private List<DataSetObserver> datasetObservers = new ArrayList<DataSetObserver>();

    public NumericWheelAdapter(Context context, int minValue, int maxValue) {
        this(context, minValue, maxValue, null);
    }

    public NumericWheelAdapter(Context context, int minValue, int maxValue, String format) {
        this.context = context;
        this.minValue = minValue;
        this.maxValue = maxValue;
        this.format = format;
    }

    @Override
    public int getItemsCount() {
        // Counts both ends: 1..12 gives 12 - 1 + 1 = 12 rows. When maxValue is below minValue the
        // difference is negative, and max clamps it to 0 rows.
        return Math.max(0, maxValue - minValue + 1);
    }

    @Override
    public View getItem(int index, View convertView, ViewGroup parent) {
        // An index outside 0..getItemsCount()-1 returns null instead of a view.
        if (index < 0 || index >= getItemsCount()) {
            return null;
        }
        TextView textView = getTextView(convertView);
        int value = minValue + index;
        // With format "%02d" and minValue 0, index 5 shows "05"; without a format it shows "5".
        // String.format uses the default locale.
        textView.setText(format != null ? String.format(format, value) : Integer.toString(value));
        return textView;
    }

    @Override
    public View getEmptyItem(View convertView, ViewGroup parent) {
        TextView textView = getTextView(convertView);
        textView.setText("");
        return textView;
    }

    @Override
    public void registerDataSetObserver(DataSetObserver observer) {
        datasetObservers.add(observer);
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
        datasetObservers.remove(observer);
    }

    private TextView getTextView(View convertView) {
        // A recycled TextView keeps the style it got when it was created. Any other view, or null,
        // gets a newly styled TextView.
        if (convertView instanceof TextView) {
            return (TextView) convertView;
        }
        TextView textView = new TextView(context);
        textView.setGravity(Gravity.CENTER);
        textView.setTextSize(TEXT_SIZE_SP);
        textView.setTextColor(TEXT_COLOR);
        textView.setMaxLines(1);
        // Converts dp to pixels and truncates: at density 2.0 this gives 16 px above and below.
        int padding = (int) (PADDING_DP * context.getResources().getDisplayMetrics().density);
        textView.setPadding(0, padding, 0, padding);
        return textView;
    }
}
