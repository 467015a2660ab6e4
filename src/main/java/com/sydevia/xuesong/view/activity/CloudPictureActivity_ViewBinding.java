/*
 * Connects CloudPictureActivity's annotated fields and its onViewClicked handler to views in a
 * given root view, and undoes those links in unbind.
 */
package com.sydevia.xuesong.view.activity;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.sydevia.xuesong.R;

public class CloudPictureActivity_ViewBinding implements Unbinder {
    private CloudPictureActivity target;

    private View restorationView;
    private View devicesMonitoringView;

    /**
     * Each required view must exist under source, or the lookup throws with the quoted
     * description. restoration is stored in its field and also wired to onViewClicked, while
     * devicesMonitoring is only wired, so that view is kept here for unbind.
     */
    public CloudPictureActivity_ViewBinding(final CloudPictureActivity target, View source) {
        this.target = target;

        View view;
        target.recycleView = Utils.findRequiredViewAsType(source, R.id.recycleView, "field 'recycleView'", RecyclerView.class);
        view = Utils.findRequiredView(source, R.id.restoration, "field 'restoration' and method 'onViewClicked'");
        target.restoration = Utils.castView(view, R.id.restoration, "field 'restoration'", Button.class);
        restorationView = view;
        // DebouncingOnClickListener ignores a second tap that comes too soon, so a double tap
        // calls onViewClicked only once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        target.switchProtect = Utils.findRequiredViewAsType(source, R.id.switchProtect, "field 'switchProtect'", TextView.class);
        view = Utils.findRequiredView(source, R.id.devicesMonitoring, "method 'onViewClicked'");
        devicesMonitoringView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
    }

    @Override
    public void unbind() {
        CloudPictureActivity target = this.target;
        // A second unbind throws, because the first one clears target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.recycleView = null;
        target.restoration = null;
        target.switchProtect = null;

        // Removing the listeners stops these views from reaching the activity after unbind.
        restorationView.setOnClickListener(null);
        restorationView = null;
        devicesMonitoringView.setOnClickListener(null);
        devicesMonitoringView = null;
    }
}
