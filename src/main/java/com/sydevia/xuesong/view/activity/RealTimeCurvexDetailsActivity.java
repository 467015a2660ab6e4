/*
 * Charts one device's readings by parameter. onCreate reads the device row from the "map" extra,
 * then starts loadDeviceData and connectMqtt together. The first record's "data" entries give the
 * parameter names for the wheel dialog and, by substring match, the lines drawn for the selected
 * one. Unconfigured lines are skipped. Message 101 makes ChartHandler build a new chart manager,
 * replay every stored record and open the receiving gate. Until that gate opens, MQTT events are
 * dropped. Choosing another parameter recomputes lineNames and sends 101 again. onDestroy
 * disconnects the client by its clientId and drops queued work.
 */
package com.sydevia.xuesong.view.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.DialogFragment;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.github.mikephil.charting.charts.LineChart;
import com.sydevia.xuesong.R;
import com.sydevia.xuesong.base.BaseActivity;
import com.sydevia.xuesong.bean.HomeBean;
import com.sydevia.xuesong.bean.SerializableMap;
import com.sydevia.xuesong.chart.MarkInfo;
import com.sydevia.xuesong.chart.manager.DynamicLineChartManager;
import com.sydevia.xuesong.mqtt.client.MqttClient;
import com.sydevia.xuesong.mqtt.client.PushCallback;
import com.sydevia.xuesong.mqtt.config.MqttConfig;
import com.sydevia.xuesong.mqtt.manager.MqttConnectionManager;
import com.sydevia.xuesong.util.JsonUtil;
import com.sydevia.xuesong.util.ListUtil;
import com.sydevia.xuesong.util.ThreadUtil;
import com.sydevia.xuesong.view.dialog.wheel_dialog.WheelDialogFragment;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

import org.eclipse.paho.client.mqttv3.MqttException;
import org.eclipse.paho.client.mqttv3.MqttMessage;

/**
 * Chart of one device's readings. Initial records come from getRealtimeData, then each MQTT
 * message is appended to them and plotted.
 */
public class RealTimeCurvexDetailsActivity extends BaseActivity implements MarkInfo {
    private String clientId;

    /**
     * Events are handled only once receiving is true; anything arriving before the first chart
     * build is discarded, not buffered.
     */
    PushCallback mqttCallback = new PushCallback() {
        @Override
        public void messageArrived(String topic, MqttMessage message) {
            Log.i("xuesong_RealTimeCurvex", "messageArrived: 收到mqtt");
            if (receiving) {
                Log.i("xuesong_RealTimeCurvex", "messageArrived: 收到mqtt111111");
                byte[] msg = message.getPayload();
                // The payload is decoded with the platform default charset and parsed as a JSON
                // object into a map shaped like the records from getRealtimeData.
                String str = new String(msg);
                final Map<String, Object> event = JsonUtil.fromJsonToMap(str);
                // Live events are kept in dataRecords, so a rebuild after a curve change replays
                // them together with the initial records. Both happen on the main thread through
                // handler, so an event never meets a rebuild halfway.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        dataRecords.add(event);
                        chartHelper.addEntry(event, selectedCurve, loadingDialog);
                    }
                });
            }
        }
    };
    private MqttClient mqttClient;
    @BindView(R.id.linechart)
    LineChart linechart;
    @BindView(R.id.curveName)
    TextView curveName;
    @BindView(R.id.curveNameLine)
    TextView curveNameLine;
    @BindView(R.id.powerText)
    TextView powerText;
    @BindView(R.id.timeFlag)
    TextView timeFlag;
    @BindView(R.id.isExist)
    TextView isExist;
    /**
     * One queue carries both the 101 rebuild messages and the runnables posted by mqttCallback, so
     * they run one at a time on the main thread.
     */
    private ChartHandler handler = new ChartHandler();
    /**
     * Line names whose lineName contains selectedCurve; the chart manager gets one line per entry,
     * in this order.
     */
    private List<String> lineNames = new ArrayList<>();
    private List<Integer> lineIndexes = new ArrayList<>();
    /**
     * Each rebuild appends one random colour per entry in lineNames.
     */
    private List<Integer> colorList = new ArrayList<>();
    private DynamicLineChartManager chartHelper;
    /**
     * Parameter names offered in the wheel dialog, made distinct after the initial scan.
     */
    private List<String> paramNames = new ArrayList<>();
    /**
     * Set by ChartHandler after a build with records; it gates mqttCallback and is never reset
     * here.
     */
    private boolean receiving = false;
    /**
     * Matched against lineName with contains, so a name that occurs inside another line's name
     * also selects that line.
     */
    private String selectedCurve = "";
    @BindView(R.id.curvexLayout)
    LinearLayout curvexLayout;
    /**
     * Null until the first response, and set back to null when every line is unconfigured; in both
     * cases ChartHandler shows the no-data state.
     */
    private List<Map<String, Object>> dataRecords = null;
    private String deviceCode;

    private Integer deviceId;
    /**
     * Counts unconfigured entries in the first record so the scan can tell when every entry was
     * one.
     */
    private int unconfiguredCount = 0;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_real_time_curvex_details;
    }

    @Override
    protected void handleClick(View view) {

    }

    @Override
    protected void onRightClick() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initToolbar();
        setToolbarVisibility(true, false);
        setBackIcon(R.drawable.back);
        setToolbarTitle(getString(R.string.curve));
        setViewSize(R.id.toolbarBack, 40, 55);
        // The "map" extra must be a SerializableMap with a numeric deviceId (a Double, here
        // truncated to int) and a String deviceCode.
        SerializableMap serializableMap = (SerializableMap) getIntent().getSerializableExtra("map");
        Map<String, Object> map = serializableMap.getMap();
        deviceId = ((Double) map.get("deviceId")).intValue();
        deviceCode = (String) map.get("deviceCode");
        // The two start independently; live events that come before the records are charted are
        // lost to the receiving gate.
        loadDeviceData();
        connectMqtt();
    }

    /**
     * Shows a non-cancelable wheel of paramNames; only the right button changes the curve,
     * updating both labels and selectedCurve. It then shows the loading dialog and has ThreadUtil
     * run updateCurveLines after 100 ms. The chart work itself happens when the resulting 101
     * message reaches ChartHandler.
     */
    private void showWheelDialog() {
        Bundle bundle = new Bundle();
        bundle.putBoolean("dialog_back", false);
        bundle.putBoolean("dialog_cancelable", false);
        bundle.putBoolean("dialog_cancelable_touch_out_side", false);
        bundle.putString("dialog_left", "取消");
        bundle.putString("dialog_right", "确定");
        bundle.putStringArray("dialog_wheel", ListUtil.toStringArray(paramNames));
        WheelDialogFragment wheelDialogFragment = (WheelDialogFragment) WheelDialogFragment
                .newInstance(WheelDialogFragment.class, bundle);
        wheelDialogFragment.setListener(new WheelDialogFragment.OnWheelDialogListener() {
            @Override
            public void onValueSelected(DialogFragment dialogFragment, String str) {
            }

            @Override
            public void onLeftClick(DialogFragment dialogFragment, String str) {
                dialogFragment.dismiss();
            }

            @Override
            public void onRightClick(DialogFragment dialogFragment, String str) {
                dialogFragment.dismiss();
                curveName.setText(str);
                selectedCurve = str;
                curveNameLine.setText(selectedCurve);
                loadingDialog.show();
                ThreadUtil.schedule(new Runnable() {
                    @Override
                    public void run() {
                        updateCurveLines();
                    }
                }, 100L);

            }
        });
        wheelDialogFragment.show(getSupportFragmentManager(), "");
    }

    /**
     * Requests the records for this single device code; a success stores them in dataRecords,
     * derives the parameter and line lists from the first record and sends 101.
     */
    private void loadDeviceData() {
        loadingDialog.show();
        apiService.getRealtimeData(Collections.singletonList(deviceCode)).enqueue(new Callback<HomeBean>() {
            @Override
            public void onResponse(Call<HomeBean> call, Response<HomeBean> response) {
                HomeBean homeBean = response.body();
                if ("0000".equals(homeBean.getCode())) {
                    dataRecords = (List<Map<String, Object>>) homeBean.getDetail();
                    // No records means no 101 message, so no chart is built, receiving stays false
                    // and later MQTT events are ignored.
                    if (dataRecords == null || dataRecords.size() == 0) {
                        loadingDialog.cancel();
                        curvexLayout.setClickable(false);
                        curvexLayout.setFocusable(false);
                        curveName.setText("暂无数据");
                        linechart.setVisibility(View.VISIBLE);
                        linechart.setNoDataText("暂无数据");
                    } else {
                        // Only the first record's "data" map defines the lines; each value is a
                        // map carrying at least "lineName" and "paramName".
                        Map<String, Object> data = (Map<String, Object>) dataRecords.get(0).get("data");
                        boolean isFirst = true;
                        for (Map.Entry<String, Object> entry : data.entrySet()) {
                            Map<String, Object> map = (Map<String, Object>) entry.getValue();
                            String lineName = (String) map.get("lineName");
                            // unconfigured lines are only counted; if every line is unconfigured there is nothing to plot
                            if (lineName.contains("未接配")) {
                                unconfiguredCount++;
                                // With 3 entries all unconfigured, the count reaches 3 on the
                                // third, dataRecords becomes null and the 101 sent below shows no
                                // data; with 1 of 3, it stays below 3 and only the notice is set.
                                if (unconfiguredCount == data.size()) {
                                    unconfiguredCount = 0;
                                    dataRecords = null;
                                    curvexLayout.setClickable(false);
                                    curvexLayout.setFocusable(false);
                                    curveName.setText("未接配");
                                }else {
                                    isExist.setText("此设备有未接配线路");
                                }
                                continue;
                            }
                            String paramName = (String) map.get("paramName");
                            paramNames.add(paramName);
                            // The first configured entry's paramName becomes the default curve, so
                            // the containment test below already filters by it from this entry on.
                            if (isFirst) {
                                isFirst = false;
                                selectedCurve = (String) map.get("paramName");
                                curveName.setText(selectedCurve);
                                curveNameLine.setText(selectedCurve);
                            }
                            if (lineName.contains(selectedCurve)) {
                                lineNames.add(lineName);
                            }
                        }
                        // Several lines can share one paramName, so duplicates are removed before
                        // the wheel is shown.
                        paramNames = ListUtil.removeDuplicates(paramNames);
                        Message msg = Message.obtain();
                        msg.what = 101;
                        handler.sendMessage(msg);
                    }
                } else {
                    loadingDialog.cancel();
                    curvexLayout.setClickable(false);
                    curvexLayout.setFocusable(false);
                    Toast.makeText(RealTimeCurvexDetailsActivity.this, homeBean.getMsg() + "", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<HomeBean> call, Throwable t) {
                loadingDialog.cancel();
                curvexLayout.setClickable(false);
                curvexLayout.setFocusable(false);
            }
        });
    }

    /**
     * Rebuilds lineNames for the new selectedCurve from the first record, applying only the
     * containment test, then sends 101 so ChartHandler replays all stored records with the new
     * line set.
     */
    private void updateCurveLines() {
        lineNames.clear();
        Map<String, Object> data = (Map<String, Object>) dataRecords.get(0).get("data");
        for (Map.Entry<String, Object> entry : data.entrySet()) {
            Map<String, Object> map = (Map<String, Object>) entry.getValue();
            String lineName = (String) map.get("lineName");
            if (lineName.contains(selectedCurve)) {
                lineNames.add(lineName);
            }
        }
        Message msg = Message.obtain();
        msg.what = 101;
        handler.sendMessage(msg);
    }


    private void connectMqtt() {
        // This random clientId is the key for createConnection and for disconnect in onDestroy,
        // and the client id the broker sees. The config's client id set below is the device's
        // topic, which MqttClient subscribes to.
        clientId = UUID.randomUUID().toString();
        MqttConfig config = new MqttConfig();
        config.setServerUri("ssl://broker.example:8883");
        config.setUserName("admin");
        config.setPassword("YOUR_MQTT_PASSWORD");
        config.setClientId("lcgh/application/device/" + deviceCode);
        config.setWillTopic("cloud/mqtt/vending/machine/sub/device/" + deviceCode);
        config.setQos(2);
        config.setConnectionTimeout(30);
        config.setKeepAliveInterval(60);
        config.setCleanSession(true);
        config.setAutomaticReconnect(true);
        config.setMaxInflight(20);
        // mqttCallback receives every message for this connection and applies the receiving gate.
        config.setCallback(mqttCallback);
        try {
            // If creation throws, the exception is only printed and mqttClient stays null.
            mqttClient = MqttConnectionManager.createConnection(clientId, config);
        } catch (MqttException e) {
            e.printStackTrace();
        }
    }

    @OnClick({R.id.curvexLayout})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.curvexLayout:
                showWheelDialog();
                break;
        }
    }

    /**
     * Handles message 101: with records it shows the chart, builds a new DynamicLineChartManager
     * for the current lineNames, replays dataRecords through addEntry and opens the receiving
     * gate; without records it shows the no-data state.
     */
    private class ChartHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 101) {
                // Dropping the previous manager makes the null check below always true, so every
                // 101 starts a fresh chart.
                chartHelper = null;
                if (dataRecords != null) {
                    linechart.setVisibility(View.VISIBLE);
                    powerText.setVisibility(View.VISIBLE);
                    timeFlag.setVisibility(View.VISIBLE);
                    for (int i = 0; i < lineNames.size(); i++) {
                        colorList.add(randomColor());
                    }
                    if (chartHelper == null) {
                        Log.i("xuesong_RealTimeCurvex", "handleMessage: nameList" + lineNames.size());
                        Log.i("xuesong_RealTimeCurvex", "handleMessage: colorLists" + colorList.size());
                        chartHelper = new DynamicLineChartManager(linechart, lineNames, colorList);
                        chartHelper.showMarker(RealTimeCurvexDetailsActivity.this, RealTimeCurvexDetailsActivity.this, "");
                    }
                    // A failing replay stops at the failing record and cancels the loading dialog,
                    // but receiving is still set to true below.
                    try {
                        for (int i = 0; i < dataRecords.size(); i++) {
                            Map<String, Object> map = dataRecords.get(i);
                            chartHelper.addEntry(map, selectedCurve, loadingDialog);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        loadingDialog.cancel();
                    }
                    receiving = true;
                } else {
                    loadingDialog.cancel();
                    linechart.setVisibility(View.VISIBLE);
                    linechart.setNoDataText("暂无数据");
                    // With nothing to plot, powerText and timeFlag stay hidden.
                    powerText.setVisibility(View.GONE);
                    timeFlag.setVisibility(View.GONE);
                }
            }

        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            // clientId is the key the connection was created under in connectMqtt.
            MqttConnectionManager.disconnect(clientId);
        } catch (MqttException e) {
            e.printStackTrace();
        }
        // With the client gone no more live events arrive, so dropping the queued rebuilds and
        // events keeps either from touching views after destroy.
        handler.removeCallbacksAndMessages(null);
        // The chart manager is released and dropped last, after no more queued work can reach it.
        if (chartHelper != null) {
            chartHelper.release();
            chartHelper = null;
        }
    }

    /**
     * 获取随机颜色
     */
    public int randomColor() {
        // random RGB with full alpha
        int color = new Random().nextInt(16777215) | 0xff000000;
        Log.i("xuesong_RealTimeCurvex", "getRandColor: " + color);
        return color;
    }
}
