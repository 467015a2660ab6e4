/*
 * Binds the seven tile layouts of ProjectListActivity. For each tile it stores the view in the
 * activity's field, keeps a private reference, and installs a debouncing listener that forwards
 * the tap to onViewClicked. unbind clears the activity fields, detaches every listener, and may
 * run only once. The binding order differs from the field order in the activity, which has no
 * effect because each view is looked up by its own id.
 */
package com.sydevia.xuesong.view.activity;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.sydevia.xuesong.R;

public class ProjectListActivity_ViewBinding implements Unbinder {
  /**
   * Null after unbind; that state is what makes a repeated unbind throw.
   */
  private ProjectListActivity target;

  /**
   * These references let unbind remove listeners after the activity's fields are nulled.
   */
  private View viewCloudPictureLayout;

  private View viewDataLayout;

  private View viewCurveLayout;

  private View viewAlarmLayout;

  private View viewProjectInfoLayout;

  private View viewMonitoringLayout;

  private View viewHistoricalDataLayout;

  public ProjectListActivity_ViewBinding(final ProjectListActivity target, View source) {
    this.target = target;

    View view;
    // The lookup and cast are separate because the same view both fills the field and gets a
    // listener; a missing id or wrong type throws, and the quoted text names the field and method.
    view = Utils.findRequiredView(source, R.id.cloudPictureLayout, "field 'cloudPictureLayout' and method 'onViewClicked'");
    target.cloudPictureLayout = Utils.castView(view, R.id.cloudPictureLayout, "field 'cloudPictureLayout'", LinearLayout.class);
    viewCloudPictureLayout = view;
    // The debounce keeps a fast double tap from opening the same screen twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.dataLayout, "field 'dataLayout' and method 'onViewClicked'");
    target.dataLayout = Utils.castView(view, R.id.dataLayout, "field 'dataLayout'", LinearLayout.class);
    viewDataLayout = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.curveLayout, "field 'curveLayout' and method 'onViewClicked'");
    target.curveLayout = Utils.castView(view, R.id.curveLayout, "field 'curveLayout'", LinearLayout.class);
    viewCurveLayout = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.alarmLayout, "field 'alarmLayout' and method 'onViewClicked'");
    target.alarmLayout = Utils.castView(view, R.id.alarmLayout, "field 'alarmLayout'", LinearLayout.class);
    viewAlarmLayout = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.projectInfoLayout, "field 'projectInfoLayout' and method 'onViewClicked'");
    target.projectInfoLayout = Utils.castView(view, R.id.projectInfoLayout, "field 'projectInfoLayout'", LinearLayout.class);
    viewProjectInfoLayout = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.monitoringLayout, "field 'monitoringLayout' and method 'onViewClicked'");
    target.monitoringLayout = Utils.castView(view, R.id.monitoringLayout, "field 'monitoringLayout'", LinearLayout.class);
    viewMonitoringLayout = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.historicalDataLayout, "field 'historicalDataLayout' and method 'onViewClicked'");
    // This tile is cast to RelativeLayout, matching its field type in the activity; changing the
    // layout's view class without changing the field breaks this cast.
    target.historicalDataLayout = Utils.castView(view, R.id.historicalDataLayout, "field 'historicalDataLayout'", RelativeLayout.class);
    viewHistoricalDataLayout = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
  }

  @Override
  public void unbind() {
    ProjectListActivity target = this.target;
    // Clearing target first makes a second unbind fail at once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.cloudPictureLayout = null;
    target.dataLayout = null;
    target.curveLayout = null;
    target.alarmLayout = null;
    target.projectInfoLayout = null;
    target.monitoringLayout = null;
    target.historicalDataLayout = null;

    // Each listener is removed and its reference dropped so the views no longer point back to the
    // activity.
    viewCloudPictureLayout.setOnClickListener(null);
    viewCloudPictureLayout = null;
    viewDataLayout.setOnClickListener(null);
    viewDataLayout = null;
    viewCurveLayout.setOnClickListener(null);
    viewCurveLayout = null;
    viewAlarmLayout.setOnClickListener(null);
    viewAlarmLayout = null;
    viewProjectInfoLayout.setOnClickListener(null);
    viewProjectInfoLayout = null;
    viewMonitoringLayout.setOnClickListener(null);
    viewMonitoringLayout = null;
    viewHistoricalDataLayout.setOnClickListener(null);
    viewHistoricalDataLayout = null;
  }
}
