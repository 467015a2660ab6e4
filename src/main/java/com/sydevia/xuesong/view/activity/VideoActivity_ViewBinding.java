/*
 * Connects the four @BindView fields of VideoActivity to views found in a layout, and clears them
 * again on unbind.
 */
package com.sydevia.xuesong.view.activity;

import android.view.SurfaceView;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.sydevia.xuesong.R;
import com.sydevia.xuesong.view.view.loading.LoadingTextView;

public class VideoActivity_ViewBinding implements Unbinder {
  private VideoActivity target;

  /**
   * Each lookup throws if its id is missing or the view has another type, and the message names
   * the field.
   */
  public VideoActivity_ViewBinding(VideoActivity target, View source) {
    this.target = target;

    target.mSurfaceView = Utils.findRequiredViewAsType(source, R.id.surfaceView, "field 'mSurfaceView'", SurfaceView.class);
    target.realplayLoading = Utils.findRequiredViewAsType(source, R.id.realplay_loading, "field 'realplayLoading'", LoadingTextView.class);
    target.realplayLoadingRl = Utils.findRequiredViewAsType(source, R.id.realplay_loading_rl, "field 'realplayLoadingRl'", RelativeLayout.class);
    target.realplayTipTv = Utils.findRequiredViewAsType(source, R.id.realplay_tip_tv, "field 'realplayTipTv'", TextView.class);
  }

  @Override
  public void unbind() {
    VideoActivity target = this.target;
    // A second unbind throws. After the first, target is null and the activity's view fields are
    // null, which VideoActivity's delayed progress runnable checks before use.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mSurfaceView = null;
    target.realplayLoading = null;
    target.realplayLoadingRl = null;
    target.realplayTipTv = null;
  }
}
