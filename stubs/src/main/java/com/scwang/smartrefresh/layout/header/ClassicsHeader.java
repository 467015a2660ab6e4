// Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh.layout): the classic header, a
// spinner and "正在刷新..." shown while the layout refreshes.
package com.scwang.smartrefresh.layout.header;

import android.content.Context;

import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.internal.InternalClassics;

public class ClassicsHeader extends InternalClassics<ClassicsHeader> implements RefreshHeader {

    public ClassicsHeader(Context context) {
        // The text is fixed here, while the library's header changes it by state.
        super(context, "正在刷新...");
    }
}
