/*
 * Fills MonitoringFragment's search box, recycler view and refresh layout fields from the inflated
 * layout, and fails if any of these ids is missing. No click listeners are set. unbind nulls the
 * three fields and throws IllegalStateException if it is called a second time.
 */
package com.sydevia.xuesong.view.fragment;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.sydevia.xuesong.R;
import com.sydevia.xuesong.view.view.MyEditText;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

public class MonitoringFragment_ViewBinding implements Unbinder {
    private MonitoringFragment target;

    public MonitoringFragment_ViewBinding(MonitoringFragment target, View source) {
        this.target = target;

        target.mSearchEdt = Utils.findRequiredViewAsType(source, R.id.search, "field 'mSearchEdt'", MyEditText.class);
        target.mRecycleView = Utils.findRequiredViewAsType(source, R.id.recycleViewMonitoring, "field 'mRecycleView'", RecyclerView.class);
        target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refreshLayout, "field 'refreshLayout'", SmartRefreshLayout.class);
    }

    @Override
    public void unbind() {
        MonitoringFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Clearing the target before the fields is what lets a repeated unbind be detected by the
        // null check above.
        this.target = null;

        target.mSearchEdt = null;
        target.mRecycleView = null;
        target.refreshLayout = null;
    }
}
