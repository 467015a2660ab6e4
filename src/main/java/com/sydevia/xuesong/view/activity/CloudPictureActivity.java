/*
 * Shows a device's electrical readings as a vertical list and offers camera viewing and, when
 * allowed, a password-checked reset. The device map in the launching Intent supplies deviceId and
 * deviceCode. onCreate requests a first snapshot over REST and opens an MQTT connection whose
 * pushes reach mqttCallback. Both sources post a MSG_MQTT message to the single MessageHandler,
 * which rebuilds the shared dataList from the payload's model id and refreshes the adapter. The
 * camera request posts MSG_PROMPT to the same handler, which either opens VideoActivity or shows a
 * toast, and onDestroy closes the connection by the random clientId made in initMqtt.
 */
package com.sydevia.xuesong.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.sydevia.xuesong.R;
import com.sydevia.xuesong.mqtt.client.MqttClient;
import com.sydevia.xuesong.mqtt.client.PushCallback;
import com.sydevia.xuesong.mqtt.config.MqttConfig;
import com.sydevia.xuesong.mqtt.manager.MqttConnectionManager;
import com.sydevia.xuesong.base.BaseActivity;
import com.sydevia.xuesong.util.JsonUtil;
import com.sydevia.xuesong.util.NumberUtil;
import com.sydevia.xuesong.util.SpUtil;
import com.sydevia.xuesong.util.ThreadUtil;
import com.sydevia.xuesong.bean.DataBean;
import com.sydevia.xuesong.bean.HomeBean;
import com.sydevia.xuesong.bean.SerializableMap;
import com.sydevia.xuesong.view.adapter.CloudPictureAdapter;
import com.sydevia.xuesong.view.dialog.CommonDialog;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.eclipse.paho.client.mqttv3.MqttException;
import org.eclipse.paho.client.mqttv3.MqttMessage;

/**
 * 云端画像：展示设备用电数据，支持复位和视频监控
 */
public class CloudPictureActivity extends BaseActivity implements
        CommonDialog.CommonDialogListener {
    @BindView(R.id.recycleView)
    RecyclerView recycleView;
    @BindView(R.id.restoration)
    Button restoration;
    @BindView(R.id.switchProtect)
    TextView switchProtect;
    /**
     * Reset confirmation dialog; its getViews list supplies the title text and the password field
     * read in onViewClicked.
     */
    private CommonDialog resetDialog;
    private MqttClient mqttClient;
    /**
     * Key under which MqttConnectionManager keeps this screen's connection; onDestroy passes the
     * same value to disconnect, and it differs from the client id put in MqttConfig.
     */
    private String clientId;
    private String deviceCode;
    /**
     * Rows shown by the RecyclerView; each MSG_MQTT message clears and refills this same list
     * instance, which the adapter also holds.
     */
    private List<DataBean> dataList = new ArrayList<>();
    private CloudPictureAdapter dataAdapter;
    /**
     * Comes from the Intent's "map" extra; its numbers are Doubles, hence the Double casts below.
     */
    private Map<String, Object> deviceParams;
    private Integer deviceId;
    /**
     * Created while the activity is constructed on the main thread, so messages posted from the
     * MQTT callback or Retrofit callbacks are handled on the UI thread.
     */
    private MessageHandler handler = new MessageHandler();
    /**
     * Assigned only when the reset dialog is opened, so resetDevice must not run before
     * onViewClicked has handled the restoration button.
     */
    private EditText passwordEdit;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_cloud_picture;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initToolbar();
        setBackIcon(R.drawable.back);
        setToolbarTitle(getString(R.string.cloud_picture));
        setToolbarVisibility(true, false);
        setViewSize(R.id.toolbarBack, 40, 55);
        //参数传递
        Intent intent = getIntent();
        // Precondition: the launcher puts a SerializableMap under key "map" holding "deviceId" and
        // "deviceCode".
        SerializableMap serializableMap = (SerializableMap) intent.getSerializableExtra("map");
        deviceParams = serializableMap.getMap();
        // deviceId arrives as a Double, e.g. 12.0 becomes 12; it is used only for the camera
        // lookup, while deviceCode keys the realtime request, the reset call and the MQTT
        // settings.
        deviceId = ((Double) deviceParams.get("deviceId")).intValue();
        deviceCode = (String) deviceParams.get("deviceCode");
        // initViews runs before initMqtt, so deviceCode is already set when the MQTT client id and
        // will topic are built from it.
        initViews();
        initMqtt();
        //检查是否允许复位电源
        boolean flag = (Boolean) SpUtil.get(this, "allowReset", false);
        if (flag) {
            restoration.setVisibility(View.VISIBLE);
            switchProtect.setVisibility(View.INVISIBLE);
        } else {
            restoration.setVisibility(View.INVISIBLE);
            switchProtect.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Builds this device's connection settings and registers mqttCallback; on MqttException only
     * the stack trace is printed, so no pushes arrive and the screen keeps whatever the REST
     * snapshot showed.
     */
    private void initMqtt() {
        clientId = UUID.randomUUID().toString();
        MqttConfig mqttConfig = new MqttConfig();
        mqttConfig.setServerUri("ssl://broker.example:8883");
        mqttConfig.setUserName("admin");
        mqttConfig.setPassword("YOUR_MQTT_PASSWORD");
        mqttConfig.setClientId("lcgh/application/device/" + deviceCode);
        mqttConfig.setWillTopic("cloud/mqtt/vending/machine/sub/device/" + deviceCode);
        mqttConfig.setQos(2);
        mqttConfig.setConnectionTimeout(30);
        mqttConfig.setKeepAliveInterval(60);
        mqttConfig.setCleanSession(true);
        mqttConfig.setAutomaticReconnect(true);
        mqttConfig.setMaxInflight(20);
        mqttConfig.setCallback(mqttCallback);
        try {
            mqttClient = MqttConnectionManager.createConnection(clientId, mqttConfig);
        } catch (MqttException e) {
            e.printStackTrace();
        }
    }

    /**
     * Only parses and forwards the message; the list itself is rebuilt in handleMessage. A payload
     * that JsonUtil cannot turn into a map throws a RuntimeException, is logged and dropped, and
     * leaves the current rows unchanged.
     */
    PushCallback mqttCallback = new PushCallback() {
        @Override
        public void messageArrived(String topic, MqttMessage mqttMessage) {
            Log.i("xuesong_CloudPictureActivity", "messageArrived: 收到mqtt");
            byte[] payload = mqttMessage.getPayload();
            // new String(byte[]) decodes with the platform default charset, which is UTF-8 on
            // Android.
            String msg = new String(payload);
            Map map;
            try {
                map = JsonUtil.fromJsonToMap(msg);
            } catch (RuntimeException e) {
                Log.w("xuesong_CloudPictureActivity", "messageArrived: 无法解析mqtt消息", e);
                return;
            }
            Message message = Message.obtain();
            message.what = MessageHandler.MSG_MQTT;
            message.obj = map;
            handler.sendMessage(message);
        }
    };

    private void initViews() {
        // The order of these ids matters to onViewClicked, which takes getViews() index 0 as the
        // title TextView and index 1 as the password EditText.
        resetDialog = new CommonDialog(this, R.layout.view_dialog_delete_or_reset,
                new int[]{R.id.titleName, R.id.resetText, R.id.resultConfirm, R.id.resultDelete});
        //CommonDialog的接口回调
        resetDialog.setDialogListener(this);
        loadDeviceDetail();
        LinearLayoutManager layoutManager = new LinearLayoutManager(this,
                RecyclerView.VERTICAL, false);
        recycleView.setLayoutManager(layoutManager);
    }

    /**
     * 描述：加载设备详情
     */
    private void loadDeviceDetail() {
        // The loading dialog is shown here and cancelled in every callback branch; the request
        // sends a one-element code list and treats the first detail entry as this device's
        // reading.
        loadingDialog.show();
        apiService.getRealtimeData(Collections.singletonList(deviceCode)).enqueue(new Callback<HomeBean>() {
            @Override
            public void onResponse(Call<HomeBean> call, Response<HomeBean> response) {
                // Only code "0000" counts as success. The first element of the detail list goes
                // through the same MSG_MQTT path as live pushes, so REST and MQTT data share one
                // parser. A device with no reading sends null, which leaves the list empty.
                if ("0000".equals(response.body().getCode())) {
                    loadingDialog.cancel();
                    List<Map<String, Object>> list = (List<Map<String, Object>>) response.body().getDetail();
                    // A null or empty detail posts a null map, and handleMessage then parses
                    // nothing but still attaches the adapter, so the rows already in dataList stay
                    // on screen (none on first load).
                    Map map = list == null || list.isEmpty() ? null : list.get(0);
                    Message message = Message.obtain();
                    message.what = MessageHandler.MSG_MQTT;
                    message.obj = map;
                    handler.sendMessage(message);
                } else {
                    loadingDialog.cancel();
                }
            }

            @Override
            public void onFailure(Call<HomeBean> call, Throwable t) {
                loadingDialog.cancel();
            }
        });
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            // Uses the same random clientId key that createConnection received; a failure is only
            // printed.
            MqttConnectionManager.disconnect(clientId);
        } catch (MqttException e) {
            e.printStackTrace();
        }
    }

    @OnClick({R.id.devicesMonitoring, R.id.restoration})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.devicesMonitoring:
                //打开视频监控
                openMonitoring();
                break;
            case R.id.restoration:
                //云端画像-复位
                resetDialog.show();
                List<View> views = resetDialog.getViews();
                TextView textView = (TextView) views.get(0);
                passwordEdit = (EditText) views.get(1);
                textView.setText(restoration.getText().toString());
                break;
            default:
                break;
        }
    }

    /**
     * 描述：发复位请求，复位电源
     */
    private void resetDevice() {
        // Sends the trimmed password in the request map. Every server response closes the dialog,
        // clears the field and toasts msg (a null msg shows as "null" through + ""), and code
        // "0000" also reloads the detail. On network failure the dialog and typed password are
        // kept, so the user can retry.
        loadingDialog.show();
        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("password", passwordEdit.getText().toString().trim());
        apiService.resetDevice(deviceCode, paramsMap).enqueue(new Callback<HomeBean>() {
            @Override
            public void onResponse(Call<HomeBean> call, Response<HomeBean> response) {
                if ("0000".equals(response.body().getCode())) {
                    loadDeviceDetail();
                }
                resetDialog.dismiss();
                loadingDialog.cancel();
                passwordEdit.setText("");
                Toast.makeText(CloudPictureActivity.this, response.body().getMsg() + "", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFailure(Call<HomeBean> call, Throwable t) {
                Toast.makeText(CloudPictureActivity.this, "复位失败", Toast.LENGTH_SHORT).show();
                loadingDialog.cancel();
            }
        });
    }


    /**
     * 描述：CommonDialog的接口回调
     * 1、reset对话框
     */
    @Override
    public void onDialogClick(CommonDialog dialog, View v) {
        // Confirm starts the reset without closing the dialog; it is dismissed only when the
        // server answers.
        switch (v.getId()) {
            case R.id.resultConfirm:
                //确定复位
                resetDevice();
                break;
            case R.id.resultDelete:
                //取消
                dialog.dismiss();
                break;
            default:
                break;
        }
    }

    /**
     * 描述：视频监控
     */
    private void openMonitoring() {
        // Asks for the camera list by deviceId; a "0000" response is posted as MSG_PROMPT after
        // ThreadUtil.sleep(500), and any other code toasts the server message.
        loadingDialog.show();
        apiService.getCamera(deviceId).enqueue(new Callback<HomeBean>() {
            @Override
            public void onResponse(Call<HomeBean> call, Response<HomeBean> response) {
                if ("0000".equals(response.body().getCode())) {
                    loadingDialog.cancel();
                    List<Map> mapList = (List<Map>) response.body().getDetail();
                    Message message = Message.obtain();
                    message.what = MessageHandler.MSG_PROMPT;
                    message.obj = mapList;
                    ThreadUtil.sleep(500);
                    handler.sendMessage(message);
                } else {
                    loadingDialog.cancel();
                    Toast.makeText(CloudPictureActivity.this, response.body().getMsg() + "", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<HomeBean> call, Throwable t) {
                loadingDialog.cancel();
            }
        });
    }

    /**
     * Left empty: clicks on this screen go through onViewClicked and onDialogClick.
     */
    @Override
    protected void handleClick(View v) {

    }


    @Override
    protected void onRightClick() {

    }

    /**
     * Handles two message kinds: MSG_PROMPT carries the camera list and MSG_MQTT a device data map
     * from REST or MQTT; other codes are ignored. As an inner class it reaches the activity's
     * fields directly.
     */
    private class MessageHandler extends Handler {
        static final int MSG_PROMPT = 104;
        static final int MSG_MQTT = 101;

        @Override
        public void handleMessage(Message message) {
            switch (message.what) {
                case MSG_PROMPT:
                    //提示信息
                    List<Map> mapList = (List<Map>) message.obj;
                    if (mapList == null || mapList.size() == 0) {
                        Toast.makeText(CloudPictureActivity.this, "设备监控不存在", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    Map<String, Object> map = mapList.get(0);
                    // Only the first camera map is used; e.g. deviceStatus 3.0 becomes 3 and only
                    // shows "disabled", 4 shows "finished", and any other value opens
                    // VideoActivity with that whole map.
                    Integer deviceStatus = ((Double) map.get("deviceStatus")).intValue();
                    SerializableMap serializableMap = new SerializableMap();
                    serializableMap.setMap(map);
                    if (deviceStatus == 3) {
                        Toast.makeText(CloudPictureActivity.this, "设备已停用", Toast.LENGTH_SHORT).show();
                    } else if (deviceStatus == 4) {
                        Toast.makeText(CloudPictureActivity.this, "设备已完成", Toast.LENGTH_SHORT).show();
                    } else {
                        openActivityWithBundle(CloudPictureActivity.this, VideoActivity.class, "map", map);
                    }
                    return;
                case MSG_MQTT:
                    // One try block covers all parsing, so a wrong type, a missing key or a bad
                    // number stops it midway; the rows built so far, or the previous rows if it
                    // fails before the clear, are still pushed to the adapter below.
                    Map data = (Map) message.obj;
                    try {
                    if (data != null) {
                        // model.id chooses the layout: only 1, 2 and 3 are handled, and any other
                        // id leaves dataList cleared and empty.
                        Map<String, Object> model = (Map<String, Object>) data.get("model");
                        Double id = (Double) model.get("id");
                        Integer identifier = NumberUtil.toInteger(id);
                        dataList.clear();
                        // From here data is the inner "data" map; each entry read below is a map
                        // with lineName, paramName, value, paramUnit and warn.
                        data = (Map) data.get("data");
                        if (identifier == 1) {
                            // Model 1: three fixed heading rows, one row per data entry in the
                            // map's own iteration order, then three fixed trailing rows.
                            dataList.add(new DataBean("", "常用电压", 0, null, null, null));
                            dataList.add(new DataBean("", "备用电压", 0, null, null, null));
                            dataList.add(new DataBean("", "电流", 0, null, null, null));
                            //遍历数据
                            for (Map.Entry<String, Object> entry : (Set<Map.Entry<String, Object>>) data.entrySet()) {
                                Map values = (Map) entry.getValue();
                                DataBean dataBean = new DataBean();
                                //value是Double类型,先转换成double,再转换为int
                                String lineName = (String) values.get("lineName");
                                dataBean.setLineName(lineName);
                                dataBean.setParamName((String) values.get("paramName"));
                                // The value is truncated toward zero and the unit is appended,
                                // e.g. 220.7 with unit "V" becomes "220V".
                                Integer valueInt = ((Double) values.get("value")).intValue();
                                dataBean.setValue(valueInt + (String) values.get("paramUnit"));
                                Double warnStatus = (Double) values.get("warn");
                                Integer warn = NumberUtil.toInteger(warnStatus);
                                dataBean.setWarn(warn);
                                dataList.add(dataBean);
                            }
                            dataList.add(new DataBean("", "电量", null, 0));
                            dataList.add(new DataBean("", "烟感", null, 0));
                            dataList.add(new DataBean("", "绝缘电阻值", null, 0));
                        } else if (identifier == 2) {
                            // Model 2: one row per quantity, built from its A, B and C phase keys.
                            // Only the A phase sets lineName and paramName, so a row without A
                            // keeps the phase values it has but no names.
                            String[][] strings = {{"EVA", "EVB", "EVC"}, {"EVRA", "EVRB", "EVRC"}, {"ECA", "ECB", "ECC"}};
                            for (String[] value : strings) {
                                DataBean dataBean = new DataBean();
                                //A相数据
                                Map<String, Object> aPhase = (Map<String, Object>) data.get(value[0]);
                                //B项数据
                                Map<String, Object> bPhase = (Map<String, Object>) data.get(value[1]);
                                //c相数据
                                Map<String, Object> cPhase = (Map<String, Object>) data.get(value[2]);
                                //abc相数据都可能为空
                                if (aPhase != null) {
                                    dataBean.setLineName((String) aPhase.get("lineName"));
                                    dataBean.setParamName((String) aPhase.get("paramName"));
                                    Integer warnA = NumberUtil.toInteger((Double) aPhase.get("warn"));
                                    dataBean.setWarnA(warnA);
                                    int dataA = ((Double) aPhase.get("value")).intValue();
                                    dataBean.setValue_A(dataA + "");
                                }
                                if (bPhase != null) {
                                    Integer warnB = NumberUtil.toInteger((Double) bPhase.get("warn"));
                                    dataBean.setWarnB(warnB);
                                    int dataB = ((Double) bPhase.get("value")).intValue();
                                    dataBean.setValue_B(dataB + "");
                                }
                                if (cPhase != null) {
                                    Integer warnC = NumberUtil.toInteger((Double) cPhase.get("warn"));
                                    dataBean.setWarnC(warnC);
                                    int dataC = ((Double) cPhase.get("value")).intValue();
                                    dataBean.setValue_C(dataC + "");
                                }
                                dataList.add(dataBean);
                            }
                            //8回路
                            for (int i = 1; i <= 8; i++) {
                                dataList.add(new DataBean("", "回路" + i, null, 0));
                            }
                            dataList.add(new DataBean("", "电量", null, 0));
                            dataList.add(new DataBean("", "烟感", null, 0));
                            dataList.add(new DataBean("", "绝缘电阻值", null, 0));
                        } else if (identifier == 3) {
                            //abc相电压/电流
                            String[][] strings = {{"EVA", "EVB", "EVC"}, {"EVRA", "EVRB", "EVRC"}, {"ECA", "ECB", "ECC"}};
                            // Model 3 builds the same three phase rows as model 2 and then adds
                            // the digit-keyed and "m_" entries from the same map.
                            for (String[] value : strings) {
                                DataBean dataBean = new DataBean();
                                //A相数据
                                Map<String, Object> aPhase = (Map<String, Object>) data.get(value[0]);
                                //B项数据
                                Map<String, Object> bPhase = (Map<String, Object>) data.get(value[1]);
                                //c相数据
                                Map<String, Object> cPhase = (Map<String, Object>) data.get(value[2]);
                                //abc相数据都可能为空
                                if (aPhase != null) {
                                    dataBean.setLineName((String) aPhase.get("lineName"));
                                    dataBean.setParamName((String) aPhase.get("paramName"));
                                    Integer warnA = NumberUtil.toInteger((Double) aPhase.get("warn"));
                                    dataBean.setWarnA(warnA);
                                    int dataA = ((Double) aPhase.get("value")).intValue();
                                    dataBean.setValue_A(dataA + "");
                                }
                                if (bPhase != null) {
                                    Integer warnB = NumberUtil.toInteger((Double) bPhase.get("warn"));
                                    dataBean.setWarnB(warnB);
                                    int dataB = ((Double) bPhase.get("value")).intValue();
                                    dataBean.setValue_B(dataB + "");
                                }
                                if (cPhase != null) {
                                    Integer warnC = NumberUtil.toInteger((Double) cPhase.get("warn"));
                                    dataBean.setWarnC(warnC);
                                    int dataC = ((Double) cPhase.get("value")).intValue();
                                    dataBean.setValue_C(dataC + "");
                                }
                                dataList.add(dataBean);
                            }
                            //数字键且小于10的数据
                            Pattern pattern = Pattern.compile("[1-9]*");
                            // "[1-9]*" rejects any key containing 0, and the "< 10" check then
                            // keeps single digits only, e.g. "7" passes, "10" fails the pattern
                            // and "11" fails the bound.
                            for (Map.Entry<String, Object> entry : (Set<Map.Entry<String, Object>>) data.entrySet()) {
                                Matcher isNum = pattern.matcher(entry.getKey());
                                if (isNum.matches() && Integer.parseInt(entry.getKey()) < 10) {
                                    Map values = (Map) entry.getValue();
                                    DataBean dataBean = new DataBean();
                                    dataBean.setLineName((String) values.get("lineName"));
                                    dataBean.setParamName((String) values.get("paramName"));
                                    Integer valueInt = ((Double) values.get("value")).intValue();
                                    dataBean.setValue(valueInt + (String) values.get("paramUnit"));
                                    Integer warn = NumberUtil.toInteger((Double) values.get("warn"));
                                    dataBean.setWarn(warn);
                                    dataList.add(dataBean);
                                }
                            }
                            //以m_开头的数据
                            for (Map.Entry<String, Object> entry : (Set<Map.Entry<String, Object>>) data.entrySet()) {
                                // A second pass over the same map adds every key starting with
                                // "m_", so these rows always come after all digit-keyed rows, each
                                // group in the map's iteration order.
                                if (entry.getKey().startsWith("m_")) {
                                    Map values = (Map) entry.getValue();
                                    DataBean dataBean = new DataBean();
                                    dataBean.setLineName((String) values.get("lineName"));
                                    dataBean.setParamName((String) values.get("paramName"));
                                    Integer valueInt = ((Double) values.get("value")).intValue();
                                    dataBean.setValue(valueInt + (String) values.get("paramUnit"));
                                    Integer warn = NumberUtil.toInteger((Double) values.get("warn"));
                                    dataBean.setWarn(warn);
                                    dataList.add(dataBean);
                                }
                            }
                        }
                    }
                    } catch (ClassCastException | NullPointerException | NumberFormatException e) {
                        Log.w("xuesong_CloudPictureActivity", "handleMessage: 设备数据格式错误", e);
                    }
                    // The adapter is created on the first message and reused afterwards; setData
                    // plus notifyDataSetChanged redraws every row each time.
                    if (dataAdapter == null) {
                        dataAdapter = new CloudPictureAdapter(CloudPictureActivity.this, dataList);
                        recycleView.setAdapter(dataAdapter);
                    }
                    dataAdapter.setData(dataList);
                    dataAdapter.notifyDataSetChanged();
                    break;
                default:
                    break;
            }
        }
    }
}
