// Stand-in for the ConvenientBanner widget's OnItemClickListener (com.bigkoo.convenientbanner.listener),
// which no registry serves.
package com.bigkoo.convenientbanner.listener;

public interface OnItemClickListener {

    /**
     * @param position index of the clicked page in the list given to setPages
     */
    void onItemClick(int position);
}
