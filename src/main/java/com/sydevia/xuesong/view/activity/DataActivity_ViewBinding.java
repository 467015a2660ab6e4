/*
 * Binds DataActivity's four views from the inflated layout into its fields, and unbind clears them
 * again. Each lookup fails with an exception naming the field if its id is absent or the view has
 * another type, so the layout must hold all four.
 */
package com.sydevia.xuesong.view.activity;

import android.view.View;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.sydevia.xuesong.R;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

public class DataActivity_ViewBinding implements Unbinder {
  private DataActivity target;

  public DataActivity_ViewBinding(DataActivity target, View source) {
    this.target = target;

    target.listView = Utils.findRequiredViewAsType(source, R.id.listView, "field 'listView'", ExpandableListView.class);
    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refreshLayout, "field 'refreshLayout'", SmartRefreshLayout.class);
    target.emptyLayout = Utils.findRequiredViewAsType(source, R.id.emptyLayout, "field 'emptyLayout'", LinearLayout.class);
    target.nothingNetwork = Utils.findRequiredViewAsType(source, R.id.nothingNetwork, "field 'nothingNetwork'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    DataActivity target = this.target;
    // A second unbind call fails here instead of nulling the fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.listView = null;
    target.refreshLayout = null;
    target.emptyLayout = null;
    target.nothingNetwork = null;
  }
}
