// Stands in for Bigkoo's com.bigkoo.convenientbanner.listener.OnItemClickListener (not served here).
package com.bigkoo.convenientbanner.listener;

public interface OnItemClickListener {
    void onItemClick(int position);
}
