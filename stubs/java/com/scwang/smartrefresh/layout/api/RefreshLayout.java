// Stands in for SCWang's com.scwang.smartrefresh.layout.api.RefreshLayout (SmartRefreshLayout v1, not served here).
package com.scwang.smartrefresh.layout.api;

import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

public interface RefreshLayout {
    // Shows the refresh and calls the listener, or, before a listener is set, calls it when it is set.
    void autoRefresh();

    void setHeaderMaxDragRate(float rate);

    void setOnRefreshListener(OnRefreshListener listener);

    void finishRefresh();
}
