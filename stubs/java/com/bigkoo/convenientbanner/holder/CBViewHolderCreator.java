// Stands in for Bigkoo's com.bigkoo.convenientbanner.holder.CBViewHolderCreator (not served here):
// makes a new Holder for each page.
package com.bigkoo.convenientbanner.holder;

public interface CBViewHolderCreator<H> {
    H createHolder();
}
