// Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh.layout): the layout's interface, with
// the members the app calls through it (the creators and the listeners receive the layout as this
// type). SmartRefreshLayout implements it.
package com.scwang.smartrefresh.layout.api;

import android.support.annotation.ColorRes;

/**
 * Only three of the library's methods are declared, so calls such as setEnableRefresh need the
 * concrete class.
 */
public interface RefreshLayout {

    /**
     * Whether a list scrolled (flung) to its end loads more by itself. This stand-in only loads more
     * on a pull up, so the value is kept but changes nothing.
     */
    RefreshLayout setEnableAutoLoadMore(boolean enabled);

    /**
     * Theme colours by resource id: background, then text.
     */
    RefreshLayout setPrimaryColorsId(@ColorRes int... primaryColorId);

    /**
     * Ends loading more and marks that there is no more data: pulling up does nothing until
     * setNoMoreData(false).
     */
    RefreshLayout finishLoadMoreWithNoMoreData();
}
