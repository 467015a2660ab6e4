/*
 * Wires HistoricalDataActivity's views to its fields and routes clicks on five layouts
 * (day-by-day, chart, start date, end date, query) to the activity's one onViewClicked(View)
 * method. That method receives the clicked view and so must tell them apart by id. The constructor
 * runs once per bind, and unbind then nulls every field and detaches each listener. Each clickable
 * view is also kept in a field of this class, because unbind still needs it after the activity's
 * fields are cleared.
 */
package com.sydevia.xuesong.view.activity;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evrencoskun.tableview.TableView;
import com.sydevia.xuesong.R;

public class HistoricalDataActivity_ViewBinding implements Unbinder {
  private HistoricalDataActivity target;

  /**
   * Held only so unbind can remove the listener; the same holds for the four view fields below.
   */
  private View dayByDayLayoutView;

  private View chartShowLayoutView;

  private View dateStartLayoutView;

  private View dateEndLayoutView;

  private View queryLayoutView;

  public HistoricalDataActivity_ViewBinding(HistoricalDataActivity target, View source) {
    this.target = target;

    View view;
    // The clickable views are found as plain Views and cast in a separate step, since the same
    // reference is both stored in the target field and given the listener. A missing id fails with
    // a message naming both the field and the method.
    view = Utils.findRequiredView(source, R.id.dayByDayLayout, "field 'dayByDayLayout' and method 'onViewClicked'");
    target.dayByDayLayout = Utils.castView(view, R.id.dayByDayLayout, "field 'dayByDayLayout'", LinearLayout.class);
    dayByDayLayoutView = view;
    // DebouncingOnClickListener drops further clicks on any debounced view until a re-enable
    // posted to the main thread has run, so a fast double tap reaches onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.chartShowLayout, "field 'chartShowLayout' and method 'onViewClicked'");
    target.chartShowLayout = Utils.castView(view, R.id.chartShowLayout, "field 'chartShowLayout'", LinearLayout.class);
    chartShowLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.dateStartLayout, "field 'dateStartLayout' and method 'onViewClicked'");
    target.dateStartLayout = Utils.castView(view, R.id.dateStartLayout, "field 'dateStartLayout'", LinearLayout.class);
    dateStartLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.dateEndLayout, "field 'dateEndLayout' and method 'onViewClicked'");
    target.dateEndLayout = Utils.castView(view, R.id.dateEndLayout, "field 'dateEndLayout'", LinearLayout.class);
    dateEndLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // These views are display-only, so they are looked up with a type check and get no listener.
    target.dateStart = Utils.findRequiredViewAsType(source, R.id.dateStart, "field 'dateStart'", TextView.class);
    target.dateEnd = Utils.findRequiredViewAsType(source, R.id.dateEnd, "field 'dateEnd'", TextView.class);
    target.dayByDay = Utils.findRequiredViewAsType(source, R.id.dayByDay, "field 'dayByDay'", TextView.class);
    target.chartShow = Utils.findRequiredViewAsType(source, R.id.chartShow, "field 'chartShow'", TextView.class);
    target.tableLayout = Utils.findRequiredViewAsType(source, R.id.tableLayout, "field 'tableLayout'", TableView.class);
    view = Utils.findRequiredView(source, R.id.queryLayout, "field 'queryLayout' and method 'onViewClicked'");
    target.queryLayout = Utils.castView(view, R.id.queryLayout, "field 'queryLayout'", LinearLayout.class);
    queryLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.recycleView = Utils.findRequiredViewAsType(source, R.id.recycleView, "field 'recycleView'", RecyclerView.class);
    target.emptyLayout = Utils.findRequiredViewAsType(source, R.id.emptyLayout, "field 'emptyLayout'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    HistoricalDataActivity target = this.target;
    // this.target is nulled before the fields, so a second unbind fails here rather than touching
    // the views again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.dayByDayLayout = null;
    target.chartShowLayout = null;
    target.dateStartLayout = null;
    target.dateEndLayout = null;
    target.dateStart = null;
    target.dateEnd = null;
    target.dayByDay = null;
    target.chartShow = null;
    target.tableLayout = null;
    target.queryLayout = null;
    target.recycleView = null;
    target.emptyLayout = null;

    // The listeners capture the activity, so detaching them lets the activity be released even if
    // these views outlive the binding.
    dayByDayLayoutView.setOnClickListener(null);
    dayByDayLayoutView = null;
    chartShowLayoutView.setOnClickListener(null);
    chartShowLayoutView = null;
    dateStartLayoutView.setOnClickListener(null);
    dateStartLayoutView = null;
    dateEndLayoutView.setOnClickListener(null);
    dateEndLayoutView = null;
    queryLayoutView.setOnClickListener(null);
    queryLayoutView = null;
  }
}
