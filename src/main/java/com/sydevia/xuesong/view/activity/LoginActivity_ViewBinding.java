/*
 * Connects a LoginActivity to the views in its inflated layout and routes their taps to the
 * activity's handlers. The constructor finds each view by id in the given source view, casts it to
 * its field's type, and stores it in the activity's field. For each clickable view it also keeps a
 * private reference and installs a debouncing listener that calls onClick, or onViewClicked for
 * getCode. unbind undoes both steps and may run only once per binding.
 */
package com.sydevia.xuesong.view.activity;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.sydevia.xuesong.R;
import com.sydevia.xuesong.view.view.MyEditText;

public class LoginActivity_ViewBinding implements Unbinder {
  /**
   * Holds the activity until unbind; a null value marks the bindings as cleared, which is why a
   * second unbind throws.
   */
  private LoginActivity target;

  /**
   * These private View references exist only so unbind can detach the listeners it installed, even
   * after the activity's own fields have been nulled.
   */
  private View viewLogin;

  private View viewForgetPassword;

  private View viewGetCode;

  private View viewSelectedImg;

  private View viewProtocolText1;

  private View viewProtocolText;

  private View viewProtocolText2;

  public LoginActivity_ViewBinding(final LoginActivity target, View source) {
    this.target = target;

    View view;
    // ButterKnife's required lookups fail with an exception when the id is absent from source or
    // the view has another type; the quoted description names the field in that error.
    target.username = Utils.findRequiredViewAsType(source, R.id.username, "field 'username'", EditText.class);
    target.password = Utils.findRequiredViewAsType(source, R.id.password, "field 'password'", EditText.class);
    // The view is found and cast in separate steps because the same instance both fills the field
    // and receives a listener.
    view = Utils.findRequiredView(source, R.id.login, "field 'login' and method 'onClick'");
    target.login = Utils.castView(view, R.id.login, "field 'login'", Button.class);
    viewLogin = view;
    // The debouncing listener suppresses repeated taps that arrive before it re-enables, so a
    // quick double tap reaches onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.linearlayoutCode = Utils.findRequiredViewAsType(source, R.id.linearlayout_code, "field 'linearlayoutCode'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.forgetPassword, "field 'forgetPassword' and method 'onClick'");
    target.forgetPassword = Utils.castView(view, R.id.forgetPassword, "field 'forgetPassword'", TextView.class);
    viewForgetPassword = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.codeLineView = Utils.findRequiredView(source, R.id.codeLineView, "field 'codeLineView'");
    // Unlike the other clickable views, getCode forwards to onViewClicked, so its handling lives
    // in a different activity method.
    view = Utils.findRequiredView(source, R.id.getCode, "field 'getCode' and method 'onViewClicked'");
    target.getCode = Utils.castView(view, R.id.getCode, "field 'getCode'", TextView.class);
    viewGetCode = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.code = Utils.findRequiredViewAsType(source, R.id.code, "field 'code'", MyEditText.class);
    view = Utils.findRequiredView(source, R.id.selectedImg, "field 'selectedImg' and method 'onClick'");
    target.selectedImg = Utils.castView(view, R.id.selectedImg, "field 'selectedImg'", ImageView.class);
    viewSelectedImg = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.confirmPassword = Utils.findRequiredViewAsType(source, R.id.confirmPassword, "field 'confirmPassword'", MyEditText.class);
    target.protocolLayout = Utils.findRequiredViewAsType(source, R.id.protocolLayout, "field 'protocolLayout'", LinearLayout.class);
    // protocolText1, protocolText and protocolText2 have no activity field; the private reference
    // is the only handle kept on them, and all three share onClick.
    view = Utils.findRequiredView(source, R.id.protocolText1, "method 'onClick'");
    viewProtocolText1 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.protocolText, "method 'onClick'");
    viewProtocolText = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.protocolText2, "method 'onClick'");
    viewProtocolText2 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  public void unbind() {
    LoginActivity target = this.target;
    // Reading and nulling target before any other work makes a repeated unbind fail at once
    // instead of nulling fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.username = null;
    target.password = null;
    target.login = null;
    target.linearlayoutCode = null;
    target.forgetPassword = null;
    target.codeLineView = null;
    target.getCode = null;
    target.code = null;
    target.selectedImg = null;
    target.confirmPassword = null;
    target.protocolLayout = null;

    // Listeners are removed through the saved references because the activity's fields were
    // already cleared above, and the protocol text views never had fields.
    viewLogin.setOnClickListener(null);
    viewLogin = null;
    viewForgetPassword.setOnClickListener(null);
    viewForgetPassword = null;
    viewGetCode.setOnClickListener(null);
    viewGetCode = null;
    viewSelectedImg.setOnClickListener(null);
    viewSelectedImg = null;
    viewProtocolText1.setOnClickListener(null);
    viewProtocolText1 = null;
    viewProtocolText.setOnClickListener(null);
    viewProtocolText = null;
    viewProtocolText2.setOnClickListener(null);
    viewProtocolText2 = null;
  }
}
