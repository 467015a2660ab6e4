// Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh.layout): the header a
// SmartRefreshLayout shows while it refreshes.
package com.scwang.smartrefresh.layout.api;

public interface RefreshHeader extends RefreshInternal {
}
