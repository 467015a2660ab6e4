/*
 * Binds RealTimeCurveActivity's list and refresh views: the constructor looks up both required
 * views by id in source and assigns them to the target's fields, and unbind sets them back to
 * null.
 */
package com.sydevia.xuesong.view.activity;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.sydevia.xuesong.R;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

public class RealTimeCurveActivity_ViewBinding implements Unbinder {
  private RealTimeCurveActivity target;

  public RealTimeCurveActivity_ViewBinding(RealTimeCurveActivity target, View source) {
    this.target = target;

    target.recycleView = Utils.findRequiredViewAsType(source, R.id.recycleView, "field 'recycleView'", RecyclerView.class);
    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refreshLayout, "field 'refreshLayout'", SmartRefreshLayout.class);
  }

  @Override
  public void unbind() {
    RealTimeCurveActivity target = this.target;
    // Clearing target here makes a second unbind throw, so each binding can be released only once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recycleView = null;
    target.refreshLayout = null;
  }
}
