/*
 * Connects HomeActivity's tile fields to the views of its inflated layout and routes tile clicks
 * to onViewClicked. The constructor looks up each tile's icon, label and container in the source
 * view by resource id. It writes them straight into the activity's fields and gives every
 * container a click listener. It also keeps its own reference to each container so the listeners
 * can be removed later. unbind undoes all of this once and then refuses to run again.
 */
package com.sydevia.xuesong.view.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.sydevia.xuesong.R;

/**
 * Home 页面的 ButterKnife view 绑定类
 */

public class HomeActivity_ViewBinding implements Unbinder {
    /**
     * Set by the constructor and cleared by unbind; null marks a binding that has already been
     * released.
     */
    private HomeActivity target;

    /**
     * Held apart from the target's fields because unbind nulls those fields first and still needs
     * the containers to clear their listeners.
     */
    private View homeView1;
    private View homeView2;
    private View homeView3;
    private View homeView4;
    private View homeView5;
    private View homeView6;
    private View homeView7;
    private View homeView8;

    /**
     * source must already contain every id used below; each lookup throws if its view is missing
     * or has the wrong type, and the description string names the field in that error. target is
     * final so the anonymous listeners can capture it.
     */
    public HomeActivity_ViewBinding(final HomeActivity target, View source) {
        this.target = target;

        // The icon and label need no listener, so each is found and cast in a single step.
        target.homeImageview1 = Utils.findRequiredViewAsType(source, R.id.home_imageview_1, "field 'homeImageview1'", ImageView.class);
        target.homeTextview1 = Utils.findRequiredViewAsType(source, R.id.home_textview_1, "field 'homeTextview1'", TextView.class);
        // One local is reused for every container. Each container is found and cast in two steps
        // so the same view can also get the listener and be stored in homeViewN.
        View view;
        view = Utils.findRequiredView(source, R.id.home_1, "field 'home1' and method 'onViewClicked'");
        target.home1 = Utils.castView(view, R.id.home_1, "field 'home1'", LinearLayout.class);
        homeView1 = view;
        // DebouncingOnClickListener passes the tap on to doClick and filters rapid repeat taps, so
        // a quick double tap on a tile reaches onViewClicked once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                // Every container calls the same method with its own view, which then branches on
                // the view id.
                target.onViewClicked(v);
            }
        });
        // Tiles 2 to 8 repeat tile 1's pattern of icon, label and clickable container with their
        // own ids.
        target.homeImageview2 = Utils.findRequiredViewAsType(source, R.id.home_imageview_2, "field 'homeImageview2'", ImageView.class);
        target.homeTextview2 = Utils.findRequiredViewAsType(source, R.id.home_textview_2, "field 'homeTextview2'", TextView.class);
        view = Utils.findRequiredView(source, R.id.home_2, "field 'home2' and method 'onViewClicked'");
        target.home2 = Utils.castView(view, R.id.home_2, "field 'home2'", LinearLayout.class);
        homeView2 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        target.homeImageview3 = Utils.findRequiredViewAsType(source, R.id.home_imageview_3, "field 'homeImageview3'", ImageView.class);
        target.homeTextview3 = Utils.findRequiredViewAsType(source, R.id.home_textview_3, "field 'homeTextview3'", TextView.class);
        view = Utils.findRequiredView(source, R.id.home_3, "field 'home3' and method 'onViewClicked'");
        target.home3 = Utils.castView(view, R.id.home_3, "field 'home3'", LinearLayout.class);
        homeView3 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        target.homeImageview4 = Utils.findRequiredViewAsType(source, R.id.home_imageview_4, "field 'homeImageview4'", ImageView.class);
        target.homeTextview4 = Utils.findRequiredViewAsType(source, R.id.home_textview_4, "field 'homeTextview4'", TextView.class);
        view = Utils.findRequiredView(source, R.id.home_4, "field 'home4' and method 'onViewClicked'");
        target.home4 = Utils.castView(view, R.id.home_4, "field 'home4'", LinearLayout.class);
        homeView4 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        target.homeImageview5 = Utils.findRequiredViewAsType(source, R.id.home_imageview_5, "field 'homeImageview5'", ImageView.class);
        target.homeTextview5 = Utils.findRequiredViewAsType(source, R.id.home_textview_5, "field 'homeTextview5'", TextView.class);
        view = Utils.findRequiredView(source, R.id.home_5, "field 'home5' and method 'onViewClicked'");
        target.home5 = Utils.castView(view, R.id.home_5, "field 'home5'", LinearLayout.class);
        homeView5 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        target.homeImageview6 = Utils.findRequiredViewAsType(source, R.id.home_imageview_6, "field 'homeImageview6'", ImageView.class);
        target.homeTextview6 = Utils.findRequiredViewAsType(source, R.id.home_textview_6, "field 'homeTextview6'", TextView.class);
        view = Utils.findRequiredView(source, R.id.home_6, "field 'home6' and method 'onViewClicked'");
        target.home6 = Utils.castView(view, R.id.home_6, "field 'home6'", LinearLayout.class);
        homeView6 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        target.homeImageview7 = Utils.findRequiredViewAsType(source, R.id.home_imageview_7, "field 'homeImageview7'", ImageView.class);
        target.homeTextview7 = Utils.findRequiredViewAsType(source, R.id.home_textview_7, "field 'homeTextview7'", TextView.class);
        view = Utils.findRequiredView(source, R.id.home_7, "field 'home7' and method 'onViewClicked'");
        target.home7 = Utils.castView(view, R.id.home_7, "field 'home7'", LinearLayout.class);
        homeView7 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        target.homeImageview8 = Utils.findRequiredViewAsType(source, R.id.home_imageview_8, "field 'homeImageview8'", ImageView.class);
        target.homeTextview8 = Utils.findRequiredViewAsType(source, R.id.home_textview_8, "field 'homeTextview8'", TextView.class);
        view = Utils.findRequiredView(source, R.id.home_8, "field 'home8' and method 'onViewClicked'");
        target.home8 = Utils.castView(view, R.id.home_8, "field 'home8'", LinearLayout.class);
        homeView8 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
    }

    /**
     * Releases the activity's views so the binding no longer holds them; a second call throws
     * IllegalStateException.
     */
    @Override
    public void unbind() {
        // Copied to a local before the field is cleared, so the rest of the method can still reach
        // the activity.
        HomeActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Cleared first, so any later call sees null and stops at the check above.
        this.target = null;

        // From here on the activity's tile fields are null and must not be used.
        target.homeImageview1 = null;
        target.homeTextview1 = null;
        target.home1 = null;
        target.homeImageview2 = null;
        target.homeTextview2 = null;
        target.home2 = null;
        target.homeImageview3 = null;
        target.homeTextview3 = null;
        target.home3 = null;
        target.homeImageview4 = null;
        target.homeTextview4 = null;
        target.home4 = null;
        target.homeImageview5 = null;
        target.homeTextview5 = null;
        target.home5 = null;
        target.homeImageview6 = null;
        target.homeTextview6 = null;
        target.home6 = null;
        target.homeImageview7 = null;
        target.homeTextview7 = null;
        target.home7 = null;
        target.homeImageview8 = null;
        target.homeTextview8 = null;
        target.home8 = null;

        // Clearing each listener drops the reference to the activity that the anonymous listener
        // held through that view.
        homeView1.setOnClickListener(null);
        homeView1 = null;
        homeView2.setOnClickListener(null);
        homeView2 = null;
        homeView3.setOnClickListener(null);
        homeView3 = null;
        homeView4.setOnClickListener(null);
        homeView4 = null;
        homeView5.setOnClickListener(null);
        homeView5 = null;
        homeView6.setOnClickListener(null);
        homeView6 = null;
        homeView7.setOnClickListener(null);
        homeView7 = null;
        homeView8.setOnClickListener(null);
        homeView8 = null;
    }
}
