/*
 * Fills ProjectInfoActivity's eight TextView fields by looking up their ids in the source view,
 * and sets them back to null on unbind. No listeners are installed, so unbind only clears fields.
 */
package com.sydevia.xuesong.view.activity;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.sydevia.xuesong.R;

public class ProjectInfoActivity_ViewBinding implements Unbinder {
  private ProjectInfoActivity target;

  public ProjectInfoActivity_ViewBinding(ProjectInfoActivity target, View source) {
    this.target = target;

    // Each lookup fails with an exception if the id is missing from the layout or the view is not
    // a TextView; the quoted description names the field in that error.
    target.projectInfoValue = Utils.findRequiredViewAsType(source, R.id.projectInfoValue, "field 'projectInfoValue'", TextView.class);
    target.projectAddressValue = Utils.findRequiredViewAsType(source, R.id.projectAddressValue, "field 'projectAddressValue'", TextView.class);
    target.projectStatusValue = Utils.findRequiredViewAsType(source, R.id.projectStatusValue, "field 'projectStatusValue'", TextView.class);
    target.projectPrincipalValue = Utils.findRequiredViewAsType(source, R.id.projectPrincipalValue, "field 'projectPrincipalValue'", TextView.class);
    target.projectPhoneValue = Utils.findRequiredViewAsType(source, R.id.projectPhoneValue, "field 'projectPhoneValue'", TextView.class);
    target.projectDevicesNumberValue = Utils.findRequiredViewAsType(source, R.id.projectDevicesNumberValue, "field 'projectDevicesNumberValue'", TextView.class);
    target.projectDevicesOnlineNumberValue = Utils.findRequiredViewAsType(source, R.id.projectDevicesOnlineNumberValue, "field 'projectDevicesOnlineNumberValue'", TextView.class);
    target.projectDevicesOffLineNumberValue = Utils.findRequiredViewAsType(source, R.id.projectDevicesOffLineNumberValue, "field 'projectDevicesOffLineNumberValue'", TextView.class);
  }

  @Override
  public void unbind() {
    ProjectInfoActivity target = this.target;
    // Nulling target first means a second unbind throws instead of running again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.projectInfoValue = null;
    target.projectAddressValue = null;
    target.projectStatusValue = null;
    target.projectPrincipalValue = null;
    target.projectPhoneValue = null;
    target.projectDevicesNumberValue = null;
    target.projectDevicesOnlineNumberValue = null;
    target.projectDevicesOffLineNumberValue = null;
  }
}
