package com.dralatec.students.ui.view.wheelView.adapter;

/**
 * Wheel adapter.
 */
interface WheelAdapter {

	/**
	 * Gets items count
	 *
	 * @return the count of wheel items
	 */
	int getItemsCount();

	/**
	 * Gets a wheel item by index.
	 *
	 * @param index - the item index
	 */
	String getItem(int index);

	/**
	 * Gets maximum item length.
	 *
	 */
    int getMaximumLength();
}
