/*
 * Binds ProtocolActivity's single WebView field by id and nulls it on unbind. The lookup throws if
 * the id is missing or the view is not that WebView class, and a second unbind throws
 * IllegalStateException.
 */
package com.sydevia.xuesong.view.activity;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.sydevia.xuesong.R;
import com.tencent.smtt.sdk.WebView;

public class ProtocolActivity_ViewBinding implements Unbinder {
  private ProtocolActivity target;

  public ProtocolActivity_ViewBinding(ProtocolActivity target, View source) {
    this.target = target;

    target.webview = Utils.findRequiredViewAsType(source, R.id.webview, "field 'webview'", WebView.class);
  }

  @Override
  public void unbind() {
    ProtocolActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.webview = null;
  }
}
