/*
 * Shows the details of one project received from the launching screen. onCreate sets up the
 * toolbar through BaseActivity helpers and then calls bindProjectInfo. That method unwraps the
 * SerializableMap passed under "map", reads the nested "project" map and its optional "user" map,
 * and writes the values into the bound TextViews. Numeric values arrive as Double and are
 * converted to integers before display.
 */
package com.sydevia.xuesong.view.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import com.sydevia.xuesong.R;
import com.sydevia.xuesong.base.BaseActivity;
import com.sydevia.xuesong.bean.SerializableMap;
import com.sydevia.xuesong.util.NumberUtil;

import java.util.Map;

public class ProjectInfoActivity extends BaseActivity {

    @BindView(R.id.projectInfoValue)
    TextView projectInfoValue;
    @BindView(R.id.projectAddressValue)
    TextView projectAddressValue;
    @BindView(R.id.projectStatusValue)
    TextView projectStatusValue;
    @BindView(R.id.projectPrincipalValue)
    TextView projectPrincipalValue;
    @BindView(R.id.projectPhoneValue)
    TextView projectPhoneValue;
    @BindView(R.id.projectDevicesNumberValue)
    TextView projectDevicesNumberValue;
    @BindView(R.id.projectDevicesOnlineNumberValue)
    TextView projectDevicesOnlineNumberValue;
    @BindView(R.id.projectDevicesOffLineNumberValue)
    TextView projectDevicesOffLineNumberValue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initToolbar();
        setBackIcon(R.drawable.back);
        setToolbarTitle(getString(R.string.project_info));
        setToolbarVisibility(true, false);
        setViewSize(R.id.toolbarBack, 40, 55);
        bindProjectInfo();
    }

    /**
     * This screen has no click or right-toolbar action, so both hooks stay empty.
     */
    @Override
    protected void handleClick(View view) {

    }

    /**
     * 绑定项目信息
     */
    private void bindProjectInfo() {
        // Nothing here checks for missing data: an absent "map" extra, "project" entry or wrongly
        // typed value ends in a NullPointerException or ClassCastException.
        SerializableMap mapHolder = (SerializableMap) getIntent().getSerializableExtra("map");
        Map<String,Object> map=mapHolder.getMap();
        Map<String,Object> project= (Map<String, Object>) map.get("project");
        Map<String,Object> user= (Map<String, Object>) project.get("user");

        projectInfoValue.setText((String) project.get("projectName"));
        String projectProvince = (String) project.get("projectProvince");
        Object projectCity = project.get("projectCity");
        Object projectRegion = project.get("projectRegion");
        Object projectCounty = project.get("projectCounty");
        Object projectAddress = project.get("projectAddress");
        // String concatenation turns any absent part into the text "null"; a province "A" with no
        // city gives "Anull" followed by the remaining parts.
        String totalAddress = projectProvince + projectCity + projectRegion + projectCounty + projectAddress;
        projectAddressValue.setSelected(true);
        projectAddressValue.setText(totalAddress);

        // The status is stored as a Double, so 2.0 becomes 2 and shows "运行"; a missing entry
        // throws on intValue.
        int projectStatus=((Double) project.get("projectStatus")).intValue();
        projectStatusValue.setText(getStatusText(projectStatus));
        // A project without a "user" map shows "无" for both the principal and the phone.
        projectPrincipalValue.setText(user!=null? (String) user.get("userName") : "无");
        projectPhoneValue.setText(user!=null? (String) user.get("userPhone") : "无");
        // The counts pass through NumberUtil.toInteger rather than String.valueOf on the Double,
        // which would display 12.0 instead of a whole number.
        projectDevicesNumberValue.setText(String.valueOf(NumberUtil.toInteger((Double) project.get("deviceNum"))));
        projectDevicesOnlineNumberValue.setText(NumberUtil.toInteger((Double) project.get("onlineNum")).toString());
        projectDevicesOffLineNumberValue.setText(String.valueOf(NumberUtil.toInteger((Double) project.get("offlineNum"))));

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_project_info;
    }

    @Override
    protected void onRightClick() {

    }
    /**
     * Only 1 to 4 have labels; any other status returns null, which leaves the status field blank.
     */
    public String getStatusText(int status) {
        String statusText = null;
        // 项目状态(1:试用,2:运行,3:停用,4:完成)
        switch (status) {
            case 1:
                statusText = "试用";
                break;
            case 2:
                statusText = "运行";
                break;
            case 3:
                statusText = "停用";
                break;
            case 4:
                statusText = "完成";
                break;
        }
        return statusText;
    }
}
