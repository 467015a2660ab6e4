/*
 * Finds the activity's RecyclerView and SmartRefreshLayout in the given view by id and assigns
 * them to its fields; the lookup fails if either view is missing or has another type. unbind
 * clears both fields and the stored target, so calling unbind a second time throws
 * IllegalStateException.
 */
package com.sydevia.xuesong.view.activity;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.sydevia.xuesong.R;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

public class CloudPictureListActivity_ViewBinding implements Unbinder {
    private CloudPictureListActivity target;

    public CloudPictureListActivity_ViewBinding(CloudPictureListActivity target, View source) {
        this.target = target;

        target.recycleView = Utils.findRequiredViewAsType(source, R.id.recycleView, "field 'recycleView'", RecyclerView.class);
        target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refreshLayout, "field 'refreshLayout'", SmartRefreshLayout.class);
    }

    @Override
    public void unbind() {
        CloudPictureListActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.recycleView = null;
        target.refreshLayout = null;
    }
}
