/*
 * Exercises the cloud picture list and screen and the data screen, with data from the test HTTP
 * server and live readings from a local MQTT Broker created for each test. Screens launched
 * through open are recorded in screens, so stopBroker can destroy them, which disconnects their
 * clients, before the broker stops. Live messages are built by reading and sent by publish, which
 * repeats the message until the UI shows it, because a screen's subscription may not be in place
 * yet. Paging tests lower the static Constants.defaultLimit, and stopBroker restores it.
 */
package com.sydevia.xuesong;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.sydevia.xuesong.bean.SerializableMap;
import com.sydevia.xuesong.mqtt.client.MqttClient;
import com.sydevia.xuesong.util.SpUtil;
import com.sydevia.xuesong.view.activity.CloudPictureActivity;
import com.sydevia.xuesong.view.activity.CloudPictureListActivity;
import com.sydevia.xuesong.view.activity.DataActivity;
import com.sydevia.xuesong.view.activity.ProjectListActivity;
import com.sydevia.xuesong.view.activity.VideoActivity;

import org.eclipse.paho.client.mqttv3.MqttAsyncClient;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 12 and 13: the cloud picture and data screens, from the server and live by MQTT. */
public class ReadingsTest extends AppTest {

    private Broker broker;

    @Before
    public void startBroker() throws Exception {
        // Created before each test, so it exists before any screen tries to connect.
        broker = new Broker();
    }

    /**
     * Every controller started through open, in launch order, so screens.get(0) is the first
     * screen a test opened this way.
     */
    private final List<ActivityController<?>> screens = new ArrayList<>();

    /** Leaves the screens (they disconnect their clients) before the broker goes. */
    @After
    public void stopBroker() {
        for (ActivityController<?> screen : screens) {
            // Screens a test has already destroyed itself are skipped, so their lifecycle is not
            // driven a second time.
            if (!screen.get().isDestroyed()) {
                screen.pause().stop().destroy();
            }
        }
        broker.stop();
        Constants.defaultLimit = 50;
    }

    /** Launches the screen that the given one started last, kept to be left at the end. */
    private <T extends Activity> T open(Activity from, Class<T> expected) {
        // getNextStartedActivity consumes the recorded intent, and a class mismatch fails before
        // anything is launched.
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(expected.getName(), next.getComponent().getClassName());
        return open(expected, next);
    }

    private <T extends Activity> T open(Class<T> cls, Intent intent) {
        // setup drives create, start, postCreate, resume and visible, so the screen has done its
        // start-up work by the time it is returned.
        ActivityController<T> controller = Robolectric.buildActivity(cls, intent).setup();
        screens.add(controller);
        return controller.get();
    }

    /** A reading as the devices publish it: model id, then key, lineName, paramName, unit, value, warn per line. */
    private static String reading(int model, Object... lines) {
        StringBuilder data = new StringBuilder();
        // lines is consumed six at a time, one JSON line object per group keyed by its first
        // element. For example, reading(1, "1", "1号线路温度", "温度", "℃", 40.6, 2) gives
        // "1":{...,"value":40.6,"warn":2}. value and warn are inserted unquoted, so they must be
        // numbers. A count that is not a multiple of six throws ArrayIndexOutOfBoundsException.
        for (int i = 0; i < lines.length; i += 6) {
            data.append(i == 0 ? "" : ",").append(String.format("\"%s\":{\"lineName\":\"%s\",\"paramName\":\"%s\","
                    + "\"paramUnit\":\"%s\",\"value\":%s,\"warn\":%s}", lines[i], lines[i + 1], lines[i + 2], lines[i + 3], lines[i + 4], lines[i + 5]));
        }
        return "{\"model\":{\"id\":" + model + "},\"data\":{" + data + "},\"time\":\"2024-05-01 10:00:00\",\"millis\":1714528800000}";
    }

    /** Publishes to the device's topic until what it shows has landed (the subscription may still be on its way). */
    private void publish(String code, String payload, BooleanSupplier landed) throws Exception {
        // Publishes about every 500 ms, each round being 25 checks 20 ms apart, for up to 10 s.
        // landed is checked after every idle, so the first sign of the message returns at once;
        // after 10 s the test fails with the payload.
        for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end; ) {
            broker.publish("lcgh/application/device/" + code, payload);
            for (int i = 0; i < 25; i++) {
                idle();
                if (landed.getAsBoolean()) {
                    return;
                }
                Thread.sleep(20);
            }
        }
        fail("not shown: " + payload);
    }

    private static String text(View view, int id) {
        TextView text = view.findViewById(id);
        // A hidden or gone TextView counts as empty text, so the rows show only what a user would
        // see.
        return text.getVisibility() == View.VISIBLE ? text.getText().toString() : "";
    }

    /** Each cloud picture row as name=value(s), with its warning text. */
    private static List<String> rows(RecyclerView list) {
        List<String> rows = new ArrayList<>();
        // Each position is scrolled into view and laid out before it is read, because only bound
        // rows have a view holder. A list without an adapter gives an empty result.
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getItemCount(); i++) {
            list.scrollToPosition(i);
            idle();
            View row = list.findViewHolderForAdapterPosition(i).itemView;
            // A row with a visible valueLayout gives its three phase values joined by a slash; any
            // other row gives its now label and value run together. trim drops the trailing space
            // when no warning is shown.
            String value = row.findViewById(R.id.valueLayout).getVisibility() == View.VISIBLE
                    ? text(row, R.id.valueA) + "/" + text(row, R.id.valueB) + "/" + text(row, R.id.valueC)
                    : text(row, R.id.nowText) + text(row, R.id.nowValueText);
            rows.add((text(row, R.id.nameBtn) + "=" + value + " " + text(row, R.id.warnText)).trim());
        }
        return rows;
    }

    private CloudPictureActivity cloudPicture(int deviceId, String code) {
        // Builds the map extra that the list would pass, with deviceId held as a double, and
        // launches the screen directly without going through the list.
        Map<String, Object> device = new HashMap<>();
        device.put("deviceId", (double) deviceId);
        device.put("deviceCode", code);
        SerializableMap holder = new SerializableMap();
        holder.setMap(device);
        return open(CloudPictureActivity.class, new Intent().putExtra("map", holder));
    }

    private static Dialog reset(CloudPictureActivity screen, String password) {
        // Taps the reset control, enters the password and confirms. The dialog is returned so
        // callers can check whether it closed.
        click(screen.findViewById(R.id.restoration));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        ((EditText) dialog.findViewById(R.id.resetText)).setText(password);
        click(dialog.findViewById(R.id.resultConfirm));
        return dialog;
    }

    @Test
    public void cloudPictureShowsTheReadingLiveResetsThePowerAndOpensTheCamera() throws Exception {
        signedInAs("13800000001");
        // allowReset in preferences is what the later visibility check of the restoration control
        // depends on. A page size of 2 makes the device list grow from 2 to 4 on a pull-up and
        // drop back to 2 on refresh.
        SpUtil.put(RuntimeEnvironment.getApplication(), "allowReset", true);
        Constants.defaultLimit = 2;
        ProjectListActivity hub = projectHub(1);
        click(hub.findViewById(R.id.cloudPictureLayout));
        CloudPictureListActivity list = follow(hub, CloudPictureListActivity.class);
        RecyclerView devices = list.findViewById(R.id.recycleView);
        waitFor(() -> devices.getAdapter() != null && devices.getAdapter().getItemCount() == 2);
        drag(list.findViewById(R.id.refreshLayout), -300);
        waitFor(() -> devices.getAdapter().getItemCount() == 4);
        drag(list.findViewById(R.id.refreshLayout), 300);
        waitFor(() -> devices.getAdapter().getItemCount() == 2);
        assertEquals("1号配电箱（运行）", text(devices.findViewHolderForAdapterPosition(0).itemView, R.id.deviceName));
        click(devices.findViewHolderForAdapterPosition(0).itemView);

        CloudPictureActivity screen = open(list, CloudPictureActivity.class);
        RecyclerView rows = screen.findViewById(R.id.recycleView);
        waitFor(() -> rows.getAdapter() != null);
        // Before any live data, the server reading gives three three-phase rows of zeros, four
        // line rows and three rows showing 暂无数据.
        assertEquals(Arrays.asList("常用电压=0/0/0", "备用电压=0/0/0", "电流=0/0/0",
                "温度=1号线路温度温度:35℃", "温度=2号线路温度温度:68℃ 异常报警", "电流=1号线路电流电流:12A",
                "电流=2号线路电流电流:18A 异常预警", "电量=暂无数据", "烟感=暂无数据", "绝缘电阻值=暂无数据"), rows(rows));

        // The first live reading replaces the server rows, so 10 rows become 7. The value 40.6 is
        // shown as 40, and warn 2 shows 异常预警.
        publish("DQ0001", reading(1, "1", "1号线路温度", "温度", "℃", 40.6, 2), () -> rows.getAdapter().getItemCount() == 7);
        assertEquals("温度=1号线路温度温度:40℃ 异常预警", rows(rows).get(3));
        // A payload that cannot be parsed is only logged under the screen's tag, and the row count
        // must stay 7.
        broker.publish("lcgh/application/device/DQ0001", "not json");
        waitFor(() -> ShadowLog.getLogsForTag("xuesong_CloudPictureActivity").stream().anyMatch(l -> l.msg.contains("无法解析")));
        idle();
        assertEquals(7, rows.getAdapter().getItemCount());

        // The broker drops the screen's connection for another with its id; it reconnects and resubscribes.
        // (Paho keeps one reconnect delay for all its clients, which clients left behind elsewhere may have raised.)
        ReflectionHelpers.setStaticField(MqttAsyncClient.class, "reconnectDelay", 1000);
        MqttAsyncClient connection = ((MqttClient) ReflectionHelpers.getField(screen, "mqttClient")).getMqttClient();
        org.eclipse.paho.client.mqttv3.MqttClient other = new org.eclipse.paho.client.mqttv3.MqttClient(
                System.getProperty("xuesong.mqtt"), connection.getClientId(), new MemoryPersistence());
        other.connect();
        waitFor(() -> !connection.isConnected());
        try {
            // The screen taking its client id back may already have dropped this client, so a
            // failed disconnect is ignored; close still releases the client.
            other.disconnect();
        } catch (org.eclipse.paho.client.mqttv3.MqttException lostToTheScreen) {
        }
        other.close();
        // A two-line reading after reconnecting gives 8 rows, which can only happen if the screen
        // resubscribed.
        publish("DQ0001", reading(1, "1", "1号线路温度", "温度", "℃", 30.0, 0, "2", "2号线路温度", "温度", "℃", 31.0, 0),
                () -> rows.getAdapter().getItemCount() == 8);

        assertEquals(View.VISIBLE, screen.findViewById(R.id.restoration).getVisibility());
        reset(screen, "888888");
        waitForToast("复位成功");
        waitFor(() -> rows.getAdapter().getItemCount() == 10);
        assertEquals("温度=2号线路温度温度:68℃", rows(rows).get(4));

        click(screen.findViewById(R.id.devicesMonitoring));
        // The camera answer arrives asynchronously, so the test waits for a started activity
        // before following it; the serial number passed on comes from that answer.
        waitFor(() -> shadowOf(screen).peekNextStartedActivity() != null);
        VideoActivity video = follow(screen, VideoActivity.class);
        assertEquals("C00000001", ((SerializableMap) video.getIntent().getSerializableExtra("map")).getMap().get("serialNumber"));
    }

    @Test
    public void cloudPictureLaysOutModelsTwoAndThreeAndRefusesAWrongPassword() {
        signedInAs("13800000002");
        CloudPictureActivity two = cloudPicture(102, "DQ0002");
        RecyclerView rows = two.findViewById(R.id.recycleView);
        waitFor(() -> rows.getAdapter() != null);
        // Device 102 shows three phase rows with units, eight 回路 rows and the three rows without
        // data. Positions 4 to 9 (回路2 to 回路7) are not checked.
        List<String> shown = rows(rows);
        assertEquals(Arrays.asList("常用电压=226V/253V/224V 异常报警", "备用电压=221V/220V/219V", "电流=32A/30A/45A 异常预警",
                "回路1=未接配"), shown.subList(0, 4));
        assertEquals(Arrays.asList("回路8=未接配", "电量=暂无数据", "烟感=暂无数据", "绝缘电阻值=暂无数据"), shown.subList(10, 14));
        // The restoration control is INVISIBLE while allowReset is unset, and the monitoring tap
        // for this device must give 设备已停用.
        assertEquals(View.INVISIBLE, two.findViewById(R.id.restoration).getVisibility());
        click(two.findViewById(R.id.devicesMonitoring));
        waitForToast("设备已停用");

        SpUtil.put(two, "allowReset", true);
        CloudPictureActivity three = cloudPicture(103, "DQ0003");
        RecyclerView rows3 = three.findViewById(R.id.recycleView);
        waitFor(() -> rows3.getAdapter() != null);
        assertEquals(Arrays.asList("常用电压=221V/222V/220V", "备用电压=218V/219V/218V", "电流=21A/19A/20A",
                "温度=1号回路温度温度:41℃", "温度=2号回路温度温度:39℃ 异常预警", "剩余电流=剩余电流剩余电流:12mA",
                "电量=电量:1532kWh", "绝缘电阻值=绝缘电阻值:520MΩ"), rows(rows3));
        // DQ0003 has no camera, so the toast appears and no activity is started.
        click(three.findViewById(R.id.devicesMonitoring));
        waitForToast("设备监控不存在");
        assertNull(shadowOf(three).getNextStartedActivity());

        // A wrong password closes the dialog with 复位密码错误 and leaves the rows unchanged, warning
        // included.
        Dialog dialog = reset(three, "000000");
        waitForToast("复位密码错误");
        assertFalse(dialog.isShowing());
        assertEquals("温度=2号回路温度温度:39℃ 异常预警", rows(rows3).get(4));
    }

    @Test
    public void cloudPictureOfADeviceWithoutReadingAndFailedAnswersLeaveTheScreenUsable() {
        signedInAs("13800000001");
        SpUtil.put(RuntimeEnvironment.getApplication(), "allowReset", true);
        // DQ0004 has no reading, yet the adapter is still set with one row and the loading dialog
        // is dismissed.
        CloudPictureActivity none = cloudPicture(104, "DQ0004");
        RecyclerView empty = none.findViewById(R.id.recycleView);
        waitFor(() -> empty.getAdapter() != null);
        assertEquals(1, empty.getAdapter().getItemCount());
        assertFalse(none.loadingDialog.isShowing());

        // A fault status of 200 on the realtime, camera and reset endpoints, and 500 on reset,
        // must each leave the loading dialog hidden so the screen stays usable.
        server.fault("application/lcgh/commonpass/android/data/realtime", 200);
        CloudPictureActivity screen = cloudPicture(101, "DQ0001");
        waitFor(() -> !screen.loadingDialog.isShowing());
        server.fault("application/lcgh/commonpass/android/device/camera", 200);
        click(screen.findViewById(R.id.devicesMonitoring));
        waitForToast("服务繁忙");
        assertFalse(screen.loadingDialog.isShowing());
        server.fault("application/lcgh/app/dqhz/sjjk/ssyt/reset/", 500);
        reset(screen, "888888");
        waitForToast("复位失败");
        assertFalse(screen.loadingDialog.isShowing());
    }

    @Test
    public void cloudPictureListKeepsItsDevicesAndAsksAgainForAFailedPage() {
        signedInAs("13800000001");
        Constants.defaultLimit = 2;
        ProjectListActivity hub = projectHub(1);
        click(hub.findViewById(R.id.cloudPictureLayout));
        CloudPictureListActivity list = follow(hub, CloudPictureListActivity.class);
        RecyclerView devices = list.findViewById(R.id.recycleView);
        waitFor(() -> CurveTest.rows(devices).size() == 2);
        // A 500 on the device list replaces the adapter but keeps the two loaded devices. The wait
        // compares adapter identity because the row count does not change.
        server.fault("application/lcgh/commonpass/android/device/list", 500);
        RecyclerView.Adapter<?> shown = devices.getAdapter();
        drag(list.findViewById(R.id.refreshLayout), -300);
        waitFor(() -> devices.getAdapter() != shown);
        assertEquals(Arrays.asList("1号配电箱（运行）", "2号配电箱（运行）"), CurveTest.rows(devices));
        // A fault status of 200 must show 服务繁忙. After the fault is cleared, the same page 2 is
        // asked for again, giving 4 devices with the third shown as 离线.
        server.fault("application/lcgh/commonpass/android/device/list", 200);
        drag(list.findViewById(R.id.refreshLayout), -300);
        waitForToast("服务繁忙");
        server.fault("application/lcgh/commonpass/android/device/list", null);
        drag(list.findViewById(R.id.refreshLayout), -300);
        waitFor(() -> CurveTest.rows(devices).size() == 4);
        assertEquals("3号配电柜（离线）", CurveTest.rows(devices).get(2));
    }

    /** Each child row of the expanded group as name=value. */
    private static List<String> children(ExpandableListView list, int group) {
        // Child views are built straight from the adapter rather than read from the list's
        // children, so rows off screen are included. convertView is null, so each row is inflated
        // fresh.
        ExpandableListAdapter adapter = list.getExpandableListAdapter();
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < adapter.getChildrenCount(group); i++) {
            View row = adapter.getChildView(group, i, false, null, list);
            rows.add(text(row, R.id.nameTextView) + "=" + text(row, R.id.valueText));
        }
        return rows;
    }

    @Test
    public void dataShowsTheExpandedDevicesReadingSortedAndLive() throws Exception {
        signedInAs("13800000001");
        Constants.defaultLimit = 2;
        ProjectListActivity hub = projectHub(1);
        click(hub.findViewById(R.id.dataLayout));
        DataActivity screen = open(hub, DataActivity.class);
        ExpandableListView list = screen.findViewById(R.id.listView);
        waitFor(() -> list.getExpandableListAdapter() != null && list.getExpandableListAdapter().getGroupCount() == 2);
        drag(screen.findViewById(R.id.refreshLayout), -300);
        waitFor(() -> list.getExpandableListAdapter().getGroupCount() == 4);

        // Expanding group 1 loads DQ0002's server reading: a time row first, then nine phase rows.
        VideoTest.tap(list, ExpandableListView.getPackedPositionForGroup(1));
        waitFor(() -> list.getExpandableListAdapter().getChildrenCount(1) == 10);
        List<String> rows = children(list, 1);
        // Only the time's prefix is checked, because the server supplies that value.
        assertTrue(rows.get(0).startsWith("时间=20"));
        assertEquals(Arrays.asList("电流A相(电流)=32A", "电流B相(电流)=30A", "电流C相(电流)=45A", "常用电压A相(常用电压)=226V",
                "常用电压B相(常用电压)=253V", "常用电压C相(常用电压)=224V", "备用电压A相(备用电压)=221V",
                "备用电压B相(备用电压)=220V", "备用电压C相(备用电压)=219V"), rows.subList(1, 10));

        // The smoke lines arrive as s4, s2, s1, s3, s5 but are shown sorted by key: a first, then
        // s1 to s5. Smoke values 0, 1, 2, 3 and 7 must map to 未知, 正常, 烟雾报警, 故障 and 未定义, and 41.9
        // is shown as 41.
        publish("DQ0002", reading(1, "s4", "4号烟感", "烟感", "", 3, 0, "s2", "2号烟感", "烟感", "", 1, 0,
                "s1", "1号烟感", "烟感", "", 0, 0, "s3", "3号烟感", "烟感", "", 2, 1, "s5", "5号烟感", "烟感", "", 7, 0,
                "a", "1号线路温度", "温度", "℃", 41.9, 0), () -> list.getExpandableListAdapter().getChildrenCount(1) == 7);
        assertEquals(Arrays.asList("时间=2024-05-01 10:00:00", "1号线路温度(温度)=41℃", "1号烟感(烟感)=未知", "2号烟感(烟感)=正常",
                "3号烟感(烟感)=烟雾报警", "4号烟感(烟感)=故障", "5号烟感(烟感)=未定义"), children(list, 1));

        // Expanding group 3 (DQ0004, no data) gives the toast and collapses group 1, so only one
        // group is open at a time. Group 3 stays without children until a live reading gives it 2
        // (time plus one line).
        VideoTest.tap(list, ExpandableListView.getPackedPositionForGroup(3));
        waitForToast("暂时没有数据哦");
        assertFalse(list.isGroupExpanded(1));
        assertEquals(0, list.getExpandableListAdapter().getChildrenCount(3));
        publish("DQ0004", reading(1, "1", "1号线路温度", "温度", "℃", 20.0, 0), () -> list.getExpandableListAdapter().getChildrenCount(3) == 2);
        // A message for DQ0002, which is no longer expanded, must not change group 3.
        broker.publish("lcgh/application/device/DQ0002", reading(1, "1", "1号线路温度", "温度", "℃", 50.0, 0));
        Thread.sleep(500);
        idle();
        assertEquals("1号线路温度(温度)=20℃", children(list, 3).get(1));

        // A refresh leaves fewer devices than the one open; another device opens with its own readings only.
        drag(screen.findViewById(R.id.refreshLayout), 300);
        waitFor(() -> list.getExpandableListAdapter().getGroupCount() == 2);
        VideoTest.tap(list, ExpandableListView.getPackedPositionForGroup(0));
        waitFor(() -> list.getExpandableListAdapter().getChildrenCount(0) == 5);
        // After the refresh, group 0 shows its server reading of 35℃. A message for DQ0004, no
        // longer the expanded device, must not show up in it.
        broker.publish("lcgh/application/device/DQ0004", reading(1, "1", "1号线路温度", "温度", "℃", 21.0, 0));
        Thread.sleep(500);
        idle();
        assertEquals("1号线路温度(温度)=35℃", children(list, 0).get(1));

        // DataActivity is the only screen this test opened through open, so screens.get(0) is that
        // screen, and destroying it must disconnect its Paho client.
        MqttAsyncClient connection = ((MqttClient) ReflectionHelpers.getField(screen, "mqttClient")).getMqttClient();
        assertTrue(connection.isConnected());
        screens.get(0).pause().stop().destroy();
        assertFalse(connection.isConnected());
    }

    @Test
    public void dataWithoutABrokerKeepsItsDevicesAndAsksAgainForAFailedPage() throws Exception {
        signedInAs("13800000001");
        Constants.defaultLimit = 2;
        // Binding port 0 picks a free port, and closing the socket leaves nothing listening there,
        // so xuesong.mqtt points at an address that refuses connections.
        try (java.net.ServerSocket closed = new java.net.ServerSocket(0)) {
            System.setProperty("xuesong.mqtt", "tcp://127.0.0.1:" + closed.getLocalPort());
        }
        ProjectListActivity hub = projectHub(1);
        click(hub.findViewById(R.id.dataLayout));
        DataActivity screen = open(hub, DataActivity.class);
        ExpandableListView list = screen.findViewById(R.id.listView);
        waitFor(() -> list.getExpandableListAdapter() != null && list.getExpandableListAdapter().getGroupCount() == 2);
        // The list follows the same rules as the cloud picture list. A 500 swaps the adapter but
        // keeps 2 groups, a fault status of 200 shows 服务繁忙, and clearing the fault fetches page 2
        // for 4 groups.
        server.fault("application/lcgh/commonpass/android/device/list", 500);
        ExpandableListAdapter shown = list.getExpandableListAdapter();
        drag(screen.findViewById(R.id.refreshLayout), -300);
        waitFor(() -> list.getExpandableListAdapter() != shown);
        assertEquals(2, list.getExpandableListAdapter().getGroupCount());
        server.fault("application/lcgh/commonpass/android/device/list", 200);
        drag(screen.findViewById(R.id.refreshLayout), -300);
        waitForToast("服务繁忙");
        server.fault("application/lcgh/commonpass/android/device/list", null);
        drag(screen.findViewById(R.id.refreshLayout), -300);
        waitFor(() -> list.getExpandableListAdapter().getGroupCount() == 4);
        assertEquals("3号配电柜", ((Map<?, ?>) list.getExpandableListAdapter().getGroup(2)).get("deviceName"));

        VideoTest.tap(list, ExpandableListView.getPackedPositionForGroup(1));
        waitFor(() -> list.getExpandableListAdapter().getChildrenCount(1) == 10);
        // With the realtime endpoint faulted, expanding group 0 must still end with the loading
        // dialog hidden.
        server.fault("application/lcgh/commonpass/android/data/realtime", 200);
        VideoTest.tap(list, ExpandableListView.getPackedPositionForGroup(0));
        waitFor(() -> !screen.loadingDialog.isShowing());
    }
}
