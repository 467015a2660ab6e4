/*
 * Binds HistoricalDataListActivity's list and refresh layout from the inflated view. Both ids must
 * exist with the expected types, or binding fails with an exception naming the field.
 */
package com.sydevia.xuesong.view.activity;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.sydevia.xuesong.R;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

public class HistoricalDataListActivity_ViewBinding implements Unbinder {
  private HistoricalDataListActivity target;

  public HistoricalDataListActivity_ViewBinding(HistoricalDataListActivity target, View source) {
    this.target = target;

    target.recycleView = Utils.findRequiredViewAsType(source, R.id.recycleView, "field 'recycleView'", RecyclerView.class);
    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refreshLayout, "field 'refreshLayout'", SmartRefreshLayout.class);
  }

  @Override
  public void unbind() {
    HistoricalDataListActivity target = this.target;
    // unbind may run once; a repeat call throws because target was already cleared, and the
    // activity's two view fields are nulled afterwards.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recycleView = null;
    target.refreshLayout = null;
  }
}
