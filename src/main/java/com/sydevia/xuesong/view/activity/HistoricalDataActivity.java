/*
 * Shows one device's historical readings over a chosen date range, either as charts or as a table,
 * and can export the table to an .xls file. onCreate reads the device code from the intent and
 * starts two Retrofit requests. loadChartData fills reportDetail, chartList and dateLabels.
 * loadTableData fills historyData and the shared header, row-label and cell lists. Both callbacks
 * then hand off to DataHandler: message 106 redraws the charts and saves the chart-name menu under
 * "list", and message 105 gives the table lists to a new TableViewAdapter and then clears them.
 * selectedParams decides which charts and columns appear and get exported.
 */
package com.sydevia.xuesong.view.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.evrencoskun.tableview.TableView;
import com.sydevia.xuesong.R;
import com.sydevia.xuesong.base.BaseActivity;
import com.sydevia.xuesong.base.SelectableItem;
import com.sydevia.xuesong.bean.HomeBean;
import com.sydevia.xuesong.bean.SerializableMap;
import com.sydevia.xuesong.chart.MarkInfo;
import com.sydevia.xuesong.util.DateConverter;
import com.sydevia.xuesong.util.DateUtil;
import com.sydevia.xuesong.util.ExcelWriter;
import com.sydevia.xuesong.util.FileOpenUtil;
import com.sydevia.xuesong.util.ListUtil;
import com.sydevia.xuesong.util.NumberUtil;
import com.sydevia.xuesong.util.ResourceUtil;
import com.sydevia.xuesong.util.SpUtil;
import com.sydevia.xuesong.view.adapter.HistoricalChartAdapter;
import com.sydevia.xuesong.view.decoration.DividerDecoration;
import com.sydevia.xuesong.view.dialog.CommonDialog;
import com.sydevia.xuesong.view.dialog.date_picker.DatePickerDialog;
import com.sydevia.xuesong.view.dialog.wheel_dialog.WheelDialogFragment;
import com.sydevia.xuesong.view.table.TableViewAdapter;
import com.sydevia.xuesong.view.table.model.Cell;
import com.sydevia.xuesong.view.table.model.ColumnHeader;
import com.sydevia.xuesong.view.table.model.RowHeader;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class HistoricalDataActivity extends BaseActivity implements MarkInfo {
    /**
     * intentMap is the map from the intent's "map" extra, read for deviceCode and deviceName.
     * historyData is the table response detail, with "history" rows and "title" column
     * definitions. reportDetail is the chart response detail, with "key" time points and "charts".
     * The toolbar actions treat a non-null reportDetail and a non-empty titleMap as data being
     * loaded.
     */
    private Map<String, Object> intentMap, historyData, reportDetail;
    /**
     * Column definitions from the last table response, keyed by column id and sorted in plain
     * string order, so keys "p10" and "p2" put "p10" first. Each value holds a lineName and a
     * paramName.
     */
    private TreeMap<String, Object> titleMap;
    /**
     * Chart entries from the last successful chart response. refreshChart filters this list by
     * name into chartData.
     */
    private List<Map<String, Object>> chartList;
    private String deviceCode;
    private HistoricalChartAdapter chartAdapter;
    /**
     * Granularity sent with both requests: 1 yearly, 2 quarterly, 3 monthly, 4 daily, starting at
     * quarterly. The wheel changes it without reloading, so a new value takes effect at the next
     * query or display switch.
     */
    private int timeGranularity = 2;
    /**
     * The granularity historyData was loaded with. Its rows carry that granularity's time fields,
     * so a table rebuilt from the cache labels them by it, not by a later wheel choice.
     */
    private int historyGranularity = 2;
    /**
     * Created with the activity on the main thread, so its messages run there, after the callback
     * or click handler that posted them returns.
     */
    private DataHandler dataHandler = new DataHandler();
    private List<Integer> chartColors = new ArrayList<>();
    private ArrayList<String> pendingRows = new ArrayList<>();
    /**
     * X-axis labels, one per time point, cleared and refilled in place on each chart response. The
     * same list object is handed to the chart adapter.
     */
    private List<String> dateLabels = new ArrayList<>();
    private DatePickerDialog startDatePicker, endDatePicker;
    private WheelDialogFragment chartMenuDialog, dateMenuDialog;
    private CommonDialog downloadDialog;
    private TextView savedPathView;
    /**
     * Screen table buffers: columnHeaders, timeLabels (row labels) and cellRows grow together
     * during a build. Message 105 empties them after refreshTable has used them, so every build
     * assumes they start empty.
     */
    private List<ColumnHeader> columnHeaders = new ArrayList<>();
    /**
     * Export rows: headerLabels is "时间" followed by each selected column label, and it is itself
     * the first element of tableRows. tableRows then gets one string row per history entry.
     */
    private ArrayList<String> headerLabels = new ArrayList<>();
    private ArrayList<ArrayList<String>> tableRows = new ArrayList<>();
    private List<List<Cell>> cellRows = new ArrayList<>();
    private String emptyText = "";
    private List<RowHeader> timeLabels = new ArrayList<>();
    private List<Map<String, Object>> historyList;
    private List<String> chartNames = new ArrayList<>();
    /**
     * Row buffer for the current build loop: the time label, then one string per selected column.
     */
    private ArrayList<String> currentRowValues;
    /**
     * Names of the charts and columns to show. On the first load it holds every chart name; after
     * the settings screen it holds exactly the names that screen returned.
     */
    private List<String> selectedParams = new ArrayList<>();
    /**
     * Once queries begin, collects every chart name seen; the menu marks which of them are also in
     * selectedParams.
     */
    private List<String> unselectedParams = new ArrayList<>();
    private List<SelectableItem> menuItems = new ArrayList<>();
    /**
     * Charts currently shown. The adapter holds this very list, so refreshChart clears and refills
     * it in place.
     */
    private List<Map<String, Object>> chartData = new ArrayList<>();
    /**
     * Stays true until the query button is pressed, even across display switches. While it is
     * true, each chart response adds every chart name back into selectedParams, and message 106
     * saves all of them as selected.
     */
    private boolean isInitialLoad = true;//是否第一次加载

    @BindView(R.id.tableLayout)
    TableView tableLayout;//表格
    @BindView(R.id.recycleView)
    RecyclerView recycleView;
    @BindView(R.id.dateStartLayout)
    LinearLayout dateStartLayout;
    @BindView(R.id.dateStart)
    TextView dateStart;
    @BindView(R.id.dateEndLayout)
    LinearLayout dateEndLayout;
    @BindView(R.id.dateEnd)
    TextView dateEnd;
    @BindView(R.id.dayByDayLayout)
    LinearLayout dayByDayLayout;
    @BindView(R.id.dayByDay)
    TextView dayByDay;
    @BindView(R.id.chartShowLayout)
    LinearLayout chartShowLayout;
    @BindView(R.id.chartShow)
    TextView chartShow;
    @BindView(R.id.queryLayout)
    LinearLayout queryLayout;
    @BindView(R.id.emptyLayout)
    LinearLayout emptyLayout;//空布局

    @Override
    protected int getLayoutId() {
        return R.layout.activity_historical_data;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initToolbar();
        setBackIcon(R.drawable.back);
        setScanIcon(R.drawable.history_download);
        setSettingIcon(R.drawable.history_setting);
        setToolbarTitle(getString(R.string.historical_data));
        setViewSize(R.id.toolbarBack, 40, 55);
        setToolbarVisibility(true, false);

        chartColors.add(Color.RED);
        chartColors.add(Color.BLUE);
        chartColors.add(Color.YELLOW);
        chartColors.add(Color.GRAY);
        chartColors.add(Color.GREEN);
        chartColors.add(Color.BLACK);
        chartColors.add(Color.CYAN);
        chartColors.add(Color.CYAN);

        // Drops any chart menu saved under "list" before this screen's first chart response saves
        // a new one.
        SpUtil.remove(this, "list");
        // The cast assumes the caller put a SerializableMap in "map". deviceCode keys both
        // requests; deviceName names the export folder and is passed to ExcelWriter.open.
        intentMap = ((SerializableMap) getIntent().getSerializableExtra("map")).getMap();
        deviceCode = (String) intentMap.get("deviceCode");
        // Default range runs from DateUtil.getLastYearDate to today. These field texts are what
        // the requests and the query range check read.
        dateStart.setText(DateUtil.getLastYearDate());
        dateEnd.setText(DateUtil.getCurrentDate());
        // Views and pickers are set up first because the callbacks and the no-data toast use them.
        // The two requests then run independently and may finish in either order.
        initViews();
        loadChartData();
        loadTableData();
    }


    /**
     * 刷新表格
     */
    private void refreshTable() {
        // A fresh adapter is made on every call and given the current buffers; message 105 calls
        // this before it clears them.
        TableViewAdapter adapter = new TableViewAdapter(this);
        tableLayout.setAdapter(adapter);
        adapter.setAllItems(columnHeaders, timeLabels, cellRows);
    }

    @Override
    protected void handleClick(View v) {
        switch (v.getId()) {
            case R.id.toolbarScan://下载
                // Exporting needs both a chart response (reportDetail) and a table response with
                // at least one column definition.
                if (reportDetail == null || titleMap == null || titleMap.size() == 0) {
                    Toast.makeText(HistoricalDataActivity.this, "未查到数据", Toast.LENGTH_SHORT).show();
                    return;
                }
                // Rebuilds tableRows from the cached historyData with the current selectedParams.
                // Its message 105 only runs after this click handler returns, so tableRows is
                // still filled while the loop below writes it out.
                buildTableFromCache();
                // Folder is external storage plus "/Excel/<deviceName>/"; for example, a device
                // named "A1" gives ".../Excel/A1/".
                String fileDirPath = Environment.getExternalStorageDirectory() + "/Excel/" + intentMap.get("deviceName") + "/";

                File fileDir = new File(fileDirPath);
                if (!fileDir.exists()) {
                    fileDir.mkdirs();
                }
                // The file name comes from the pattern yyyy年MM月dd日 HHmmss plus ".xls", so each
                // second gives a new file. It has no colons, which shared storage refuses in a name.
                String timestamp = new SimpleDateFormat("yyyy年MM月dd日 HHmmss").format(new Date(System.currentTimeMillis()));
                String newFileName = timestamp + ".xls";
                String filepath = fileDirPath + newFileName;
                ExcelWriter excelWriter = new ExcelWriter();
                excelWriter.open(filepath, (String) intentMap.get("deviceName"));
                try {
                    //写表格
                    for (int i = 0; i < tableRows.size(); i++) {
                        ArrayList<String> row = tableRows.get(i);
                        for (int j = 0; j < row.size(); j++) {
                            excelWriter.writeCell(j, i, row.get(j));
                        }
                    }
                    // Closed before the path dialog opens. An exception while writing or closing
                    // goes to the failure toast, and no dialog appears.
                    excelWriter.close();
                    downloadDialog.show();
                    // Index 1 is where R.id.tablePath sits in the id array given to CommonDialog
                    // in initViews. The path set here is what the open-file button reads back.
                    savedPathView = (TextView) downloadDialog.getViews().get(1);
                    savedPathView.setText(filepath);
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(HistoricalDataActivity.this, "导出失败，请重试", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.toolbarSetting://设置
                // Same data check as export, because the settings screen works from the loaded
                // chart names.
                if (reportDetail == null || titleMap == null || titleMap.size() == 0) {
                    Toast.makeText(HistoricalDataActivity.this, "未查到数据", Toast.LENGTH_SHORT).show();
                    return;
                }
                Intent intent = new Intent(HistoricalDataActivity.this, HistoricalDataSettingActivity.class);
                // Request code 1 is what onActivityResult matches to replace selectedParams.
                startActivityForResult(intent, 1);
                break;

        }
    }

    @Override
    protected void onRightClick() {
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK with request code 1 acts; backing out of the settings screen leaves the
        // selection and views as they were.
        switch (resultCode) {
            case Activity.RESULT_OK:
                switch (requestCode) {
                    case 1:
                        // The returned "list" replaces the selection wholesale. An empty list
                        // leaves no charts and a table with only the time column.
                        selectedParams.clear();
                        ArrayList<String> names = data.getStringArrayListExtra("list");
                        for (String s : names) {
                            selectedParams.add(s);
                            Log.i("xuesong_HistoricalData", "onActivityResult: " + s);
                        }

                        // Redraws whichever view the display wheel last chose, from cached data
                        // and with no new request.
                        if ("图表显示".equals(chartShow.getText().toString())) {
                            refreshChart();
                        } else {
                            buildTableFromCache();
                        }
                        break;

                }
                break;
            default:
                break;
        }
    }

    private void initViews() {
        LinearLayoutManager manager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        recycleView.setLayoutManager(manager);
        recycleView.addItemDecoration(new DividerDecoration(this, 0, 15, getResources().getColor(R.color.white)));
        // The ids are the close button, the path text and the open-file button. handleClick takes
        // the path view at index 1, so this order matters.
        downloadDialog = new CommonDialog(this,
                R.layout.layout_download_table_dialog, new int[]{
                R.id.resultDelete, R.id.tablePath, R.id.openTable});
        downloadDialog.setDialogListener(new CommonDialog.CommonDialogListener() {
            @Override
            public void onDialogClick(CommonDialog dialog, View view) {
                switch (view.getId()) {
                    case R.id.resultDelete:
                        if (downloadDialog != null) {
                            downloadDialog.dismiss();
                        }
                        break;
                    case R.id.openTable://打开文件
                        // Reads the path back from the text set at export time.
                        Intent intent = FileOpenUtil.openFile(HistoricalDataActivity.this, savedPathView.getText().toString());
                        try {
                            HistoricalDataActivity.this.startActivity(intent);
                        } catch (ActivityNotFoundException e) {
                            // No app on the phone opens the file; FileOpenUtil has already told the
                            // user to install one.
                            e.printStackTrace();
                        }
                        // The dialog closes whether or not an app opened the file.
                        downloadDialog.dismiss();
                        break;
                }
            }
        });
        /**
         * 开始时间
         */
        startDatePicker = new DatePickerDialog(this, "请选择日期", new DatePickerDialog.OnDateSelectedListener() {
            @Override
            public void onDateSelected(String dateString) {
                String replace = dateString.replaceAll("-", "/");
                dateStart.setText(replace.split(" ")[0]);
            }
        }, "1900-01-01 00:00", "2100-12-31 23:59");
        startDatePicker.setShowTime(false);
        startDatePicker.setIsLoop(false);
        startDatePicker.setShowDay(true);
        startDatePicker.setShowMonth(true);
        startDatePicker.setShowHour(false);
        /**
         * 结束时间
         */
        endDatePicker = new DatePickerDialog(this, "请选择日期", new DatePickerDialog.OnDateSelectedListener() {
            @SuppressLint("LongLogTag")
            @Override
            public void onDateSelected(String dateString) {
                Log.i("xuesong_HistoricalData", "time: " + dateString);
                String replace = dateString.replaceAll("-", "/");
                dateEnd.setText(replace.split(" ")[0]);
            }
        }, "1900-01-01 00:00", "2100-12-31 23:59");
        endDatePicker.setShowTime(false);
        endDatePicker.setIsLoop(false);
        endDatePicker.setShowDay(true);
        endDatePicker.setShowMonth(true);
        endDatePicker.setShowHour(false);

    }

    /**
     * 报表
     */
    public void loadTableData() {
        // The loading dialog is cancelled on every path of this callback: by message 105 after a
        // table is built, or directly on no data, an error code or failure.
        loadingDialog.show();
        // Granularity and both date texts are read when the call is made. historyGranularity
        // records which granularity this response was built with.
        Call<HomeBean> call = apiService.getHistoryTable(deviceCode, timeGranularity,
                dateStart.getText().toString(), dateEnd.getText().toString());
        call.enqueue(new Callback<HomeBean>() {
            @Override
            public void onResponse(Call<HomeBean> call, Response<HomeBean> response) {
                // "0000" marks success. An HTTP error answer goes to onFailure, so a body is here.
                if ("0000".equals(response.body().getCode())) {
                    historyData = (Map<String, Object>) response.body().getDetail();
                    historyGranularity = timeGranularity;
                    if (historyData != null) {
                        historyList = (List<Map<String, Object>>) historyData.get("history");
                        Map<String, Object> title = (Map<String, Object>) historyData.get("title");
                        // Rebuilt on each response so columns from an earlier query do not linger.
                        // The natural string order fixes column order for both screen and export.
                        titleMap = new TreeMap<>(new Comparator<String>() {
                            @Override
                            public int compare(String o1, String o2) {
                                return o1.compareTo(o2);
                            }
                        });
                        titleMap.clear();
                        titleMap.putAll(title);
                        // The time header always comes first, so the header row and every data row
                        // start with the time column.
                        headerLabels.add("时间");
                        if (titleMap != null && titleMap.size() != 0) {
                            // Data again: the empty view goes, the table follows the display mode
                            emptyLayout.setVisibility(View.GONE);
                            // The table becomes visible only when the display wheel is on table
                            // mode.
                            tableLayout.setVisibility("表格显示".equals(chartShow.getText().toString()) ? View.VISIBLE : View.GONE);
                            for (Map.Entry<String, Object> entry : titleMap.entrySet()) {//表头
                                Map<String, Object> value = (Map<String, Object>) entry.getValue();
                                // Screen label is lineName(paramName), e.g. "Line1(Temp)".
                                String keyString = (String) value.get("lineName") + "(" + value.get("paramName") + ")";

                                // Columns are filtered by paramName, while charts are filtered by
                                // chart name. A column therefore shows only when its paramName
                                // equals a selected chart name.
                                if (selectedParams.contains(value.get("paramName"))) {
                                    ColumnHeader columnHeader = new ColumnHeader(entry.getKey() + "", keyString);
                                    columnHeaders.add(columnHeader);
                                    headerLabels.add(keyString);
                                }
                            }
                            tableRows.add(headerLabels);
                            if (historyList != null && historyList.size() != 0) {
                                for (int i = 0; i < historyList.size(); i++) {//表格竖列
                                    currentRowValues = new ArrayList<>();
                                    Map<String, Object> historyRow = historyList.get(i);
                                    // Row header id is the row index as text, e.g. "0" for the
                                    // first history entry.
                                    RowHeader rowHeader = new RowHeader(i + "");
                                    // Label is taken from the row's own fields for the requested
                                    // granularity. With year 2023, quarter 2, month 2 and day 15:
                                    // case 1 gives "2023年", case 2 "2023年2季度", case 3 "2023/2",
                                    // case 4 "2023/2/15".
                                    switch (timeGranularity) {
                                        case 1:
                                            String year = NumberUtil.toInteger((Double) historyRow.get("year")) + "年";
                                            rowHeader.setData(year);
                                            timeLabels.add(rowHeader);
                                            currentRowValues.add(year);
                                            break;
                                        case 2:
                                            String quarter = NumberUtil.toInteger((Double) historyRow.get("year")) + "年" + NumberUtil.toInteger((Double) historyRow.get("quarter")) + "季度";
                                            rowHeader.setData(quarter);
                                            timeLabels.add(rowHeader);
                                            currentRowValues.add(quarter);
                                            break;
                                        case 3:
                                            String month = NumberUtil.toInteger((Double) historyRow.get("year")) + "/" + NumberUtil.toInteger((Double) historyRow.get("month"));
                                            rowHeader.setData(month);
                                            timeLabels.add(rowHeader);
                                            currentRowValues.add(month);
                                            break;
                                        case 4:
                                            String day = NumberUtil.toInteger((Double) historyRow.get("year")) + "/" +
                                                    NumberUtil.toInteger((Double) historyRow.get("month")) + "/" +
                                                    NumberUtil.toInteger((Double) historyRow.get("day"));
                                            rowHeader.setData(day);
                                            timeLabels.add(rowHeader);
                                            currentRowValues.add(day);
                                            break;
                                    }
                                    List<Cell> list = new ArrayList<>();
                                    // Walks the same sorted title order with the same filter as
                                    // the header loop, so each cell lines up under its column
                                    // header.
                                    for (Map.Entry<String, Object> entry : titleMap.entrySet()) {//表格横排
                                        Map<String, Object> value = (Map<String, Object>) entry.getValue();
                                        if (selectedParams.contains(value.get("paramName"))) {
                                            // Looked up by column key. A row missing that key
                                            // gives a null cell and the text "null" in the export
                                            // row, because String.valueOf resolves to its Object
                                            // overload here.
                                            Double cellValue = (Double) historyRow.get(entry.getKey());
                                            list.add(new Cell(entry.getKey() + "", cellValue));
                                            currentRowValues.add(String.valueOf(cellValue));
                                        }
                                    }
                                    cellRows.add(list);
                                    tableRows.add(currentRowValues);
                                }
                            }
                        } else {
                            // With no column definitions only the empty view shows, but message
                            // 105 still runs to clear the buffers.
                            emptyLayout.setVisibility(View.VISIBLE);
                            recycleView.setVisibility(View.GONE);
                            tableLayout.setVisibility(View.GONE);
                        }

                        // Message 105 shows the built table, cancels the loading dialog and
                        // empties the buffers, in that order.
                        Message message = Message.obtain();
                        message.what = 105;
                        dataHandler.sendMessage(message);
                    } else {
                        // A success code with no detail counts as no data.
                        Toast.makeText(HistoricalDataActivity.this, "未查到数据", Toast.LENGTH_SHORT).show();
                        emptyLayout.setVisibility(View.VISIBLE);
                        recycleView.setVisibility(View.GONE);
                        tableLayout.setVisibility(View.GONE);
                        loadingDialog.cancel();
                    }
                } else {
                    loadingDialog.cancel();
                    emptyLayout.setVisibility(View.VISIBLE);
                    recycleView.setVisibility(View.GONE);
                    tableLayout.setVisibility(View.GONE);
                    // The server's msg is shown; appending "" turns a null msg into the text
                    // "null".
                    Toast.makeText(HistoricalDataActivity.this, response.body().getMsg() + "", Toast.LENGTH_SHORT).show();
                }

            }

            @Override
            public void onFailure(Call<HomeBean> call, Throwable t) {
                // Failure only toasts; views and cached data keep their previous state.
                Toast.makeText(HistoricalDataActivity.this, "请求失败", Toast.LENGTH_SHORT).show();
                loadingDialog.cancel();
            }
        });
    }

    /**
     * 用已加载的数据重建表格
     */
    public void buildTableFromCache() {
        // Works only after a table response has arrived; until then it just toasts.
        if (historyData != null) {

            Map<String, Object> title = (Map<String, Object>) historyData.get("title");
            // This local map shadows the field but uses the same string order, so the column order
            // matches loadTableData.
            TreeMap<String, Object> titleMap = new TreeMap<>(new Comparator<String>() {
                @Override
                public int compare(String o1, String o2) {
                    return o1.compareTo(o2);
                }
            });
            titleMap.putAll(title);
            // Appends to the shared buffers, so these must be empty. The previous build's message
            // 105 is what empties them.
            headerLabels.add("时间");
            for (Map.Entry<String, Object> entry : titleMap.entrySet()) {//表头
                Map<String, Object> value = (Map<String, Object>) entry.getValue();
                // This label has no parentheses, e.g. "Line1Temp". Exported headers, and tables
                // rebuilt after the settings screen, therefore differ from loadTableData's
                // "Line1(Temp)".
                String keyString = (String) value.get("lineName") + value.get("paramName");

                if (selectedParams.contains(value.get("paramName"))) {
                    ColumnHeader columnHeader = new ColumnHeader(entry.getKey() + "", keyString);
                    columnHeaders.add(columnHeader);
                    headerLabels.add(keyString);
                }
            }
            tableRows.add(headerLabels);
            if (historyList != null && historyList.size() != 0) {
                for (int i = 0; i < historyList.size(); i++) {//表格竖列
                    currentRowValues = new ArrayList<>();
                    Map<String, Object> historyRow = historyList.get(i);
                    RowHeader rowHeader = new RowHeader(i + "");
                    switch (historyGranularity) {
                        case 1:
                            String year = NumberUtil.toInteger((Double) historyRow.get("year")) + "年";
                            rowHeader.setData(year);
                            timeLabels.add(rowHeader);
                            currentRowValues.add(year);
                            break;
                        case 2:
                            String quarter = NumberUtil.toInteger((Double) historyRow.get("year")) + "年" + NumberUtil.toInteger((Double) historyRow.get("quarter")) + "季度";
                            rowHeader.setData(quarter);
                            timeLabels.add(rowHeader);
                            currentRowValues.add(quarter);
                            break;
                        case 3:
                            String month = NumberUtil.toInteger((Double) historyRow.get("year")) + "/" + NumberUtil.toInteger((Double) historyRow.get("month"));
                            rowHeader.setData(month);
                            timeLabels.add(rowHeader);
                            currentRowValues.add(month);
                            break;
                        case 4:
                            String day = NumberUtil.toInteger((Double) historyRow.get("year")) + "/" +
                                    NumberUtil.toInteger((Double) historyRow.get("month")) + "/" +
                                    NumberUtil.toInteger((Double) historyRow.get("day"));
                            rowHeader.setData(day);
                            timeLabels.add(rowHeader);
                            currentRowValues.add(day);
                            break;
                    }
                    List<Cell> list = new ArrayList<>();
                    for (Map.Entry<String, Object> entry : titleMap.entrySet()) {//表格横排
                        Map<String, Object> value = (Map<String, Object>) entry.getValue();
                        if (selectedParams.contains(value.get("paramName"))) {
                            Double cellValue = (Double) historyRow.get(entry.getKey());
                            list.add(new Cell(entry.getKey() + "", cellValue));
                            currentRowValues.add(String.valueOf(cellValue));
                        }
                    }
                    cellRows.add(list);
                    tableRows.add(currentRowValues);
                }
            }

            // Handled like the network path. The export caller has already read tableRows before
            // this message runs.
            Message message = Message.obtain();
            message.what = 105;
            dataHandler.sendMessage(message);
        } else {
            Toast.makeText(HistoricalDataActivity.this, "未查到数据", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 图表
     */
    public void loadChartData() {
        // Same parameters as loadTableData. Each successful response replaces reportDetail,
        // chartList and dateLabels.
        loadingDialog.show();
        Call<HomeBean> call = apiService.getHistoryCharts(deviceCode, timeGranularity, dateStart.getText().toString(), dateEnd.getText().toString());
        call.enqueue(new Callback<HomeBean>() {
            @Override
            public void onResponse(Call<HomeBean> call, Response<HomeBean> response) {
                if ("0000".equals(response.body().getCode())) {
                    reportDetail = (Map<String, Object>) response.body().getDetail();
                    if (reportDetail != null) {
                        emptyLayout.setVisibility(View.GONE);
                        recycleView.setVisibility(View.VISIBLE);
                        List<Map<String, Object>> key = (List<Map<String, Object>>) reportDetail.get("key");//时间轴
                        chartList = (List<Map<String, Object>>) reportDetail.get("charts");//图表列表;
                        dateLabels.clear();
                        // One label per time point, in response order, using the same formats as
                        // the table rows.
                        for (Map<String, Object> timePoint : key) {
                            switch (timeGranularity) {//格式化时间轴
                                case 1:
                                    String year = NumberUtil.toInteger((Double) timePoint.get("year")) + "年";
                                    // With a single time point, a blank label is added after it so
                                    // the axis has two entries, e.g. ["2023年", ""]; the other
                                    // cases do the same.
                                    if (key.size() == 1) {//只有一个数据时
                                        dateLabels.add(year);
                                        dateLabels.add("");
                                    } else {
                                        dateLabels.add(year);
                                    }
                                    break;
                                case 2:
                                    String quarter = NumberUtil.toInteger((Double) timePoint.get("year")) + "年" + NumberUtil.toInteger((Double) timePoint.get("quarter")) + "季度";
                                    if (key.size() == 1) {//只有一个数据时
                                        dateLabels.add(quarter);
                                        dateLabels.add("");
                                    } else {
                                        dateLabels.add(quarter);
                                    }
                                    break;
                                case 3:
                                    String month = NumberUtil.toInteger((Double) timePoint.get("year")) + "/" + NumberUtil.toInteger((Double) timePoint.get("month"));
                                    if (key.size() == 1) {//只有一个数据时
                                        dateLabels.add(month);
                                        dateLabels.add("");
                                    } else {
                                        dateLabels.add(month);
                                    }
                                    break;
                                case 4:
                                    String day = NumberUtil.toInteger((Double) timePoint.get("year")) + "/" +
                                            NumberUtil.toInteger((Double) timePoint.get("month")) + "/" +
                                            NumberUtil.toInteger((Double) timePoint.get("day"));
                                    if (key.size() == 1) {//只有一个数据时
                                        dateLabels.add(day);
                                        dateLabels.add("");
                                    } else {
                                        dateLabels.add(day);
                                    }
                                    break;
                            }
                        }
                        chartNames.clear();
                        // Each chart name goes into selectedParams during the first load and into
                        // unselectedParams afterwards. Duplicates are removed after each add, so
                        // repeated queries do not grow the lists.
                        for (Map<String, Object> chart : chartList) {
                            chartNames.add(chart.get("name").toString());
                            // Because isInitialLoad stays true until a query, switching to chart
                            // display before that re-selects every chart, including ones turned
                            // off in settings.
                            if (isInitialLoad) {//第一次加载
                                selectedParams.add(chart.get("name").toString());
                                selectedParams = ListUtil.removeDuplicates(selectedParams);
                            } else {//不是第一次加载
                                unselectedParams.add(chart.get("name").toString());
                                unselectedParams = ListUtil.removeDuplicates(unselectedParams);
                            }
                        }
                        //加载图表
                        Message message = Message.obtain();
                        // Message 106 redraws the charts from the new chartList and rebuilds the
                        // saved menu.
                        message.what = 106;
                        dataHandler.sendMessage(message);
                        loadingDialog.cancel();
                    } else {
                        //请求没有数据时也刷新
                        chartData.clear();
                        //设置适配器
                        if (chartAdapter == null) {
                            // The adapter is created at most once and shares chartData and
                            // dateLabels. chartData was just emptied here, so no charts show.
                            chartAdapter = new HistoricalChartAdapter(HistoricalDataActivity.this, chartData, dateLabels);
                            recycleView.setAdapter(chartAdapter);
                        }
                        chartAdapter.setData(chartData);
                        chartAdapter.notifyDataSetChanged();
                        loadingDialog.cancel();
                        // The toast shows the pickers' selected times, not the field texts.
                        Toast.makeText(HistoricalDataActivity.this, startDatePicker.getSelectedTime() + "—" + endDatePicker.getSelectedTime() + "时间段无数据", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    loadingDialog.cancel();
                    Toast.makeText(HistoricalDataActivity.this, response.body().getMsg() + "", Toast.LENGTH_SHORT).show();
                }

            }

            @Override
            public void onFailure(Call<HomeBean> call, Throwable t) {
                Toast.makeText(HistoricalDataActivity.this, "请求失败", Toast.LENGTH_SHORT).show();
                loadingDialog.cancel();
            }
        });

    }

    /**
     * 设置适配器数据
     */
    public void refreshChart() {
        // Rebuilds chartData from chartList, keeping entries whose name is in selectedParams.
        // Nothing changes if no chart response has arrived yet.
        chartData.clear();
        if (chartList != null) {
            for (Map<String, Object> chartMap : chartList) {
                if (selectedParams.contains(chartMap.get("name"))) {
                    chartData.add(chartMap);
                }
            }
            //设置适配器
            if (chartAdapter == null) {
                chartAdapter = new HistoricalChartAdapter(HistoricalDataActivity.this, chartData, dateLabels);
                recycleView.setAdapter(chartAdapter);
            }
            chartAdapter.releaseCharts();
            chartAdapter.setData(chartData);
            chartAdapter.notifyDataSetChanged();
        }
    }


    @OnClick({R.id.dateStartLayout, R.id.dateEndLayout, R.id.dayByDayLayout, R.id.chartShowLayout, R.id.queryLayout})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.dateStartLayout://开始时间
                // The picker opens on today's date (the "yyyy-MM-dd" part), not on the date
                // already in the field.
                String startText = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date()).split(" ")[0];
                startDatePicker.show(startText);

                break;
            case R.id.dateEndLayout://结束时间
                String endText = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date()).split(" ")[0];
                endDatePicker.show(endText);

                break;
            case R.id.dayByDayLayout://逐日
                Bundle dateBundle = new Bundle();
                dateBundle.putBoolean("dialog_back", false);
                dateBundle.putBoolean("dialog_cancelable", false);
                dateBundle.putBoolean("dialog_cancelable_touch_out_side", false);
                dateBundle.putString("dialog_left", "取消");
                dateBundle.putString("dialog_right", "确定");
                dateBundle.putStringArray("dialog_wheel", ResourceUtil.getStringArray(R.array.date_menu));
                // A new wheel dialog is created on each tap from the strings in R.array.date_menu.
                dateMenuDialog = (WheelDialogFragment) WheelDialogFragment.newInstance(WheelDialogFragment.class, dateBundle);
                dateMenuDialog.setListener(new WheelDialogFragment.OnWheelDialogListener() {
                    @Override
                    public void onLeftClick(DialogFragment dialog, String value) {
                        dialog.dismiss();
                    }

                    @Override
                    public void onRightClick(DialogFragment dialog, String value) {
                        dialog.dismiss();
                        dayByDay.setText(value);
                        // Maps the wheel text to a granularity: 逐年 1, 逐季 2, 逐月 3, 逐日 4. Any other
                        // text leaves the number unchanged while the label still shows that text.
                        // Nothing reloads here.
                        switch (value) {
                            case "逐年":
                                timeGranularity = 1;
                                break;
                            case "逐季":
                                timeGranularity = 2;
                                break;
                            case "逐月":
                                timeGranularity = 3;
                                break;
                            case "逐日":
                                timeGranularity = 4;
                                break;
                        }
                    }

                    @Override
                    public void onValueSelected(DialogFragment dialog, String value) {

                    }
                });
                dateMenuDialog.show(getSupportFragmentManager(), "");
                break;
            case R.id.chartShowLayout://图表显示
                Bundle bundle = new Bundle();
                bundle.putBoolean("dialog_back", false);
                bundle.putBoolean("dialog_cancelable", false);
                bundle.putBoolean("dialog_cancelable_touch_out_side", false);
                bundle.putString("dialog_left", "取消");
                bundle.putString("dialog_right", "确定");
                bundle.putStringArray("dialog_wheel", ResourceUtil.getStringArray(R.array.chart_menu));
                chartMenuDialog = (WheelDialogFragment) WheelDialogFragment.newInstance(WheelDialogFragment.class, bundle);
                chartMenuDialog.setListener(new WheelDialogFragment.OnWheelDialogListener() {
                    @Override
                    public void onLeftClick(DialogFragment dialog, String value) {
                        dialog.dismiss();
                    }

                    @Override
                    public void onRightClick(DialogFragment dialog, String value) {
                        dialog.dismiss();
                        chartShow.setText(value);

                        // Switching display reloads only that view's data, using the current dates
                        // and granularity.
                        switch (value) {
                            case "图表显示":
                                loadChartData();
                                tableLayout.setVisibility(View.GONE);
                                break;
                            case "表格显示":
                                loadTableData();
                                tableLayout.setVisibility(View.VISIBLE);
                                break;
                        }
                    }

                    @Override
                    public void onValueSelected(DialogFragment dialog, String value) {
                    }
                });
                chartMenuDialog.show(getSupportFragmentManager(), "");
                break;
            case R.id.queryLayout://查询
                // From here on, chart responses feed unselectedParams and the menu keeps the
                // user's selection.
                isInitialLoad = false;
                Long days = DateConverter.daysBetween(dateStart.getText().toString(), dateEnd.getText().toString());

                // Range limits by granularity: daily up to 31 days, monthly and quarterly up to
                // 365, yearly up to 1825. For example, 40 days with daily only toasts and sends no
                // request, while 40 days with monthly reloads both views.
                if (days > 31 && timeGranularity == 4) {
                    Toast.makeText(this, "逐日显示最多可显示31天的数据", Toast.LENGTH_SHORT).show();
                } else if (days > 365 && timeGranularity == 3) {
                    Toast.makeText(this, "逐月显示最多可显示12个月的数据", Toast.LENGTH_SHORT).show();
                } else if (days > 365 && timeGranularity == 2) {
                    Toast.makeText(this, "逐季显示最多可显示4个季度的数据", Toast.LENGTH_SHORT).show();
                } else if (days > 1825 && timeGranularity == 1) {
                    Toast.makeText(this, "逐年显示最多可显示5年的数据", Toast.LENGTH_SHORT).show();
                } else {
                    loadChartData();
                    loadTableData();
                }
                // These logs run whether or not the range passed.
                Log.i("xuesong_HistoricalData", "onViewClicked: days:" + days);
                Log.i("xuesong_HistoricalData", "onViewClicked: dateStart:" + dateStart.getText().toString());
                Log.i("xuesong_HistoricalData", "onViewClicked: dateEnd:" + dateEnd.getText().toString());
                break;

        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismisses any wheel or download dialog still held when the screen goes away.
        if (dateMenuDialog != null) {
            dateMenuDialog.dismiss();
        }
        if (chartMenuDialog != null) {
            chartMenuDialog.dismiss();
        }
        if (downloadDialog != null) {
            downloadDialog.dismiss();
            downloadDialog = null;
        }
    }

    /**
     * Runs the refreshes posted by the request callbacks and by buildTableFromCache: 105 for the
     * table, 106 for the charts.
     */
    private class DataHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 105:
                    // refreshTable must run before the clears below, because it hands the buffers
                    // to the adapter.
                    refreshTable();
                    loadingDialog.cancel();
                    // Clearing here lets the next build append to empty lists. headerLabels is
                    // also tableRows' first row, so both are emptied.
                    pendingRows.clear();
                    columnHeaders.clear();
                    headerLabels.clear();
                    timeLabels.clear();
                    cellRows.clear();
                    tableRows.clear();
                    break;

                case 106:
                    refreshChart();
                    // On the first load, every selected name becomes a checked item. Later, each
                    // name seen is an item checked only if it is in selectedParams.
                    if (isInitialLoad || reportDetail != null) {
                        menuItems.clear();
                        if (isInitialLoad) {
                            for (String s : selectedParams) {//默认全部选中
                                SelectableItem item = new SelectableItem(s);
                                item.setSelected(true);
                                menuItems.add(item);
                            }
                            // Saved under "list", the key onCreate removes, replacing any earlier
                            // menu.
                            SpUtil.putList(HistoricalDataActivity.this, "list", menuItems);
                        } else {//非第一次加载
                            for (String s : unselectedParams) {
                                SelectableItem item = new SelectableItem();
                                // e.g. seen names [A, B, C] with selectedParams [A, C] give items
                                // A checked, B unchecked, C checked.
                                if (selectedParams.contains(s)) {//跟返回的图表列表匹配
                                    item.setSelected(true);
                                    item.setName(s);
                                } else {
                                    item.setSelected(false);
                                    item.setName(s);
                                }
                                menuItems.add(item);
                            }
                            SpUtil.putList(HistoricalDataActivity.this, "list", menuItems);
                        }
                    }
                    break;
            }
        }
    }
}
