/*
 * Lists a project's devices as expandable groups and shows the latest reading of the expanded
 * group as child rows, each pairing a name with a value. Device pages come from the same paged
 * request as the picture list, and DataHandler applies them to groupList as message 101. Expanding
 * a group collapses the others, moves the MQTT subscription to that device's topic and requests
 * its current reading. The REST reading and any MQTT message both reach the handler as message
 * 103, which rebuilds headerList and valueList in parallel. The MQTT connection is made in
 * onCreate and closed by clientId in onDestroy.
 */
package com.sydevia.xuesong.view.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.Toast;

import butterknife.BindView;

import com.sydevia.xuesong.Constants;
import com.sydevia.xuesong.R;
import com.sydevia.xuesong.base.BaseActivity;
import com.sydevia.xuesong.mqtt.client.PushCallback;
import com.sydevia.xuesong.mqtt.client.MqttClient;
import com.sydevia.xuesong.mqtt.config.MqttConfig;
import com.sydevia.xuesong.mqtt.manager.MqttConnectionManager;
import com.sydevia.xuesong.util.JsonUtil;
import com.sydevia.xuesong.bean.HomeBean;
import com.sydevia.xuesong.bean.SerializableMap;
import com.sydevia.xuesong.view.adapter.DataExpandableAdapter;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;

import org.eclipse.paho.client.mqttv3.MqttException;
import org.eclipse.paho.client.mqttv3.MqttMessage;

public class DataActivity extends BaseActivity {

    @BindView(R.id.listView)
    ExpandableListView listView;

    @BindView(R.id.emptyLayout)
    LinearLayout emptyLayout;
    @BindView(R.id.nothingNetwork)
    LinearLayout nothingNetwork;
    @BindView(R.id.refreshLayout)
    SmartRefreshLayout refreshLayout;

    /**
     * Child row labels and values for the expanded group. Both lists keep the same length, so
     * index i of one pairs with index i of the other; the adapter is given these same lists.
     */
    private List<String> headerList = new ArrayList<>();
    private List<String> valueList = new ArrayList<>();

    private boolean firstLoad = true;
    private int pageIndex = 0;
    private int totalElements = 0;
    /**
     * Bound to the main thread's looper. MQTT messages arrive on the client's own thread, so they
     * are posted here before they change the lists or views.
     */
    private DataHandler handler = new DataHandler();
    private DataExpandableAdapter expandAdapter;
    private List<Map<String, Object>> pageList;
    private List<Map<String, Object>> groupList = new ArrayList<>();
    /**
     * Group expanded last. It is 0 before any group has been expanded.
     */
    private int selectedPosition = 0;
    /**
     * Device whose topic is currently subscribed, kept by code because a refresh replaces
     * groupList, perhaps with fewer groups. It is null before any group has been expanded.
     */
    private String selectedDeviceCode;
    private boolean pendingRefresh = false;
    private MqttClient mqttClient;
    private String clientId;
    private Map<String, Object> map;

    /**
     * Each payload is parsed from JSON into a map and posted as message 103. That is the same form
     * a REST reading takes, so both sources share one display path.
     */
    PushCallback mqttCallback = new PushCallback() {
        @Override
        public void messageArrived(String topic, MqttMessage message) {
            Log.i("xuesong_DataActivity", "messageArrived: 收到mqtt");

            String jsonMsg = new String(message.getPayload());

            Map<String, Object> map = JsonUtil.fromJsonToMap(jsonMsg);

            Message msg = Message.obtain();
            msg.what = 103;
            msg.obj = map;
            handler.sendMessage(msg);
        }


    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initToolbar();
        setBackIcon(R.drawable.back);
        setToolbarTitle(getString(R.string.data));
        setViewSize(R.id.toolbarBack, 40, 55);
        setToolbarVisibility(true, false);

        SerializableMap serializableMap = (SerializableMap) getIntent().getSerializableExtra("devices");
        this.map = serializableMap.getMap();

        initMqtt();
        initListeners();
    }

    private void initMqtt() {
        // Each screen instance gets a random id, which keeps client ids distinct; the same id
        // later finds the connection that onDestroy closes.
        clientId = UUID.randomUUID().toString();

        MqttConfig options = new MqttConfig();
        options.setServerUri("ssl://mqtt.example:8883");
        options.setUserName("YOUR_MQTT_USERNAME");
        options.setPassword("YOUR_MQTT_PASSWORD");
        options.setClientId("lcgh/application/device/" + clientId);
        options.setWillTopic("cloud/mqtt/vending/machine/sub/device/" + clientId);
        options.setQos(2);
        options.setConnectionTimeout(30);
        options.setKeepAliveInterval(60);
        options.setCleanSession(true);
        options.setAutomaticReconnect(true);
        options.setMaxInflight(20);
        options.setCallback(mqttCallback);

        try {
            // If creating the connection fails, mqttClient stays null and the screen works without
            // live updates.
            mqttClient = MqttConnectionManager.createConnection(clientId, options);
        } catch (MqttException e) {
            e.printStackTrace();
        }

    }
    private void initListeners() {
        // Both message panes start hidden. The load callbacks and the handler then decide which of
        // the list, the empty pane and the network pane to show.
        emptyLayout.setVisibility(View.GONE);
        nothingNetwork.setVisibility(View.GONE);
        loadFirstPage();
        listView.setGroupIndicator(null);// 去掉自带箭头

        listView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView expandableListView, View view, int groupPosition, long id) {
                // Returning false leaves the click to ExpandableListView's default handling, which
                // expands or collapses the group and so triggers onGroupExpand.
                expandAdapter.setSelectedPosition(groupPosition);
                expandAdapter.notifyDataSetInvalidated();
                return false;
            }
        });
        listView.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
            @Override
            public void onGroupExpand(int groupPosition) {
                int itemCount = listView.getExpandableListAdapter().getGroupCount();
                //收起其他项目项
                for (int i = 0; i < itemCount; i++) {
                    if (i != groupPosition) {
                        listView.collapseGroup(i);
                    }
                }

                // groupPosition indexes groupList directly because the adapter was given that
                // list.
                String deviceCode = (String) groupList.get(groupPosition).get("deviceCode");
                // Read before selectedDeviceCode changes, so the previous device's topic is the one
                // left. Re-expanding the same group unsubscribes and resubscribes the same topic.
                String oldDeviceCode = selectedDeviceCode;
                try {
                    // With no connection made when the screen opened, only the reading is loaded.
                    if (mqttClient != null) {
                        mqttClient.unsubscribe("lcgh/application/device/" + oldDeviceCode);
                        mqttClient.subscribeTopic("lcgh/application/device/" + deviceCode);
                    }
                } catch (MqttException e) {
                    e.printStackTrace();
                }

                Log.i("xuesong_DataActivity", "onGroupExpand: oldPosition:" + selectedPosition + "===groupPosition:" + groupPosition);
                selectedPosition = groupPosition;
                selectedDeviceCode = deviceCode;
                // The reading is requested after selectedDeviceCode is updated, so later MQTT
                // messages and this reply both fill the rows for the same device.
                loadDeviceDetail(deviceCode);
            }
        });

        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                loadFirstPage();
            }
        });
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
                            @Override
                            public void onLoadMore(RefreshLayout refreshlayout) {
                                loadNextPage();
                            }
                        }

        );
    }

    private void loadDeviceDetail(String deviceCode) {
        Call<HomeBean> call = apiService.getRealtimeData(
Collections.singletonList(deviceCode));
        // The previous device's rows are cleared and pushed to the adapter before the request, so
        // they do not show under the newly expanded group while it loads.
        headerList.clear();
        valueList.clear();
        expandAdapter.setChildNames(headerList);
        expandAdapter.setChildValues(valueList);
        expandAdapter.notifyDataSetChanged();
        loadingDialog.show();
        call.enqueue(new Callback<HomeBean>() {

            @Override
            public void onResponse(Call<HomeBean> call, Response<HomeBean> response) {
                if ("0000".equals(response.body().getCode())) {
                    loadingDialog.cancel();

                    List<Map<String, Object>> detailList = (List<Map<String, Object>>) response.body().getDetail();
                    // The detail is a list of readings and only its first element is shown. A
                    // missing or empty list becomes null, which the handler reports as having no
                    // data.
                    Map<String, Object> map = detailList == null || detailList.isEmpty() ? null : detailList.get(0);
                    Message msg = Message.obtain();
                    msg.what = 103;
                    msg.obj = map;
                    handler.sendMessage(msg);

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

    private void loadFirstPage() {
        pageIndex = 0;

        Map<String, Object> project = (Map) map.get("project");
        // projectId is read as a Double, truncated and sent as a string, e.g. 12.0 becomes "12";
        // the first page is number 0.
        Call<HomeBean> call = apiService.getDeviceList(
                0, Constants.defaultLimit, "" + ((Double) project.get("projectId")).intValue(), "1");

        if (firstLoad) {
            loadingDialog.showLoading();
            firstLoad = false;
        }

        call.enqueue(new Callback<HomeBean>() {
            @Override
            public void onResponse(Call<HomeBean> call, Response<HomeBean> response) {
                if ("0000".equals(response.body().getCode())) {
                    // A successful reply shows the list and hides both message panes. The handler
                    // may then swap the list for the empty pane if no group is loaded.
                    nothingNetwork.setVisibility(View.GONE);
                    emptyLayout.setVisibility(View.GONE);
                    listView.setVisibility(View.VISIBLE);

                    refreshLayout.finishRefresh();
                    Log.i("xuesong_DataActivity", "onResponse: " + response.body().toString());
                    Map<String, Object> map = (Map<String, Object>) response.body().getDetail();

                    Message msg = Message.obtain();
                    msg.what = 101;
                    msg.obj = map;
                    handler.sendMessage(msg);
                } else {
                    refreshLayout.finishRefresh(false);
                    Toast.makeText(DataActivity.this, "" + response.body().getMsg(), Toast.LENGTH_SHORT).show();
                }

                if (loadingDialog.isShowing()) {
                    loadingDialog.cancel();
                }
            }

            @Override
            public void onFailure(Call<HomeBean> call, Throwable t) {
                // On failure the groups are reset to none and the network pane replaces the list.
                // Because expandAdapter is no longer null, a later success only calls setGroupData
                // on it.
                expandAdapter = new DataExpandableAdapter(DataActivity.this, null, headerList, valueList);
                listView.setAdapter(expandAdapter);
                if (loadingDialog.isShowing()) {
                    loadingDialog.cancel();
                }
                refreshLayout.finishRefresh(false);
                nothingNetwork.setVisibility(View.VISIBLE);
                listView.setVisibility(View.GONE);
                Log.i("xuesong_DataActivity", "onFailure: " + t.getMessage());
            }
        });
    }


    /**
     * pageIndex is incremented before the request, so the first load-more after a refresh asks for
     * page 1. A failed page is counted back, so the next load-more asks for it again.
     */
    private void loadNextPage() {
        Map<String, Object> project = (Map) map.get("project");
        Call<HomeBean> call = apiService.getDeviceList(
                ++pageIndex, Constants.defaultLimit, "" + ((Double) project.get("projectId")).intValue(), "1");

        call.enqueue(new Callback<HomeBean>() {
            @Override
            public void onResponse(Call<HomeBean> call, Response<HomeBean> response) {
                if ("0000".equals(response.body().getCode())) {
                    refreshLayout.finishLoadMore();
                    Log.i("xuesong_DataActivity", "onResponse: " + response.body().toString());
                    Map<String, Object> map = (Map<String, Object>) response.body().getDetail();

                    Message msg = Message.obtain();
                    msg.what = 101;
                    msg.obj = map;
                    handler.sendMessage(msg);
                } else {
                    pageIndex--;
                    refreshLayout.finishLoadMore(false);
                    Toast.makeText(DataActivity.this, "" + response.body().getMsg(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            @SuppressLint("LongLogTag")
            public void onFailure(Call<HomeBean> call, Throwable t) {
                pageIndex--;
                // A new adapter over the groups already loaded keeps them visible after the failed
                // page.
                expandAdapter = new DataExpandableAdapter(DataActivity.this, groupList, headerList, valueList);
                listView.setAdapter(expandAdapter);
                refreshLayout.finishLoadMore(false);
                Log.i("xuesong_DataActivity", "onFailure: " + t.getMessage());
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            // The connection is looked up by the clientId made in initMqtt; a failure to
            // disconnect is only logged.
            MqttConnectionManager.disconnect(clientId);
        } catch (MqttException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void handleClick(View v) {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_data;
    }

    @Override
    protected void onRightClick() {

    }

    /**
     * Handles both kinds of message on the main thread. Message 101 replaces groupList while
     * pageIndex is 0 and appends to it otherwise. Message 103 rebuilds the child rows of the
     * expanded group from one reading.
     */
    private class DataHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 101:
                    Map<String, Object> map = (Map<String, Object>) msg.obj;
                    pageList = (List<Map<String, Object>>) map.get("content");
                    // The count arrives as a double and is truncated, e.g. 37.0 becomes 37.
                    double total = (double) map.get("totalElements");
                    totalElements = (int) total;
                    if (pageIndex == 0) {
                        // A first page re-enables load-more, which an earlier empty page may have
                        // switched off.
                        refreshLayout.setNoMoreData(false);
                        groupList.clear();
                        groupList.addAll(pageList);
                    } else {
                        Log.i("xuesong_DataActivity", "handleMessage: " + expandAdapter.getGroupCount());
                        Log.i("xuesong_DataActivity", "handleMessage: ——sumPositions" + totalElements);
                        groupList.addAll(pageList);
                    }
                    // The empty pane shows only when no group is loaded at all, not when a later
                    // page comes back empty.
                    if (groupList != null && groupList.size() != 0) {
                        emptyLayout.setVisibility(View.GONE);
                        listView.setVisibility(View.VISIBLE);
                    } else {
                        emptyLayout.setVisibility(View.VISIBLE);
                        listView.setVisibility(View.GONE);
                    }
                    // The adapter is made on the first page unless a failed load already made one;
                    // after that, setGroupData gives it the current list.
                    if (expandAdapter == null) {
                        expandAdapter = new DataExpandableAdapter(DataActivity.this, groupList, headerList, valueList);
                        listView.setAdapter(expandAdapter);
                    }
                    expandAdapter.setGroupData(groupList);

                    Log.i("xuesong_DataActivity", "handleMessage: dataList.size()=" + pageList.size());
                    // An empty page ends paging, so load-more stays off until the next refresh.
                    if (pageList.size() == 0)
                        refreshLayout.finishLoadMoreWithNoMoreData();

                    expandAdapter.notifyDataSetChanged();
                    break;
                case 103:
                    // Both lists are cleared first, so each reading fully replaces the previous
                    // rows instead of adding to them.
                    headerList.clear();
                    valueList.clear();
                    Map<String, Object> messageMap = (Map<String, Object>) msg.obj;
                    if (messageMap == null) {
                        Toast.makeText(DataActivity.this, "暂时没有数据哦", Toast.LENGTH_SHORT).show();
                    } else {
                        // When a reading exists, the first pair is always the time label with the
                        // reading's "time" value, and the sensor rows follow it.
                        headerList.add("时间");
                        Log.i("xuesong_DataActivity", "handleMessage: " + messageMap);
                        Map<String, Object> dataMap = (Map<String, Object>) messageMap.get("data");
                        // Sensor entries are ordered by ascending string order of their keys, so
                        // rows keep a fixed order between readings; e.g. keys "b1", "a2", "a10"
                        // come out as "a10", "a2", "b1".
                        Map<String, Object> sortedData = new TreeMap<>(new Comparator<String>() {
                            @Override
                            public int compare(String obj1, String obj2) {
                                // 升序排序
                                return obj1.compareTo(obj2);
                            }
                        });
                        sortedData.putAll(dataMap);
                        valueList.add((String) messageMap.get("time"));
                        for (Map.Entry<String, Object> entry : sortedData.entrySet()) {
                            Map<String, Object> sensorDataMap = (Map<String, Object>) entry.getValue();
                            // The value is truncated to a whole number before the unit is
                            // appended, e.g. 23.7 with unit "V" gives "23V".
                            Integer value = ((Double) sensorDataMap.get("value")).intValue();
                            String unit = (String) sensorDataMap.get("paramUnit");

                            String strValue = value + unit;
                            valueList.add(strValue);
                            // Each label is the line name followed by the parameter name in
                            // parentheses, added in the same step as its value so both lists stay
                            // aligned.
                            String label = (String) sensorDataMap.get("lineName") + "(" + sensorDataMap.get("paramName") + ")";
                            headerList.add(label);
                        }
                    }
                    // A null reading also reaches this point, so the child rows are emptied and
                    // the adapter is refreshed even when no data came.
                    expandAdapter.setChildNames(headerList);
                    expandAdapter.setChildValues(valueList);
                    expandAdapter.notifyDataSetChanged();
                    break;
            }
        }
    }
}
