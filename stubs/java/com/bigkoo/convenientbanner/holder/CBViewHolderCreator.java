// Stand-in for the ConvenientBanner widget's CBViewHolderCreator (com.bigkoo.convenientbanner.holder),
// which no registry serves.
package com.bigkoo.convenientbanner.holder;

/**
 * Makes one {@link Holder} per banner page; H is the caller's holder class.
 */
public interface CBViewHolderCreator<H> {

    H createHolder();
}
