/*
 * Connects AlarmActivity's refresh layout and RecyclerView fields to the views with matching ids
 * in the given root, and clears them on unbind. Both lookups are required, so a missing id or a
 * view of the wrong type fails in the constructor.
 */
package com.sydevia.xuesong.view.activity;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.sydevia.xuesong.R;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

public class AlarmActivity_ViewBinding implements Unbinder {
    private AlarmActivity target;

    public AlarmActivity_ViewBinding(AlarmActivity target, View source) {
        this.target = target;

        target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refreshLayout, "field 'refreshLayout'", SmartRefreshLayout.class);
        target.recycleView = Utils.findRequiredViewAsType(source, R.id.recycleView, "field 'recycleView'", RecyclerView.class);
    }

    @Override
    public void unbind() {
        AlarmActivity target = this.target;
        // A second unbind throws, because target was cleared to null by the first one.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.refreshLayout = null;
        target.recycleView = null;
    }
}
