/*
 * Drives the real-time curve screens from end to end against the server and an in-process broker.
 * It covers the device list with paging and refresh, and the detail chart that starts from the
 * server's latest reading and grows from MQTT messages. It also covers the parameter wheel that
 * rebuilds the lines, and what the screens show when loading fails or a device has unconfigured
 * lines. Each test gets a new Broker beforehand. Afterwards, stopBroker closes every detail screen
 * opened through open, sets Constants.defaultLimit back to 10 and stops the broker.
 */
package com.sydevia.xuesong;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.sydevia.xuesong.bean.SerializableMap;
import com.sydevia.xuesong.view.activity.ProjectListActivity;
import com.sydevia.xuesong.view.activity.RealTimeCurveActivity;
import com.sydevia.xuesong.view.activity.RealTimeCurvexDetailsActivity;
import com.sydevia.xuesong.view.dialog.wheel_dialog.WheelDialogFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 14: the real-time curve, live by MQTT, with the parameter wheel and unconfigured lines. */
public class CurveTest extends AppTest {

    private Broker broker;
    /**
     * Only screens built through open are listed here, so activities launched by projectHub or
     * follow are not torn down in stopBroker.
     */
    private final List<ActivityController<?>> screens = new ArrayList<>();

    @Before
    public void startBroker() throws Exception {
        broker = new Broker();
    }

    /** Closes the curve screens left open (their MQTT clients with them), then stops the broker. */
    @After
    public void stopBroker() {
        // Reset so that a page size set by one test does not reach the next.
        Constants.defaultLimit = 10;
        for (ActivityController<?> screen : screens) {
            screen.pause().stop().destroy();
        }
        broker.stop();
    }

    /**
     * Counts only the rows currently laid out as children, skipping any child without a deviceName
     * view; the idle first applies pending updates.
     */
    static List<String> rows(RecyclerView list) {
        idle();
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView name = list.getChildAt(i).findViewById(R.id.deviceName);
            if (name != null) {
                names.add(name.getText().toString());
            }
        }
        return names;
    }

    private RealTimeCurvexDetailsActivity curve(String code) {
        Map<String, Object> device = new HashMap<>();
        // The id is stored as a Double, the way Gson delivers numbers; the code is also the last
        // part of the MQTT topic the tests publish to.
        device.put("deviceId", 1.0);
        device.put("deviceCode", code);
        SerializableMap holder = new SerializableMap();
        holder.setMap(device);
        return open(new Intent().putExtra("map", holder));
    }

    private RealTimeCurvexDetailsActivity open(Intent intent) {
        ActivityController<RealTimeCurvexDetailsActivity> screen =
                Robolectric.buildActivity(RealTimeCurvexDetailsActivity.class, intent).setup();
        screens.add(screen);
        return screen.get();
    }

    private static String text(RealTimeCurvexDetailsActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Each line's label and entry count, e.g. "1号线路温度=2". */
    private static List<String> lines(LineChart chart) {
        List<String> lines = new ArrayList<>();
        LineData data = chart.getLineData();
        if (data != null) {
            // The loop walks a copy of the list, so a change made while the labels are being read
            // cannot break it.
            for (ILineDataSet set : new ArrayList<>(data.getDataSets())) {
                lines.add(set.getLabel() + "=" + set.getEntryCount());
            }
        }
        return lines;
    }

    /** The clients connected to the broker. */
    private int clients() {
        try {
            // Broker keeps its server private, so reflection reads it; a missing field becomes an
            // AssertionError that fails the test.
            java.lang.reflect.Field server = Broker.class.getDeclaredField("server");
            server.setAccessible(true);
            return ((io.moquette.broker.Server) server.get(broker)).listConnectedClients().size();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    private static String reading(double t1, double t2, long millis) {
        // Example payload: four channels, with two temperature lines at t1 and t2 and two current
        // lines at 12 and 18, plus the timestamp in millis and an empty time text.
        return "{\"model\":{\"id\":1},\"data\":{"
                + "\"1\":{\"lineName\":\"1号线路温度\",\"paramName\":\"温度\",\"value\":" + t1 + ",\"paramUnit\":\"℃\",\"warn\":0},"
                + "\"2\":{\"lineName\":\"2号线路温度\",\"paramName\":\"温度\",\"value\":" + t2 + ",\"paramUnit\":\"℃\",\"warn\":0},"
                + "\"3\":{\"lineName\":\"1号线路电流\",\"paramName\":\"电流\",\"value\":12.0,\"paramUnit\":\"A\",\"warn\":0},"
                + "\"4\":{\"lineName\":\"2号线路电流\",\"paramName\":\"电流\",\"value\":18.0,\"paramUnit\":\"A\",\"warn\":0}},"
                + "\"time\":\"\",\"millis\":" + millis + "}";
    }

    @Test
    public void curveOfADeviceGrowsLiveFromTheBroker() throws Exception {
        signedInAs("13800000001");
        // Three devices per page, so the first load shows 3 rows and each further page adds up to
        // 3 more.
        Constants.defaultLimit = 3;
        ProjectListActivity hub = projectHub(1);
        click(hub.findViewById(R.id.curveLayout));
        RealTimeCurveActivity list = follow(hub, RealTimeCurveActivity.class);
        RecyclerView recycler = list.findViewById(R.id.recycleView);
        waitFor(() -> rows(recycler).size() == 3);
        // -300 pulls up to load the next page, giving 5 rows; the +300 that follows pulls down and
        // reloads page one, giving 3 rows again.
        drag(list.findViewById(R.id.refreshLayout), -300);
        waitFor(() -> rows(recycler).size() == 5);
        drag(list.findViewById(R.id.refreshLayout), 300);
        waitFor(() -> rows(recycler).size() == 3);
        assertEquals("1号配电箱（运行）", rows(recycler).get(0));

        click(recycler.findViewHolderForAdapterPosition(0).itemView);
        // The intent is read by hand instead of through follow, so the screen is opened through
        // open and is torn down in stopBroker.
        Intent next = shadowOf(list).getNextStartedActivity();
        assertEquals(RealTimeCurvexDetailsActivity.class.getName(), next.getComponent().getClassName());
        RealTimeCurvexDetailsActivity screen = open(next);
        // The screen must be subscribed before the publish below, since a reading that is not
        // retained is lost to late subscribers.
        waitFor(() -> clients() == 1);
        LineChart chart = screen.findViewById(R.id.linechart);
        waitFor(() -> lines(chart).size() == 2);
        // Each temperature line starts with one entry from the server's record, and the first
        // entry is 35.
        assertEquals("[1号线路温度=1, 2号线路温度=1]", lines(chart).toString());
        assertEquals("温度", text(screen, R.id.curveName));
        assertEquals("温度", text(screen, R.id.curveNameLine));
        assertEquals(35f, chart.getLineData().getDataSets().get(0).getEntryForIndex(0).getY(), 0);

        long millis = 1700000000000L;
        // t1 is 40.7 but the entry checked below is 40, so the fractional part is dropped before
        // plotting.
        broker.publish("lcgh/application/device/DQ0001", reading(40.7, 70, millis));
        waitFor(() -> lines(chart).toString().equals("[1号线路温度=2, 2号线路温度=2]"));
        ILineDataSet first = chart.getLineData().getDataSets().get(0);
        // The second entry sits at x 1, and the axis formats x 1 back to the reading's millis as
        // yy/MM/dd HH:mm:ss in the default time zone.
        assertEquals(1f, first.getEntryForIndex(1).getX(), 0);
        assertEquals(40f, first.getEntryForIndex(1).getY(), 0);
        assertEquals(new SimpleDateFormat("yy/MM/dd HH:mm:ss").format(millis),
                chart.getXAxis().getValueFormatter().getFormattedValue(1f, chart.getXAxis()));

        // Destroying the screen empties the chart and disconnects its client, which leaves the
        // broker with no clients.
        screens.remove(0).pause().stop().destroy();
        assertTrue(lines(chart).isEmpty());
        waitFor(() -> clients() == 0);
    }

    @Test
    public void theWheelRebuildsTheLinesForTheChosenParameterWithTheLiveRecords() throws Exception {
        signedInAs("13800000001");
        RealTimeCurvexDetailsActivity screen = curve("DQ0001");
        LineChart chart = screen.findViewById(R.id.linechart);
        waitFor(() -> lines(chart).size() == 2);
        waitFor(() -> clients() == 1);
        // Published only after the client is connected, so the one reading adds one entry to each
        // line.
        broker.publish("lcgh/application/device/DQ0001", reading(40, 70, 1700000000000L));
        // The reading reaches the chart through the main thread, where the rebuilds run, not on arrival.
        for (long end = System.currentTimeMillis() + 10000; ShadowLog.getLogsForTag("xuesong_RealTimeCurvex").stream()
                .noneMatch(l -> l.msg.contains("收到mqtt111111")); Thread.sleep(20)) {
            assertTrue("no reading arrived", System.currentTimeMillis() < end);
        }
        Thread.sleep(300);
        assertEquals("[1号线路温度=1, 2号线路温度=1]", lines(chart).toString());
        waitFor(() -> lines(chart).toString().equals("[1号线路温度=2, 2号线路温度=2]"));

        click(screen.findViewById(R.id.curvexLayout));
        WheelDialogFragment wheel = null;
        // Keeps the last fragment in the manager, cast to WheelDialogFragment; the cast fails if
        // some other fragment comes last.
        for (Fragment f : screen.getSupportFragmentManager().getFragments()) {
            wheel = (WheelDialogFragment) f;
        }
        NumberPicker picker = wheel.getView().findViewById(R.id.WheelView_dialog);
        assertEquals("[温度, 电流]", java.util.Arrays.toString(picker.getDisplayedValues()));
        // NumberPicker.setValue does not call the change listener, so the click on the confirm
        // view is what applies the choice.
        picker.setValue(1);
        click(wheel.getView().findViewById(R.id.tv_wheel_dialog_right));
        // Each current line gets 2 entries, the server's record plus the live reading, so the
        // rebuild keeps what arrived before the switch.
        waitFor(() -> lines(chart).toString().equals("[1号线路电流=2, 2号线路电流=2]"));
        assertEquals("电流", text(screen, R.id.curveName));
        assertEquals("电流", text(screen, R.id.curveNameLine));
        // Entry 1 of the second line is 18, the value of channel 4 in the published reading.
        assertEquals(18f, chart.getLineData().getDataSets().get(1).getEntryForIndex(1).getY(), 0);
    }

    @Test
    public void curveListKeepsItsDevicesAndAsksAgainForAFailedPage() {
        signedInAs("13800000001");
        Constants.defaultLimit = 3;
        // A 500 on the device list makes the first page fail; fault with null clears it again
        // before the pull-down.
        server.fault("application/lcgh/commonpass/android/device/list", 500);
        ProjectListActivity hub = projectHub(1);
        click(hub.findViewById(R.id.curveLayout));
        RealTimeCurveActivity list = follow(hub, RealTimeCurveActivity.class);
        RecyclerView recycler = list.findViewById(R.id.recycleView);
        // The adapter being set and the loading dialog gone mark the end of the failed first load.
        waitFor(() -> recycler.getAdapter() != null && !list.loadingDialog.isShowing());
        server.fault("application/lcgh/commonpass/android/device/list", null);
        drag(list.findViewById(R.id.refreshLayout), 300);
        waitFor(() -> rows(recycler).size() == 3);

        server.fault("application/lcgh/commonpass/android/device/list", 500);
        RecyclerView.Adapter<?> shown = recycler.getAdapter();
        drag(list.findViewById(R.id.refreshLayout), -300);
        // A failed next page still replaces the adapter, and the 3 rows already shown are kept.
        waitFor(() -> recycler.getAdapter() != shown);
        assertEquals(3, rows(recycler).size());
        // The 200 fault leads to the toast 服务繁忙, checked below.
        server.fault("application/lcgh/commonpass/android/device/list", 200);
        drag(list.findViewById(R.id.refreshLayout), -300);
        waitForToast("服务繁忙");
        server.fault("application/lcgh/commonpass/android/device/list", null);
        drag(list.findViewById(R.id.refreshLayout), -300);
        // The failed page is asked for again rather than skipped, so rows 4 and 5 arrive after the
        // failures.
        waitFor(() -> rows(recycler).size() == 5);
        assertEquals("4号配电箱（完成）", rows(recycler).get(3));
    }

    @Test
    public void aFailedLoadLeavesNoCurveToChoose() {
        signedInAs("13800000001");
        // Both the 500 and the 200 fault on the realtime call must leave the curve chooser
        // unclickable, each on a new screen.
        for (int status : new int[]{500, 200}) {
            server.fault("application/lcgh/commonpass/android/data/realtime", status);
            RealTimeCurvexDetailsActivity screen = curve("DQ0001");
            waitFor(() -> !screen.loadingDialog.isShowing());
            assertFalse(screen.findViewById(R.id.curvexLayout).isClickable());
        }
    }

    @Test
    public void unconfiguredLinesAndMissingRecordsAreTold() {
        // Signed in as a second phone number, whose devices DQ0101, DQ0005 and DQ0004 are checked
        // below.
        signedInAs("13800000002");
        RealTimeCurvexDetailsActivity some = curve("DQ0101");
        LineChart chart = some.findViewById(R.id.linechart);
        waitFor(() -> !lines(chart).isEmpty());
        assertEquals("[1号线路温度=1]", lines(chart).toString());
        // Only the configured line is drawn, and isExist shows 此设备有未接配线路.
        assertEquals("此设备有未接配线路", text(some, R.id.isExist));

        // DQ0005 shows 未接配 and DQ0004 shows 暂无数据 as the curve name, with no chart data and no
        // chooser.
        for (String[] c : new String[][]{{"DQ0005", "未接配"}, {"DQ0004", "暂无数据"}}) {
            RealTimeCurvexDetailsActivity none = curve(c[0]);
            waitFor(() -> c[1].equals(text(none, R.id.curveName)));
            // One more idle lets any work posted along with the name run before the chart is
            // checked.
            idle();
            assertNull(((LineChart) none.findViewById(R.id.linechart)).getLineData());
            assertFalse(none.findViewById(R.id.curvexLayout).isClickable());
        }
    }
}
