/*
 * Binds the four views of SurveillanceVideoActivity by id into its fields and clears them on
 * unbind. The constructor throws if any id is missing from the root view or has a different type.
 * unbind sets the fields to null and throws if called a second time.
 */
package com.sydevia.xuesong.view.activity;

import android.view.View;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.sydevia.xuesong.R;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

public class SurveillanceVideoActivity_ViewBinding implements Unbinder {
    private SurveillanceVideoActivity target;

    public SurveillanceVideoActivity_ViewBinding(SurveillanceVideoActivity target, View view) {
        this.target = target;

        target.refreshLayout = Utils.findRequiredViewAsType(view, R.id.refreshLayout,
                "field 'refreshLayout'", SmartRefreshLayout.class);
        target.listView = Utils.findRequiredViewAsType(view, R.id.listView,
                "field 'listView'", ExpandableListView.class);
        target.emptyLayout = Utils.findRequiredViewAsType(view, R.id.emptyLayout,
                "field 'emptyLayout'", LinearLayout.class);
        target.nothingNetwork = Utils.findRequiredViewAsType(view, R.id.nothingNetwork,
                "field 'nothingNetwork'", LinearLayout.class);
    }

    @Override
    public void unbind() {
        SurveillanceVideoActivity target = this.target;
        // target is set to null on the first unbind, so a repeat call fails here instead of
        // clearing the fields twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.refreshLayout = null;
        target.listView = null;
        target.emptyLayout = null;
        target.nothingNetwork = null;
    }
}
