/*
 * Drives the monitoring tab of MainActivity, the project hub it opens and the project info screen
 * under Robolectric against the test server, checking rows, toasts, dialogs and started intents.
 * monitoringTab signs in and switches to the tab. hub builds on it by waiting for the three
 * projects and tapping one, and info builds on hub by tapping the info tile. Tests that lower the
 * static Constants.defaultLimit to force paging depend on resetLimit putting it back after each
 * test, because every test shares that field.
 */
package com.sydevia.xuesong;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.sydevia.xuesong.bean.SerializableMap;
import com.sydevia.xuesong.util.SpUtil;
import com.sydevia.xuesong.view.MainActivity;
import com.sydevia.xuesong.view.activity.AlarmActivity;
import com.sydevia.xuesong.view.activity.CloudPictureListActivity;
import com.sydevia.xuesong.view.activity.DataActivity;
import com.sydevia.xuesong.view.activity.HistoricalDataListActivity;
import com.sydevia.xuesong.view.activity.ProjectInfoActivity;
import com.sydevia.xuesong.view.activity.ProjectListActivity;
import com.sydevia.xuesong.view.activity.RealTimeCurveActivity;
import com.sydevia.xuesong.view.activity.SurveillanceVideoActivity;
import com.sydevia.xuesong.view.fragment.MonitoringFragment;
import com.uuzuche.lib_zxing.activity.CaptureActivity;
import com.wega.library.loadingDialog.LoadingDialog;

import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 6-8: the projects list (monitoring tab), the project hub and the project info. */
public class ProjectsTest extends AppTest {

    @After
    public void resetLimit() {
        // Paging tests set the page size to 2 so the three projects span two pages; without this
        // reset, later tests would start with that small page size.
        Constants.defaultLimit = 50;
    }

    /**
     * Signs in and stores userId 1 in SpUtil preferences before MainActivity is launched, then
     * taps the monitoring navigation item. The project rows load asynchronously, so callers wait
     * on rows before asserting.
     */
    private MainActivity monitoringTab() {
        signedInAs("13800000001");
        SpUtil.put(RuntimeEnvironment.getApplication(), "userId", 1);
        MainActivity main = launch(MainActivity.class, new Intent().putExtra("toolBatTitle", "x"));
        click(main.findViewById(R.id.navigation_monitoring));
        return main;
    }

    /** The text of each row's project name, or of the placeholder row. */
    static List<String> rows(RecyclerView list, int textId) {
        // Runs pending main-looper work first so the rows reflect the latest answer. Only children
        // currently attached to the RecyclerView are read, not the adapter's full item count.
        idle();
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            ViewGroup row = (ViewGroup) list.getChildAt(i);
            TextView text = row.findViewById(textId);
            // A row without textId is taken to be the placeholder row, and its first child is read
            // instead; after a failed refresh, for example, two placeholder rows both give the
            // nothing_network string.
            rows.add((text != null ? text : (TextView) row.getChildAt(0)).getText().toString());
        }
        return rows;
    }

    /**
     * Waits for all three projects before tapping, because findViewHolderForAdapterPosition
     * returns null for a position that is not bound yet.
     */
    private ProjectListActivity hub(int row) {
        MainActivity main = monitoringTab();
        RecyclerView list = main.findViewById(R.id.recycleViewMonitoring);
        waitFor(() -> rows(list, R.id.projectName).size() == 3);
        click(list.findViewHolderForAdapterPosition(row).itemView);
        return follow(main, ProjectListActivity.class);
    }

    @Test
    public void monitoringTabListsTheProjectsAndOpensOne() {
        MainActivity main = monitoringTab();
        RecyclerView list = main.findViewById(R.id.recycleViewMonitoring);
        waitFor(() -> rows(list, R.id.projectName).size() == 3);
        assertEquals(List.of("滨江花园一期", "西湖科技园", "城东物流中心"), rows(list, R.id.projectName));
        assertEquals(List.of("运行", "试用", "停用"), rows(list, R.id.statusText));
        // ShadowDialog keeps every dialog ever shown, so this proves the fragment's loading dialog
        // was shown during the load and dismissed once the rows arrived.
        LoadingDialog loading = loading(main);
        assertTrue(ShadowDialog.getShownDialogs().contains(loading));
        assertFalse(loading.isShowing());
        assertEquals(View.VISIBLE, list.getChildAt(0).findViewById(R.id.faultLayout).getVisibility());

        // Adapter position 1 is the second project, and its name must become the hub's toolbar
        // title.
        click(list.getChildAt(1));
        ProjectListActivity hub = follow(main, ProjectListActivity.class);
        assertEquals("西湖科技园", ((TextView) hub.findViewById(R.id.toolbarText)).getText().toString());
    }

    @Test
    public void pagingRefreshFilterAndNetworkFailure() {
        // With a page size of 2, the first load shows two projects and a pull-up (negative drag)
        // fetches page 2 holding the third.
        Constants.defaultLimit = 2;
        MainActivity main = monitoringTab();
        RecyclerView list = main.findViewById(R.id.recycleViewMonitoring);
        View refresh = (View) list.getParent();
        waitFor(() -> rows(list, R.id.projectName).size() == 2);
        drag(refresh, -300);
        waitFor(() -> rows(list, R.id.projectName).size() == 3);

        EditText search = main.findViewById(R.id.search);
        // The search text filters the rows already loaded by substring: 园 matches the first two
        // names, 中心 only the third, and empty text brings back all three.
        search.setText("园");
        assertEquals(List.of("滨江花园一期", "西湖科技园"), rows(list, R.id.projectName));
        search.setText("中心");
        assertEquals(List.of("城东物流中心"), rows(list, R.id.projectName));
        search.setText("");
        assertEquals(3, rows(list, R.id.projectName).size());

        // A pull-down refreshes from page 1, which drops the list back to 2 rows, and paging again
        // returns 3. A third pull-up at the end gets an empty page, after which the list must
        // settle back to a translationY of 0.
        drag(refresh, 300);
        waitFor(() -> rows(list, R.id.projectName).size() == 2);
        drag(refresh, -300);
        waitFor(() -> rows(list, R.id.projectName).size() == 3);
        list.scrollToPosition(2);
        drag(refresh, -300); // the empty page 2: no more data
        waitFor(() -> list.getTranslationY() == 0);

        // With the server stopped, any request would fail with a toast, so no toast after the 300
        // ms wait shows that the empty page ended paging.
        server.stop();
        ShadowToast.reset();
        list.scrollToPosition(2);
        drag(refresh, -300); // nothing more is asked for
        assertEquals(0f, list.getTranslationY(), 0);
        sleep(300);
        assertNull(ShadowToast.getTextOfLatestToast());
        assertEquals(3, rows(list, R.id.projectName).size());

        list.scrollToPosition(0);
        // A pull-down still asks the stopped server for data: the network toast appears and the
        // list shows two placeholder rows.
        drag(refresh, 300);
        waitForToast("网络异常");
        assertEquals(List.of(main.getString(R.string.nothing_network), main.getString(R.string.nothing_network)),
                rows(list, R.id.projectName));
        search.setText("园"); // the projects loaded before still filter
        assertEquals(List.of("滨江花园一期", "西湖科技园"), rows(list, R.id.projectName));
    }

    @Test
    public void failedLoadsAreToldKeepTheRowsAndRetryTheSamePage() {
        Constants.defaultLimit = 2;
        String projects = "application/lcgh/commonpass/android/project/list";
        // The project list endpoint answers 500 from the first load, so the tab opens with the
        // network toast and no rows, and the loading dialog must still end up hidden.
        server.fault(projects, 500);
        MainActivity main = monitoringTab();
        RecyclerView list = main.findViewById(R.id.recycleViewMonitoring);
        View refresh = (View) list.getParent();
        waitForToast("网络异常");
        assertFalse(loading(main).isShowing());
        // Passing null clears the fault, so the pull-down refresh then loads the first page.
        server.fault(projects, null);
        drag(refresh, 300);
        List<String> firstPage = List.of("滨江花园一期", "西湖科技园");
        waitFor(() -> rows(list, R.id.projectName).equals(firstPage));

        // Page 2 is made to fail twice. A fault status of 200 must show 服务繁忙 and 0 the network
        // toast, and each time the first page stays as it was.
        for (int status : new int[]{200, 0}) {
            server.fault(projects, status);
            ShadowToast.reset();
            drag(refresh, -300);
            waitForToast(status == 200 ? "服务繁忙" : "网络异常");
            assertEquals(firstPage, rows(list, R.id.projectName));
        }
        // Once the fault is cleared, the next pull-up must ask for the same page 2 and reach 3
        // rows, so a failed page is never skipped.
        server.fault(projects, null);
        drag(refresh, -300);
        waitFor(() -> rows(list, R.id.projectName).size() == 3);
    }

    private static LoadingDialog loading(MainActivity main) {
        // Returns the loadingDialog field of the first MonitoringFragment among the activity's
        // fragments; Optional.get throws if that fragment has not been added.
        return main.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof MonitoringFragment).map(f -> ((MonitoringFragment) f).loadingDialog).findFirst().get();
    }

    static void sleep(long millis) {
        try {
            // A real sleep gives background threads time to answer, then idle runs what they
            // posted to the main looper. An interrupt is rethrown unchecked so callers need no
            // throws clause.
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
        idle();
    }

    @Test
    public void hubTilesOpenTheirScreensAndScanShowsTheResult() {
        ProjectListActivity hub = hub(0);
        assertEquals("滨江花园一期", ((TextView) hub.findViewById(R.id.toolbarText)).getText().toString());
        // Tiles and screens are paired by index.
        int[] tiles = {R.id.projectInfoLayout, R.id.monitoringLayout, R.id.cloudPictureLayout, R.id.dataLayout,
                R.id.curveLayout, R.id.historicalDataLayout, R.id.alarmLayout};
        Class<?>[] screens = {ProjectInfoActivity.class, SurveillanceVideoActivity.class, CloudPictureListActivity.class,
                DataActivity.class, RealTimeCurveActivity.class, HistoricalDataListActivity.class, AlarmActivity.class};
        for (int i = 0; i < tiles.length; i++) {
            click(hub.findViewById(tiles[i]));
            Intent next = shadowOf(hub).getNextStartedActivity();
            assertEquals(screens[i].getName(), next.getComponent().getClassName());
            // Tile 0 (project info) passes its data under map and every other tile under devices.
            // Each carries a project whose projectId compares equal to the double 1.0.
            Map<String, Object> map = ((SerializableMap) next.getSerializableExtra(i == 0 ? "map" : "devices")).getMap();
            assertEquals(1.0, ((Map<?, ?>) map.get("project")).get("projectId"));
        }

        // The result dialog shows the scanned code. openTable and resultDelete both dismiss it,
        // and the same dialog instance is shown again by the second scan.
        scan(hub, "QR-0001");
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("扫描结果", ((TextView) dialog.findViewById(R.id.doalogName)).getText().toString());
        assertEquals("QR-0001", ((TextView) dialog.findViewById(R.id.tablePath)).getText().toString());
        click(dialog.findViewById(R.id.openTable));
        assertFalse(dialog.isShowing());
        scan(hub, "QR-0002");
        assertTrue(dialog.isShowing());
        click(dialog.findViewById(R.id.resultDelete));
        assertFalse(dialog.isShowing());

        // An empty code must give the 解析失败 toast and leave the dialog hidden.
        scan(hub, "");
        assertEquals("解析失败", ShadowToast.getTextOfLatestToast());
        assertFalse(dialog.isShowing());
    }

    /** Taps the toolbar scan, types the code into the scanner and hands its result back. */
    private static void scan(ProjectListActivity hub, String code) {
        click(hub.findViewById(R.id.toolbarScan));
        // peek leaves the started intent in place for follow to launch. The peeked request is kept
        // so the result can be handed back against it.
        Intent request = shadowOf(hub).peekNextStartedActivityForResult().intent;
        CaptureActivity capture = follow(hub, CaptureActivity.class);
        // The capture form is read by position: its input is child 1 and its confirm control child
        // 2 of the content view's first child, so changing that layout breaks these indexes.
        ViewGroup form = (ViewGroup) ((ViewGroup) capture.findViewById(android.R.id.content)).getChildAt(0);
        ((EditText) form.getChildAt(1)).setText(code);
        click(form.getChildAt(2));
        assertTrue(capture.isFinishing());
        // Robolectric does not carry a result from one activity to another by itself, so the
        // capture's result code and intent are passed to the hub here; idle then lets the hub
        // handle them.
        shadowOf(hub).receiveResult(request, shadowOf(capture).getResultCode(), shadowOf(capture).getResultIntent());
        idle();
    }

    @Test
    public void projectInfoShowsTheProject() {
        ProjectInfoActivity info = info(0);
        // Row 0 has every field filled in. Row 2 has no principal or phone, so 无 is shown for
        // both. The last three values are the total, online and offline device counts.
        assertEquals(List.of("滨江花园一期", "浙江省杭州市滨江区长河街道江南大道100号", "运行", "张伟", "13800000001", "5", "2", "3"),
                texts(info));
        assertEquals(List.of("城东物流中心", "浙江省宁波市鄞州区东柳街道中山东路8号", "停用", "无", "无", "2", "1", "1"),
                texts(info(2)));
    }

    private ProjectInfoActivity info(int row) {
        ProjectListActivity hub = hub(row);
        click(hub.findViewById(R.id.projectInfoLayout));
        return follow(hub, ProjectInfoActivity.class);
    }

    private static List<String> texts(Activity info) {
        List<String> texts = new ArrayList<>();
        // The ids are read in the same order as the expected lists: name, address, status,
        // principal, phone, then the three device counts.
        for (int id : new int[]{R.id.projectInfoValue, R.id.projectAddressValue, R.id.projectStatusValue,
                R.id.projectPrincipalValue, R.id.projectPhoneValue, R.id.projectDevicesNumberValue,
                R.id.projectDevicesOnlineNumberValue, R.id.projectDevicesOffLineNumberValue}) {
            texts.add(((TextView) info.findViewById(id)).getText().toString());
        }
        return texts;
    }
}
