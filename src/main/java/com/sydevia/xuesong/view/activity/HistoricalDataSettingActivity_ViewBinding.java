/*
 * Binds HistoricalDataSettingActivity's single RecyclerView from the inflated layout and nulls it
 * on unbind. A missing or mistyped recycleView makes binding fail, and a second unbind throws.
 */
package com.sydevia.xuesong.view.activity;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.sydevia.xuesong.R;

public class HistoricalDataSettingActivity_ViewBinding implements Unbinder {
  private HistoricalDataSettingActivity target;

  public HistoricalDataSettingActivity_ViewBinding(HistoricalDataSettingActivity target,
      View source) {
    this.target = target;

    target.recycleView = Utils.findRequiredViewAsType(source, R.id.recycleView, "field 'recycleView'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    HistoricalDataSettingActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first is what makes a repeated unbind throw above.
    this.target = null;

    target.recycleView = null;
  }
}
