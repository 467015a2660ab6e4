// Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh.layout): the footer a
// SmartRefreshLayout shows while it loads more.
package com.scwang.smartrefresh.layout.api;

/**
 * The library's footer interface also declares setNoMoreData.
 */
public interface RefreshFooter extends RefreshInternal {
}
