// Stands in for SCWang's com.scwang.smartrefresh.layout.SmartRefreshLayout (v1, not served here): a pull-to-refresh
// layout around one child, here androidx's SwipeRefreshLayout; pulling down calls the OnRefreshListener.
package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.util.AttributeSet;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

public class SmartRefreshLayout extends SwipeRefreshLayout implements RefreshLayout {
    // SwipeRefreshLayout has an OnRefreshListener of its own: this one is named in full.
    private com.scwang.smartrefresh.layout.listener.OnRefreshListener listener;
    private boolean pending;

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        super.setOnRefreshListener(() -> {
            if (listener != null) listener.onRefresh(this);
        });
    }

    @Override
    public void autoRefresh() {
        setRefreshing(true);
        pending = listener == null;
        if (listener != null) listener.onRefresh(this);
    }

    // How far the header may be pulled only changes its look.
    @Override
    public void setHeaderMaxDragRate(float rate) {
    }

    @Override
    public void setOnRefreshListener(com.scwang.smartrefresh.layout.listener.OnRefreshListener listener) {
        this.listener = listener;
        if (pending && listener != null) {
            pending = false;
            listener.onRefresh(this);
        }
    }

    @Override
    public void finishRefresh() {
        setRefreshing(false);
    }
}
