// Stand-in for the ConvenientBanner widget's Holder (com.bigkoo.convenientbanner.holder), which no registry serves.
// Written from HomeFragment.LocalImageHolderView, which implements both methods.
package com.bigkoo.convenientbanner.holder;

import android.content.Context;
import android.view.View;

/**
 * Makes and fills the view of one banner page.
 */
public interface Holder<T> {

    View createView(Context context);

    void UpdateUI(Context context, int position, T data);
}
