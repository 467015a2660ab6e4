/*
 * Shows a dialog at the bottom of the screen, as wide as the screen, with a wheel of string values
 * between two labelled text buttons. onCreate copies the values and both labels out of the bundle
 * field. initViews finds the three views, bindData fills and styles them, and setListeners
 * connects the wheel and both buttons to one OnWheelDialogListener. Each user action is reported
 * with the text of the selected entry, found from the wheel's value minus its minimum value.
 */
package com.sydevia.xuesong.view.dialog.wheel_dialog;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.sydevia.xuesong.R;
import com.sydevia.xuesong.util.ResourceUtil;
import com.sydevia.xuesong.util.ScreenUtil;

/**
 * 滚轮弹窗
 */

public class WheelDialogFragment extends BaseDialogFragment implements WheelView.OnValueChangeListener {

  private WheelView wheelView;
  private TextView leftText;
  private TextView rightText;

  private OnWheelDialogListener listener;

  private String[] wheelValues;
  private String leftLabel;
  private String rightLabel;

  @Override
  public void onStart() {
    super.onStart();
    // The width becomes the full screen width. The height already in the window attributes is
    // passed back, so it stays as it was.
    getDialog().getWindow().setGravity(Gravity.BOTTOM);
    getDialog().getWindow().getAttributes().windowAnimations = R.style.Dialog_Animation;
    getDialog().getWindow().setLayout(ScreenUtil.getScreenWidth(context), getDialog().getWindow().getAttributes().height);
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // These keys must match the ones the caller put in the bundle. A missing key gives null, so
    // the wheel or a label would receive null.
    wheelValues = bundle.getStringArray("dialog_wheel");
    leftLabel = bundle.getString("dialog_left");
    rightLabel = bundle.getString("dialog_right");
  }

  @Override
  protected int getLayoutId() {
    return R.layout.view_dialog_wheel;
  }

  @Override
  protected void initViews(View view) {
    leftText = (TextView) view.findViewById(R.id.tv_wheel_dialog_left);
    rightText = (TextView) view.findViewById(R.id.tv_wheel_dialog_right);
    wheelView = (WheelView) view.findViewById(R.id.WheelView_dialog);
  }

  @Override
  protected void bindData() {
    leftText.setText(leftLabel);
    rightText.setText(rightLabel);

    wheelView.setValues(wheelValues);
    wheelView.setWrapSelectorWheel(false);
    wheelView.setDividerColor(ResourceUtil.getColor(R.color.divider_color));
    wheelView.setSelectedTextColor(ResourceUtil.getColor(R.color.colorText));
    wheelView.setNormalTextColor(ResourceUtil.getColor(R.color.normal_text_color));
  }

    @Override
    protected void setListeners() {
        // Each listener call below checks the field at click time and is skipped while no
        // OnWheelDialogListener is set, so setListener can be called before or after the views
        // exist.
        wheelView.setOnValueChangedListener(this);
        leftText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onLeftClick(WheelDialogFragment.this, getSelectedValue());
                }
            }
        });
        rightText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onRightClick(WheelDialogFragment.this, getSelectedValue());
                }
            }
        });
    }

  @Override
  protected void onCancel() {

  }

  /**
   * Turns the wheel's value into an array index by subtracting its minimum: with minimum 0 and
   * value 2, this returns displayedValues[2]. Returns null when the wheel has no displayed values.
   */
  private String getSelectedValue() {
    String[] displayedValues = wheelView.getDisplayedValues();
    if (displayedValues == null) {
      return null;
    } else {
      return displayedValues[wheelView.getValue() - wheelView.getMinValue()];
    }
  }

  @Override
  public void onValueChanged(WheelView wheelInput, int oldVal, int newVal) {
    String[] displayedValues = wheelView.getDisplayedValues();
    if (displayedValues != null && listener != null) {
      listener.onValueSelected(this, displayedValues[newVal - wheelView.getMinValue()]);
    }
  }

  public void setListener(OnWheelDialogListener listener) {
    this.listener = listener;
  }

  /**
   * 滚轮监听
   */
  public interface OnWheelDialogListener {

    // 点击左侧按钮
    void onLeftClick(DialogFragment dialog, String value);

    // 点击右侧按钮
    void onRightClick(DialogFragment dialog, String value);

    // 选中值
    void onValueSelected(DialogFragment dialog, String value);
  }
}
