/*
 * Stand-in for SmartRefreshLayout 1.0.x (not served): the refresh layout as its listeners and
 * callers see it.
 */
package com.scwang.smartrefresh.layout.api;

import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

public interface RefreshLayout {
    RefreshLayout setOnRefreshListener(OnRefreshListener listener);

    RefreshLayout setOnLoadmoreListener(OnLoadmoreListener listener);

    RefreshLayout setEnableLoadmore(boolean enable);

    /** Opens the header and runs the refresh listener, as a pull-down would. */
    boolean autoRefresh();

    /** Ends a refresh and closes the header; nothing happens when no refresh is running. */
    RefreshLayout finishRefresh();

    /** Ends a load-more and closes the footer; nothing happens when none is running. */
    RefreshLayout finishLoadmore();
}
