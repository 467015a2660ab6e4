/*
 * Wires the views of RealTimeCurvexDetailsActivity into its fields and undoes that on teardown.
 * The constructor looks up each id in the given root view, casts it to the field's type and sends
 * clicks on curvexLayout to the activity's onViewClicked. unbind clears those fields, detaches
 * that click listener, and may run only once per binding.
 */
package com.sydevia.xuesong.view.activity;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.github.mikephil.charting.charts.LineChart;
import com.sydevia.xuesong.R;

public class RealTimeCurvexDetailsActivity_ViewBinding implements Unbinder {
    private RealTimeCurvexDetailsActivity target;

    /**
     * Kept so unbind can remove the click listener it attached to curvexLayout.
     */
    private View clickedView;

    public RealTimeCurvexDetailsActivity_ViewBinding(final RealTimeCurvexDetailsActivity target, View view) {
        this.target = target;

        // findRequiredView throws with this description in its message if the layout lacks the id,
        // so a missing view fails at bind time rather than on first use.
        View clickedView = Utils.findRequiredView(view, R.id.curvexLayout,
                "field 'curvexLayout' and method 'onViewClicked'");
        target.curvexLayout = Utils.castView(clickedView, R.id.curvexLayout,
                "field 'curvexLayout'", LinearLayout.class);
        this.clickedView = clickedView;
        // The debouncing listener ignores repeat clicks until the main thread re-enables it, so a
        // quick double tap reaches onViewClicked once.
        clickedView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        target.curveName = Utils.findRequiredViewAsType(view, R.id.curveName,
                "field 'curveName'", TextView.class);
        target.linechart = Utils.findRequiredViewAsType(view, R.id.linechart,
                "field 'linechart'", LineChart.class);
        target.timeFlag = Utils.findRequiredViewAsType(view, R.id.timeFlag,
                "field 'timeFlag'", TextView.class);
        target.powerText = Utils.findRequiredViewAsType(view, R.id.powerText,
                "field 'powerText'", TextView.class);
        target.curveNameLine = Utils.findRequiredViewAsType(view, R.id.curveNameLine,
                "field 'curveNameLine'", TextView.class);
        target.isExist = Utils.findRequiredViewAsType(view, R.id.isExist,
                "field 'isExist'", TextView.class);
    }

    @Override
    public void unbind() {
        RealTimeCurvexDetailsActivity target = this.target;
        // The first unbind nulls target, so a second call stops here instead of clearing the
        // fields again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.curvexLayout = null;
        target.curveName = null;
        target.linechart = null;
        target.timeFlag = null;
        target.powerText = null;
        target.curveNameLine = null;
        target.isExist = null;

        this.clickedView.setOnClickListener(null);
        this.clickedView = null;
    }
}
