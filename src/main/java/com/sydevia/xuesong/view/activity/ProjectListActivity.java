/*
 * Shows the menu screen for one project. It receives a SerializableMap under "map" and uses that
 * map's "toolBatTitle" entry as the toolbar title. Each of the seven tiles opens a detail screen,
 * passing either the wrapped SerializableMap or the unwrapped map under "devices". The toolbar
 * scan button starts a zxing CaptureActivity with request code 1. onActivityResult shows the
 * decoded text in a CommonDialog created once in onCreate, and onDialogClick closes that dialog.
 */
package com.sydevia.xuesong.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.sydevia.xuesong.R;
import com.sydevia.xuesong.base.BaseActivity;
import com.sydevia.xuesong.bean.SerializableMap;
import com.sydevia.xuesong.view.dialog.CommonDialog;
import com.uuzuche.lib_zxing.activity.CaptureActivity;

import java.util.List;
import java.util.Map;

public class ProjectListActivity extends BaseActivity implements CommonDialog.CommonDialogListener {
    /**
     * 项目信息布局
     */
    @BindView(R.id.projectInfoLayout)
    LinearLayout projectInfoLayout;
    /**
     * 实时监控布局
     */
    @BindView(R.id.monitoringLayout)
    LinearLayout monitoringLayout;
    /**
     * 云图布局
     */
    @BindView(R.id.cloudPictureLayout)
    LinearLayout cloudPictureLayout;
    /**
     * 数据布局
     */
    @BindView(R.id.dataLayout)
    LinearLayout dataLayout;
    /**
     * 实时曲线布局
     */
    @BindView(R.id.curveLayout)
    LinearLayout curveLayout;
    /**
     * 历史数据布局
     */
    @BindView(R.id.historicalDataLayout)
    RelativeLayout historicalDataLayout;
    /**
     * 警报布局
     */
    @BindView(R.id.alarmLayout)
    LinearLayout alarmLayout;

    /**
     * Both forms are kept: ProjectInfoActivity reads the SerializableMap holder under "map", while
     * the other screens receive the unwrapped map.
     */
    private SerializableMap mapHolder;
    private Map<String,Object> map;
    /**
     * Holds the launching intent; handleClick declares a local of the same name, which hides this
     * field there.
     */
    private Intent intent;
    /**
     * The single dialog instance is reused for every scan result and only re-filled each time.
     */
    private CommonDialog scanResultDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initToolbar();
        setBackIcon(R.drawable.back);
        setViewSize(R.id.toolbarBack, 40, 55);
        intent = getIntent();
        mapHolder = (SerializableMap) intent.getSerializableExtra("map");
        // A missing "map" extra makes this line throw a NullPointerException.
        map=mapHolder.getMap();
        setToolbarTitle((String) map.get("toolBatTitle"));
        setToolbarVisibility(true, false);
        // The order of this id array fixes the positions read from getViews in
        // onActivityResult. Reordering it changes which view each cast there receives.
        scanResultDialog = new CommonDialog(ProjectListActivity.this, R.layout.layout_download_table_dialog, new int[]{
                R.id.doalogName, R.id.resultDelete,R.id.tablePath,R.id.openTable});
        // Registering the activity as listener is what routes dialog taps to onDialogClick.
        scanResultDialog.setDialogListener(this);
        setupViews();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_project_list;
    }

    private void setupViews() {
    }

    @Override
    protected void handleClick(View view) {
        switch (view.getId()) {
            case R.id.toolbarScan:
                Intent intent = new Intent(ProjectListActivity.this, CaptureActivity.class);
                // Request code 1 must match the check in onActivityResult, or the scan result is
                // ignored.
                startActivityForResult(intent, 1);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        //处理扫描结果（在界面上显示）
        if (requestCode == 1) {
            // A scan that returns no data or no extras returns quietly without showing anything.
            if (data == null) {
                return;
            }
            Bundle bundle = data.getExtras();
            if (bundle == null) {
                return;
            }
            // Result type 1 carries decoded text and 2 means decoding failed; any other value is
            // ignored.
            if (bundle.getInt("result_type") == 1) {
                String result = bundle.getString("result_string");
                Toast.makeText(ProjectListActivity.this, "解析结果:" + result, Toast.LENGTH_SHORT).show();
                scanResultDialog.show();
                // Indices 0, 2 and 3 are the title, path text and button; index 1 (resultDelete)
                // is left unchanged here.
                List<View> views = scanResultDialog.getViews();
                TextView dialogName = (TextView) views.get(0);
                TextView tablePath = (TextView) views.get(2);
                Button openTable = (Button) views.get(3);
                dialogName.setText("扫描结果");
                tablePath.setText(result);
                openTable.setText("确定");

            } else if (bundle.getInt("result_type") == 2) {
                Toast.makeText(ProjectListActivity.this, "解析失败", Toast.LENGTH_SHORT).show();

            }
        }
    }


    @Override
    protected void onRightClick() {

    }

    /**
     * The ids listed here decide which tiles the generated binding routes to this method.
     */
    @OnClick({R.id.projectInfoLayout, R.id.monitoringLayout, R.id.cloudPictureLayout, R.id.dataLayout, R.id.curveLayout, R.id.historicalDataLayout, R.id.alarmLayout})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.projectInfoLayout:
                // Passes the holder itself because ProjectInfoActivity reads it back as a
                // SerializableMap under "map".
                openActivityWithSerializable(ProjectListActivity.this, ProjectInfoActivity.class,"map",mapHolder);
                break;
            case R.id.monitoringLayout:
                // The remaining tiles all pass the same unwrapped map under "devices" and differ
                // only in the target activity.
                openActivityWithBundle(ProjectListActivity.this, SurveillanceVideoActivity.class,"devices",map);
                break;
            case R.id.cloudPictureLayout:
                openActivityWithBundle(ProjectListActivity.this, CloudPictureListActivity.class,"devices",map);
                break;
            case R.id.dataLayout:
                openActivityWithBundle(ProjectListActivity.this, DataActivity.class,"devices",map);
                break;
            case R.id.curveLayout:
                openActivityWithBundle(ProjectListActivity.this, RealTimeCurveActivity.class,"devices",map);
                break;
            case R.id.historicalDataLayout:
                openActivityWithBundle(ProjectListActivity.this, HistoricalDataListActivity.class,"devices",map);
                break;
            case R.id.alarmLayout:
                openActivityWithBundle(ProjectListActivity.this, AlarmActivity.class,"devices",map);
                break;

        }
    }

    @Override
    public void onDialogClick(CommonDialog commonDialog, View view) {
        switch (view.getId()) {
            case R.id.openTable:

                if (scanResultDialog != null) {
                    scanResultDialog.dismiss();
                }
                break;
            case R.id.resultDelete:
                if (scanResultDialog != null) {
                    scanResultDialog.dismiss();
                }
                break;
        }
    }
}
