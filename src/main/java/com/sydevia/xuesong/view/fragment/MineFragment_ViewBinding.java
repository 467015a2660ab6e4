/*
 * Connects a MineFragment to its inflated layout. The constructor looks up the exit-login layout,
 * head picture, company name and telephone views into the fragment's fields, and routes clicks on
 * the exit-login and about layouts to onViewClicked. unbind undoes all of this in one pass.
 * Because it clears the target first, a second call throws IllegalStateException.
 */
package com.sydevia.xuesong.view.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.sydevia.xuesong.R;

public class MineFragment_ViewBinding implements Unbinder {
  /**
   * Kept so that unbind can remove the click listener from the same view it was set on.
   */
  private View exitLoginView;

  private View aboutView;

  private MineFragment target;

  public MineFragment_ViewBinding(final MineFragment target, View source) {
    this.target = target;

    View view;
    // The quoted text names the field and method that need this view, and appears in the error
    // raised when the layout lacks the id.
    view = Utils.findRequiredView(source, R.id.exitLoginLinearLayout, "field 'exitLoginLinearLayout' and method 'onViewClicked'");
    target.exitLoginLinearLayout = Utils.castView(view, R.id.exitLoginLinearLayout, "field 'exitLoginLinearLayout'", LinearLayout.class);
    exitLoginView = view;
    // The debouncing listener drops clicks that repeat in quick succession, so a fast double tap
    // reaches onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.headPicture = Utils.findRequiredViewAsType(source, R.id.headPicture, "field 'headPicture'", ImageView.class);
    target.companyName = Utils.findRequiredViewAsType(source, R.id.companyName, "field 'companyName'", TextView.class);
    target.telephone = Utils.findRequiredViewAsType(source, R.id.telephone, "field 'telephone'", TextView.class);
    view = Utils.findRequiredView(source, R.id.aboutLinearLayout, "method 'onViewClicked'");
    aboutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
  }

  @Override
  public void unbind() {
    MineFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.exitLoginLinearLayout = null;
    target.headPicture = null;
    target.companyName = null;
    target.telephone = null;

    exitLoginView.setOnClickListener(null);
    exitLoginView = null;
    aboutView.setOnClickListener(null);
    aboutView = null;
  }
}
