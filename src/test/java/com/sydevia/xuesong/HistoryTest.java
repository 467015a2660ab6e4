/*
 * Drives the historical data screens under Robolectric against the test server: the device list
 * with paging and refresh, the per-device screen's line charts and table for a chosen granularity
 * and date range, the parameter settings screen, and the Excel export. Small helpers turn the UI
 * into comparable values. charts() renders each chart as its title, first and last x label and
 * per-line entry counts, and table() reads the table rows as text. wheel(), date() and query()
 * operate the pickers and the query button. Each test signs in first, and the page size is
 * restored after every test because some tests shrink it.
 */
package com.sydevia.xuesong;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.sydevia.xuesong.api.RetrofitClient;
import com.sydevia.xuesong.api.ServiceApi;
import com.sydevia.xuesong.bean.SerializableMap;
import com.sydevia.xuesong.chart.MarkView;
import com.sydevia.xuesong.view.activity.HistoricalDataActivity;
import com.sydevia.xuesong.view.activity.HistoricalDataListActivity;
import com.sydevia.xuesong.view.activity.HistoricalDataSettingActivity;
import com.sydevia.xuesong.view.activity.ProjectListActivity;
import com.sydevia.xuesong.view.dialog.wheel_dialog.WheelDialogFragment;

import org.junit.After;
import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

import jxl.Sheet;
import jxl.Workbook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 15: the history list, charts and table by granularity and dates, parameters and export. */
@Config(qualifiers = "h900dp")
public class HistoryTest extends AppTest {

    /**
     * Evaluated once when the class loads, so every test in a run derives its expected ranges and
     * labels from the same day.
     */
    private static final LocalDate TODAY = LocalDate.now();

    @After
    public void resetPageSize() {
        // Tests that lower the page size to exercise paging rely on this to put the value 10 back
        // before the next test.
        Constants.defaultLimit = 10;
    }

    /**
     * Launches the history screen directly for one device, skipping the list, with deviceCode and
     * deviceName packed into a SerializableMap under the "map" extra.
     */
    private static HistoricalDataActivity history(String code, String name) {
        Map<String, Object> device = new HashMap<>();
        device.put("deviceCode", code);
        device.put("deviceName", name);
        SerializableMap holder = new SerializableMap();
        holder.setMap(device);
        return launch(HistoricalDataActivity.class, new Intent().putExtra("map", holder));
    }

    /**
     * Returns a TextView's own text; for a group it descends only through first children, and it
     * returns an empty string when that path ends without a TextView. Chart titles and table cells
     * are read this way.
     */
    private static String text(View view) {
        if (view instanceof TextView) {
            return ((TextView) view).getText().toString();
        }
        if (view instanceof ViewGroup && ((ViewGroup) view).getChildCount() > 0) {
            return text(((ViewGroup) view).getChildAt(0));
        }
        return "";
    }

    /** Each shown chart as its title, x labels and lines with their entry counts. */
    private static List<String> charts(Activity a) {
        // Lets pending work settle before reading, so the views reflect the latest answer.
        idle();
        RecyclerView list = a.findViewById(R.id.recycleView);
        List<String> charts = new ArrayList<>();
        // isShown() is checked on every pass, so a hidden chart list (table mode or an empty
        // result) yields no entries rather than its old children.
        for (int i = 0; list.isShown() && i < list.getChildCount(); i++) {
            LineChart chart = list.getChildAt(i).findViewById(R.id.linechart);
            if (chart == null) {
                continue;
            }
            List<String> lines = new ArrayList<>();
            for (ILineDataSet set : chart.getLineData().getDataSets()) {
                lines.add(set.getLabel() + "=" + set.getEntryCount());
            }
            // The x range comes from the first data set only: with n entries, indices 0 and n-1
            // give the first and last labels, e.g. 11 daily entries give the labels at 0 and 10.
            int n = chart.getLineData().getDataSets().get(0).getEntryCount();
            // Builds "title first..last [label=count, ...]", the shape in which the tests write
            // their expected strings.
            charts.add(text(list.getChildAt(i)) + " " + chart.getXAxis().getValueFormatter().getFormattedValue(0, null)
                    + ".." + chart.getXAxis().getValueFormatter().getFormattedValue(n - 1, null) + " " + lines);
        }
        return charts;
    }

    /** Waits for the table answer too, which the toolbar's export and settings need besides the charts. */
    private static void tableLoaded(Activity a) {
        // titleMap is a private field of the activity read by reflection; once it is non-null, the
        // table answer is taken as loaded.
        waitFor(() -> ReflectionHelpers.getField(a, "titleMap") != null);
    }

    /** The shown table's rows, the column headers first, each as the texts of its views. */
    private static List<List<String>> table(Activity a) {
        idle();
        ViewGroup table = a.findViewById(R.id.tableLayout);
        List<List<String>> rows = new ArrayList<>();
        // A hidden or empty table gives no rows, so polling conditions can run safely before the
        // table appears.
        if (!table.isShown() || table.getChildCount() == 0) {
            return rows;
        }
        // Three levels of first children lead to the group holding one view per row; this depends
        // on the table layout's nesting.
        ViewGroup all = (ViewGroup) ((ViewGroup) ((ViewGroup) table.getChildAt(0)).getChildAt(0)).getChildAt(0);
        for (int r = 0; r < all.getChildCount(); r++) {
            ViewGroup row = (ViewGroup) all.getChildAt(r);
            List<String> cells = new ArrayList<>();
            // Starts at child 1, so each row's first cell is left out; in data rows that is the
            // date cell, which the daily test reads separately.
            for (int c = 1; c < row.getChildCount(); c++) {
                cells.add(text(row.getChildAt(c)));
            }
            rows.add(cells);
        }
        return rows;
    }

    /** Opens the wheel dialog behind the given layout. */
    private static WheelDialogFragment wheel(Activity a, int layout) {
        click(a.findViewById(layout));
        WheelDialogFragment dialog = null;
        // The loop keeps the last fragment in the manager and casts it, so the click is expected
        // to have added the wheel dialog last.
        for (Fragment f : ((android.support.v4.app.FragmentActivity) a).getSupportFragmentManager().getFragments()) {
            dialog = (WheelDialogFragment) f;
        }
        return dialog;
    }

    private static void wheel(Activity a, int layout, String value) {
        WheelDialogFragment dialog = wheel(a, layout);
        NumberPicker picker = dialog.getView().findViewById(R.id.WheelView_dialog);
        // Finds the value's position among the displayed values and selects it there before
        // confirming with the right button.
        picker.setValue(Arrays.asList(picker.getDisplayedValues()).indexOf(value));
        click(dialog.getView().findViewById(R.id.tv_wheel_dialog_right));
    }

    private static void date(Activity a, int layout, LocalDate date) {
        click(a.findViewById(layout));
        // The picker opened by the click is taken as the most recent dialog.
        DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePickerDialog months are zero-based, hence getMonthValue() - 1.
        dialog.updateDate(date.getYear(), date.getMonthValue() - 1, date.getDayOfMonth());
        click(dialog.getButton(DialogInterface.BUTTON_POSITIVE));
    }

    /** Queries the days before today up to today. */
    private static void query(Activity a, int days) {
        // The start date is set before the end date.
        date(a, R.id.dateStartLayout, TODAY.minusDays(days));
        date(a, R.id.dateEndLayout, TODAY);
        // The toast record is cleared just before querying, so later toast checks see only what
        // this query produced.
        ShadowToast.reset();
        click(a.findViewById(R.id.queryLayout));
    }

    private static String day(LocalDate d) {
        // Unpadded year/month/day: month 3, day 7 ends in /3/7. The date fields use
        // LocalDate.toString with slashes instead, which ends in /03/07.
        return d.getYear() + "/" + d.getMonthValue() + "/" + d.getDayOfMonth();
    }

    private static String quarter(LocalDate d) {
        // The quarter number is (month + 2) / 3, which maps months 1..3 to 1 and 4..6 to 2; e.g.
        // month 11 gives 13 / 3 = 4.
        return d.getYear() + "年" + ((d.getMonthValue() + 2) / 3) + "季度";
    }

    @Test
    public void historyListOpensADeviceOnLastYearByQuarter() {
        signedInAs("13800000001");
        // A page size of 3 forces a second page. The list shows 3 rows first, 5 after the upward
        // drag loads more, and 3 again after the downward drag refreshes.
        Constants.defaultLimit = 3;
        ProjectListActivity hub = projectHub(1);
        click(hub.findViewById(R.id.historicalDataLayout));
        HistoricalDataListActivity list = follow(hub, HistoricalDataListActivity.class);
        RecyclerView recycler = list.findViewById(R.id.recycleView);
        waitFor(() -> CurveTest.rows(recycler).size() == 3);
        drag(list.findViewById(R.id.refreshLayout), -300);
        waitFor(() -> CurveTest.rows(recycler).size() == 5);
        drag(list.findViewById(R.id.refreshLayout), 300);
        waitFor(() -> CurveTest.rows(recycler).size() == 3);

        click(recycler.findViewHolderForAdapterPosition(0).itemView);
        HistoricalDataActivity screen = follow(list, HistoricalDataActivity.class);
        // Opened from the list, the screen defaults to a start one year back and to quarterly
        // points, as the quarter labels in the span show.
        LocalDate start = TODAY.minusYears(1);
        assertEquals(start.toString().replace('-', '/'), ((TextView) screen.findViewById(R.id.dateStart)).getText().toString());
        // Counts quarters inclusively with a running index, year * 4 + (month - 1) / 3. With today
        // in month 5 and the start in month 5 of the previous year, the indices differ by 4,
        // giving 5 entries per line.
        int quarters = (TODAY.getYear() * 4 + (TODAY.getMonthValue() - 1) / 3) - (start.getYear() * 4 + (start.getMonthValue() - 1) / 3) + 1;
        String span = quarter(start) + ".." + quarter(TODAY) + " ";
        waitFor(() -> charts(screen).size() == 2);
        assertEquals(Arrays.asList(
                "温度(℃) " + span + "[1号线路温度=" + quarters + ", 2号线路温度=" + quarters + "]",
                "电流(A) " + span + "[1号线路电流=" + quarters + ", 2号线路电流=" + quarters + "]"), charts(screen));
    }

    @Test
    public void dailyQueryShowsChartsThenTheTableExportedAndOpened() throws Exception {
        signedInAs("13800000001");
        HistoricalDataActivity screen = history("DQ0001", "1号配电箱");
        waitFor(() -> charts(screen).size() == 2);
        // Switches to daily points before querying.
        wheel(screen, R.id.dayByDayLayout, "逐日");
        assertEquals("逐日", ((TextView) screen.findViewById(R.id.dayByDay)).getText().toString());
        // Ten days back through today inclusive gives 11 entries per line.
        query(screen, 10);
        assertEquals(TODAY.minusDays(10).toString().replace('-', '/'), ((TextView) screen.findViewById(R.id.dateStart)).getText().toString());
        String span = day(TODAY.minusDays(10)) + ".." + day(TODAY) + " ";
        // Waits for the new span, since the previous charts stay visible until the answer lands.
        waitFor(() -> charts(screen).get(0).startsWith("温度(℃) " + span));
        assertEquals("温度(℃) " + span + "[1号线路温度=11, 2号线路温度=11]", charts(screen).get(0));

        wheel(screen, R.id.chartShowLayout, "表格显示");
        // Twelve rows: the header plus 11 days.
        waitFor(() -> table(screen).size() == 12);
        List<List<String>> table = table(screen);
        assertEquals("[1号线路温度(温度), 2号线路温度(温度), 1号线路电流(电流), 2号线路电流(电流)]", table.get(0).toString());
        // Reads child 0 of data row 1, the date cell that table() skips.
        assertEquals(day(TODAY.minusDays(10)), text(((ViewGroup) ((ViewGroup) ((ViewGroup) ((ViewGroup) ((ViewGroup)
                screen.findViewById(R.id.tableLayout)).getChildAt(0)).getChildAt(0)).getChildAt(0)).getChildAt(1)).getChildAt(0)));

        // The toolbar's scan action exports the loaded table and shows a dialog holding the
        // written path.
        click(screen.findViewById(R.id.toolbarScan));
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        String path = ((TextView) dialog.findViewById(R.id.tablePath)).getText().toString();
        File file = new File(path);
        // Files go into a folder named after the device under Excel on external storage.
        assertEquals(new File(android.os.Environment.getExternalStorageDirectory(), "Excel/1号配电箱"), file.getParentFile());
        Workbook book = Workbook.getWorkbook(file);
        Sheet sheet = book.getSheet(0);
        assertEquals("1号配电箱", sheet.getName());
        assertEquals(12, sheet.getRows());
        // The sheet adds a time column and joins label and parameter without the parentheses used
        // in the on-screen headers.
        assertEquals("时间 1号线路温度温度 2号线路温度温度 1号线路电流电流 2号线路电流电流",
                String.join(" ", Arrays.stream(sheet.getRow(0)).map(c -> c.getContents()).toArray(String[]::new)));
        assertEquals(day(TODAY.minusDays(10)), sheet.getCell(0, 1).getContents());
        // Sheet column 1 matches the first value cell on screen.
        assertEquals(table.get(1).get(0), sheet.getCell(1, 1).getContents());
        book.close();

        click(dialog.findViewById(R.id.openTable));
        Intent open = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals("application/vnd.ms-excel", open.getType());
        assertEquals("com.sydevia.xuesong.fileprovider", open.getData().getAuthority());
        // The file is opened through a content URI under the external root, with read permission
        // granted to the viewer.
        assertEquals("/external/Excel/1号配电箱/" + file.getName(), open.getData().getPath());
        assertTrue((open.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);

        // A phone with no app for the file: the screen stays, telling the user to install one.
        shadowOf(screen.getApplication()).checkActivities(true);
        click(screen.findViewById(R.id.toolbarScan));
        click(dialog.findViewById(R.id.openTable));
        assertEquals("未安装WPS，请安装后重新打开", ShadowToast.getTextOfLatestToast());
        assertFalse(dialog.isShowing());
    }

    @Test
    public void settingsKeepOneParameterAndRedrawChartsAndTable() {
        signedInAs("13800000001");
        HistoricalDataActivity screen = history("DQ0001", "1号配电箱");
        waitFor(() -> charts(screen).size() == 2);
        // The settings action needs the table answer as well as the charts.
        tableLoaded(screen);
        click(screen.findViewById(R.id.toolbarSetting));
        Intent request = shadowOf(screen).peekNextStartedActivityForResult().intent;
        HistoricalDataSettingActivity settings = follow(screen, HistoricalDataSettingActivity.class);
        RecyclerView items = settings.findViewById(R.id.recycleView);
        idle();
        // This device has two parameters.
        assertEquals(2, items.getChildCount());
        click(items.getChildAt(0));
        // The first tap deselects one parameter; the second would leave none, so it is refused
        // with a toast and one stays selected.
        click(items.getChildAt(1));
        assertEquals("最少选中一个", ShadowToast.getTextOfLatestToast());
        // Confirming finishes the settings screen and returns the kept parameter names in the
        // "list" extra.
        click(settings.findViewById(R.id.toolbarScan));
        assertTrue(settings.isFinishing());
        Intent result = shadowOf(settings).getResultIntent();
        assertEquals(Arrays.asList("电流"), result.getStringArrayListExtra("list"));

        // Delivers the result to the history screen for the intent it started, as the framework
        // would.
        shadowOf(screen).receiveResult(request, Activity.RESULT_OK, result);
        waitFor(() -> charts(screen).size() == 1);
        assertTrue(charts(screen).get(0).startsWith("电流(A) "));
        wheel(screen, R.id.chartShowLayout, "表格显示");
        // The table shown before the switch stays until the reload lands.
        waitFor(() -> !table(screen).isEmpty()
                && "[1号线路电流(电流), 2号线路电流(电流)]".equals(table(screen).get(0).toString()));
    }

    @Test
    public void rangesOverTheLimitAndActionsWithoutDataAreRefused() {
        signedInAs("13800000001");
        HistoricalDataActivity screen = history("DQ0202", "仓库分配电箱");
        waitFor(() -> charts(screen).size() == 2);
        // Each row holds a granularity, its maximum span in days and the expected refusal toast;
        // each query goes one day past the limit.
        String[][] limits = {{"逐日", "31", "逐日显示最多可显示31天的数据"}, {"逐月", "365", "逐月显示最多可显示12个月的数据"},
                {"逐季", "365", "逐季显示最多可显示4个季度的数据"}, {"逐年", "1825", "逐年显示最多可显示5年的数据"}};
        for (String[] limit : limits) {
            wheel(screen, R.id.dayByDayLayout, limit[0]);
            query(screen, Integer.parseInt(limit[1]) + 1);
            assertEquals(limit[2], ShadowToast.getTextOfLatestToast());
        }
        wheel(screen, R.id.dayByDayLayout, "逐日");
        query(screen, 31);
        waitFor(() -> charts(screen).get(0).endsWith(" [1号线路温度=30]"));
        assertNull(ShadowToast.getTextOfLatestToast());

        // A range with no data should raise both the generic toast and one naming the range with
        // 00:00 times.
        date(screen, R.id.dateStartLayout, TODAY.minusDays(60));
        date(screen, R.id.dateEndLayout, TODAY.minusDays(40));
        click(screen.findViewById(R.id.queryLayout));
        waitFor(() -> ShadowToast.showedToast("未查到数据") && ShadowToast.showedToast(
                TODAY.minusDays(60) + " 00:00—" + TODAY.minusDays(40) + " 00:00时间段无数据"));
        // With no data loaded, export and settings both only toast and start no activity.
        for (int action : new int[]{R.id.toolbarScan, R.id.toolbarSetting}) {
            ShadowToast.reset();
            click(screen.findViewById(action));
            assertEquals("未查到数据", ShadowToast.getTextOfLatestToast());
        }
        assertNull(shadowOf(screen).getNextStartedActivity());
    }

    @Test
    @SuppressWarnings("unchecked")
    public void aQueryWithDataAfterAnEmptyOneShowsChartsAndTableAgain() throws Exception {
        signedInAs("13800000001");
        HistoricalDataActivity screen = history("DQ0001", "1号配电箱");
        waitFor(() -> charts(screen).size() == 2);
        wheel(screen, R.id.dayByDayLayout, "逐日");
        // The same start and end two years back gives an empty answer and shows the empty layout.
        date(screen, R.id.dateStartLayout, TODAY.minusYears(2));
        date(screen, R.id.dateEndLayout, TODAY.minusYears(2));
        click(screen.findViewById(R.id.queryLayout));
        waitFor(() -> ShadowToast.showedToast("未查到数据"));
        View empty = screen.findViewById(R.id.emptyLayout);
        assertTrue(empty.isShown());

        // A later query with data must hide the empty layout in both chart and table modes.
        query(screen, 5);
        waitFor(() -> !charts(screen).isEmpty());
        assertEquals("温度(℃) " + day(TODAY.minusDays(5)) + ".." + day(TODAY) + " [1号线路温度=6, 2号线路温度=6]", charts(screen).get(0));
        assertFalse(empty.isShown());
        wheel(screen, R.id.chartShowLayout, "表格显示");
        // Seven rows: the header plus 6 days.
        waitFor(() -> table(screen).size() == 7);
        assertFalse(empty.isShown());
        // Fetches the table straight from the service with the screen's own date texts, to compare
        // its first value with the screen.
        Map<String, Object> answer = (Map<String, Object>) RetrofitClient.getInstance().createRetrofit().create(ServiceApi.class)
                .getHistoryTable("DQ0001", 4, text(screen.findViewById(R.id.dateStart)), text(screen.findViewById(R.id.dateEnd)))
                .execute().body().getDetail();
        Map<String, Object> first = ((List<Map<String, Object>>) answer.get("history")).get(0);
        // A TreeMap orders the title keys, so firstKey is the smallest, the key whose value is
        // expected in the first column.
        assertEquals(String.valueOf(first.get(new TreeMap<>((Map<String, Object>) answer.get("title")).firstKey())), table(screen).get(1).get(0));
    }

    @Test
    public void historyListKeepsItsDevicesWhenAPageFails() {
        signedInAs("13800000001");
        Constants.defaultLimit = 3;
        String devices = "application/lcgh/commonpass/android/device/list";
        // The device list endpoint answers 500 on the first load.
        server.fault(devices, 500);
        ProjectListActivity hub = projectHub(1);
        click(hub.findViewById(R.id.historicalDataLayout));
        HistoricalDataListActivity list = follow(hub, HistoricalDataListActivity.class);
        RecyclerView recycler = list.findViewById(R.id.recycleView);
        waitFor(() -> recycler.getAdapter() != null);
        assertFalse(list.loadingDialog.isShowing());
        assertEquals(2, recycler.getAdapter().getItemCount()); // the two no-network rows

        // After the fault is cleared, a refresh loads the first three devices.
        server.fault(devices, null);
        drag(list.findViewById(R.id.refreshLayout), 300);
        waitFor(() -> CurveTest.rows(recycler).size() == 3);
        // The load of the next page then fails; the list is rebuilt but must keep its three
        // devices.
        server.fault(devices, 0);
        RecyclerView.Adapter<?> shown = recycler.getAdapter();
        drag(list.findViewById(R.id.refreshLayout), -300);
        waitFor(() -> recycler.getAdapter() != shown);
        assertEquals(3, CurveTest.rows(recycler).size());
    }

    @Test
    public void failedChartAndTableRequestsCloseTheLoadingDialogAndSaySo() {
        signedInAs("13800000001");
        HistoricalDataActivity screen = history("DQ0001", "1号配电箱");
        waitFor(() -> charts(screen).size() == 2);
        for (String[] mode : new String[][]{{"charts", "图表显示"}, {"table", "表格显示"}}) {
            // Each display mode's own endpoint fails with 500 while switching to that mode; the
            // failure toast must appear and the loading dialog must close.
            server.fault("application/lcgh/commonpass/android/data/history/" + mode[0], 500);
            ShadowToast.reset();
            wheel(screen, R.id.chartShowLayout, mode[1]);
            waitForToast("请求失败");
            assertFalse(screen.loadingDialog.isShowing());
        }
    }

    @Test
    public void exportAfterAGranularityChangeKeepsTheLoadedLabels() throws Exception {
        signedInAs("13800000001");
        HistoricalDataActivity screen = history("DQ0001", "1号配电箱");
        waitFor(() -> charts(screen).size() == 2);
        tableLoaded(screen);
        // The granularity changes without a new query, so the loaded data is still quarterly.
        wheel(screen, R.id.dayByDayLayout, "逐日");
        click(screen.findViewById(R.id.toolbarScan));
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        File file = new File(((TextView) dialog.findViewById(R.id.tablePath)).getText().toString());
        // The exported file name contains no colon.
        assertFalse(file.getName(), file.getName().contains(":"));
        Workbook book = Workbook.getWorkbook(file);
        // The sheet's first date is still the loaded quarter label, not a daily one.
        assertEquals(quarter(TODAY.minusYears(1)), book.getSheet(0).getCell(0, 1).getContents());
        book.close();
    }

    @Test
    public void chartMarkerShowsWholeValuesWhereTheDecimalSeparatorIsAComma() {
        signedInAs("13800000001");
        HistoricalDataActivity screen = history("DQ0001", "1号配电箱");
        waitFor(() -> charts(screen).size() == 2);
        LineChart chart = ((RecyclerView) screen.findViewById(R.id.recycleView)).getChildAt(0).findViewById(R.id.linechart);
        // The marker as the chart builds it, on a phone whose locale writes 12,5, touched at a point.
        Locale locale = Locale.getDefault();
        // The default locale is switched to one that writes decimals with a comma and restored in
        // finally, so later tests keep their locale.
        Locale.setDefault(Locale.GERMANY);
        try {
            MarkView marker = new MarkView(screen, chart.getXAxis().getValueFormatter(), screen, "");
            marker.setChartView(chart);
            ILineDataSet line = chart.getLineData().getDataSets().get(1);
            Entry touched = line.getEntryForIndex(2);
            marker.refreshContent(touched, null);
            // The marker line is the data set's label, a full-width colon and the value truncated
            // to an int.
            assertEquals(line.getLabel() + "：" + (int) touched.getY(),
                    text(((ViewGroup) marker.findViewById(R.id.layout)).getChildAt(1)));
        } finally {
            Locale.setDefault(locale);
        }
    }

    /**
     * A short screen, so the settings list cannot show all seven parameters at once.
     */
    @Test
    @Config(qualifiers = "h300dp")
    public void settingsReopenWithEveryParameterOnceAfterATapFurtherDown() {
        signedInAs("13800000001");
        HistoricalDataActivity screen = history("DQ0003", "3号配电箱");
        waitFor(() -> charts(screen).size() > 0);
        tableLoaded(screen);
        click(screen.findViewById(R.id.toolbarSetting));
        HistoricalDataSettingActivity settings = follow(screen, HistoricalDataSettingActivity.class);
        RecyclerView items = settings.findViewById(R.id.recycleView);
        idle();
        assertTrue(items.getChildCount() < 7);
        // Scrolls to the end so the tapped row is one laid out only after scrolling.
        items.scrollBy(0, 10000);
        idle();
        click(items.getChildAt(items.getChildCount() - 1));
        click(settings.findViewById(R.id.toolbarScan));

        click(screen.findViewById(R.id.toolbarSetting));
        RecyclerView again = follow(screen, HistoricalDataSettingActivity.class).findViewById(R.id.recycleView);
        // Reopened, the list must hold seven items, each parameter once.
        assertEquals(7, again.getAdapter().getItemCount());
    }

    @Test
    public void theWheelTellsItsListenerTheValueItIsTurnedTo() {
        signedInAs("13800000001");
        HistoricalDataActivity screen = history("DQ0001", "1号配电箱");
        waitFor(() -> charts(screen).size() == 2);
        WheelDialogFragment dialog = wheel(screen, R.id.dayByDayLayout);
        List<String> selected = new ArrayList<>();
        // Replaces the dialog's listener so that only value selections are recorded.
        dialog.setListener(new WheelDialogFragment.OnWheelDialogListener() {
            @Override
            public void onLeftClick(DialogFragment d, String value) {
            }

            @Override
            public void onRightClick(DialogFragment d, String value) {
            }

            @Override
            public void onValueSelected(DialogFragment d, String value) {
                selected.add(value);
            }
        });
        NumberPicker picker = dialog.getView().findViewById(R.id.WheelView_dialog);
        drag(picker, -picker.getHeight() / 2f); // a finger turns the wheel on
        assertTrue(picker.getValue() > 0);
        // The last reported value is the one displayed at the picker's current position.
        assertEquals(picker.getDisplayedValues()[picker.getValue()], selected.get(selected.size() - 1));
    }
}
