/*
 * Fills the two views that ManageFragment declares with @BindView from the inflated root, and sets
 * them back to null on unbind.
 */
package com.sydevia.xuesong.view.fragment;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.sydevia.xuesong.R;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

public class ManageFragment_ViewBinding implements Unbinder {
  private ManageFragment target;

  public ManageFragment_ViewBinding(ManageFragment target, View source) {
    this.target = target;

    // findRequiredViewAsType throws when the id is absent or the view has another type, and its
    // message names the field.
    target.mRecycleView = Utils.findRequiredViewAsType(source, R.id.recycleViewManage, "field 'mRecycleView'", RecyclerView.class);
    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refreshLayout, "field 'refreshLayout'", SmartRefreshLayout.class);
  }

  @Override
  public void unbind() {
    ManageFragment target = this.target;
    // A second unbind throws, because target is set to null before the fields are cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecycleView = null;
    target.refreshLayout = null;
  }
}
