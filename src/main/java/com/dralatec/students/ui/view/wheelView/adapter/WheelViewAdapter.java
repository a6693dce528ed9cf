package com.dralatec.students.ui.view.wheelView.adapter;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

/**
 * wheel view adapter.
 */
public interface WheelViewAdapter {
    // get Number of elements of wheel
    public int getItemsCount();

    // get View for element no. "index". Widgets
    // can be cached in the convertView parameter (if it is not null)
    // and then reused for optimization.
    public View getItem(int index, View convertView, ViewGroup parent);

    // get Empty element of wheel. Element can be cached in convertView parameter
    // and then reused for optimization.
    public View getEmptyItem(View convertView, ViewGroup parent);

    // register DataSetObserver. DataSetObserver's update method
    // must be called every time when wheel views should be resync'ed
    // @param observer the observer to register
    public void registerDataSetObserver(DataSetObserver observer);

    // unregister DataSetObserver
    // @param observer the observer to unregister
    public void unregisterDataSetObserver(DataSetObserver observer);
}
