// Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh.layout): the part every header and
// footer shares, as far as this stand-in's layout uses it.
package com.scwang.smartrefresh.layout.api;

import android.support.annotation.ColorInt;
import android.support.annotation.NonNull;
import android.view.View;

/**
 * Only two of the library's members are declared, so headers and footers get no drag or finish
 * callbacks here.
 */
public interface RefreshInternal {

    /**
     * The view the layout shows above (header) or below (footer) its content.
     */
    @NonNull
    View getView();

    /**
     * colors[0] is the background, colors[1] (if any) the text colour.
     */
    void setPrimaryColors(@ColorInt int... colors);
}
