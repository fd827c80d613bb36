// Stand-in for the SmartRefreshLayout library (not served by any registry): what a refresh layout lets its listeners and hosts do.
package com.scwang.smartrefresh.layout.api;

public interface RefreshLayout {

    void autoRefresh();

    void finishRefresh();

    void finishLoadMore();

    void setEnableLoadMore(boolean enabled);
}
