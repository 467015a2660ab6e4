/*
 * Drives a line chart that grows point by point as readings arrive. The constructor styles the
 * chart and creates one empty line per name, taking colours by the same index. Each addEntry call
 * stores a time label and, for each reading whose parameter name matches the requested type, adds
 * one point. It rebuilds the LineData around the shared dataSets list and scrolls the view to the
 * newest points. The x formatter maps position n to the nth stored time, wrapping around the list,
 * and also cancels the loading dialog when the call count matches the stored times. showMarker
 * attaches a MarkView popup, and release clears the chart and drops it.
 */
package com.sydevia.xuesong.chart.manager;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Matrix;
import android.util.Log;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.github.mikephil.charting.utils.MPPointF;
import com.sydevia.xuesong.chart.MarkInfo;
import com.sydevia.xuesong.chart.MarkView;
import com.sydevia.xuesong.util.NumberUtil;
import com.wega.library.loadingDialog.LoadingDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 描述：封装的为了实时更新的线表
 */
public class DynamicLineChartManager {
    private LineChart chart;
    /**
     * One LineDataSet per name in constructor order; addEntry wraps this same list in a new
     * LineData on every call, so points added earlier stay in these sets.
     */
    private List<ILineDataSet> dataSets = new ArrayList<>();
    /**
     * After createDataSets this is the last line created; addEntry takes the x of every new point
     * from its entry count.
     */
    private LineDataSet dataSet;
    private YAxis leftAxis; //左侧Y轴
    private YAxis rightAxis; //右侧Y轴
    private Legend legend;//图例
    private XAxis xAxis; //X轴
    private LineData lineData; //折线数据对象
    /**
     * Formats epoch millis with a two-digit year and 24-hour time; the result becomes the x label
     * for that call.
     */
    private SimpleDateFormat timeFormat = new SimpleDateFormat("yy/MM/dd HH:mm:ss");
    /**
     * One formatted time per addEntry call, in arrival order; both x formatters index into it.
     */
    private List<String> timeList = new ArrayList<>();
    /**
     * Counts addEntry calls that got past the time and value reading since the last dialog cancel;
     * the x formatter compares it with timeList.size().
     */
    private int number = 0;
    /**
     * Every reading value of the latest addEntry call, across all parameters, cleared at the start
     * of each call.
     */
    private List<Integer> values = new ArrayList<>(); //获取列表中的最大值，最小值

    public DynamicLineChartManager(LineChart mLineChart, List<String> names,
                                   List<Integer> colorLine) {
        this.chart = mLineChart;
        this.leftAxis = chart.getAxisLeft();
        this.rightAxis = chart.getAxisRight();
        this.xAxis = chart.getXAxis();
        initChart();
        createDataSets(names, colorLine);
    }

    /**
     * 初始化LineChart
     */
    public void initChart() {
        /** 右下角的描述 */
        Description description = new Description();
        description.setEnabled(false);
        chart.setDescription(description);
        /** 背景设置 */
        chart.setDrawGridBackground(false);
        chart.setDrawBorders(true);
        /** 禁止双击缩放 */
        chart.setDoubleTapToZoomEnabled(false);
        // 设置没有图表数据时显示的文字
        chart.setNoDataText("暂无数据");
        chart.setDragEnabled(true);
        chart.setTouchEnabled(true);
        chart.setDoubleTapToZoomEnabled(false);
        chart.setScaleEnabled(false);
        // Scales x six-fold and leaves y unscaled, starting from pixel (0, 0).
        chart.zoom(6f, 1f, 0, 0);

        /** 左下角的图例属性 */
        legend = chart.getLegend();
        // 设置显示类型
        legend.setForm(Legend.LegendForm.LINE);
        legend.setTextSize(12f);
        // 显示位置 左下方
        legend.setVerticalAlignment(Legend.LegendVerticalAlignment.BOTTOM);
        legend.setHorizontalAlignment(Legend.LegendHorizontalAlignment.LEFT);
        legend.setOrientation(Legend.LegendOrientation.HORIZONTAL);
        legend.setDrawInside(false);
        legend.setEnabled(true);
        legend.setWordWrapEnabled(true);

        /** X、Y轴属性 */
        chart.setDrawBorders(false);
        // Alpha 0 hides the label text, and setDrawLabels(false) below also turns labels off; the
        // time formatter is still read by the marker popup through showMarker.
        xAxis.setTextColor(Color.parseColor("#00000000")); //字体颜色
        xAxis.setDrawAxisLine(false); //轴线
        xAxis.setDrawGridLines(false); //网格线
        xAxis.setLabelRotationAngle(-60f);
        xAxis.setDrawLabels(false); //刻度显示
        chart.getAxisRight().setDrawAxisLine(false);

        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setGranularity(1f);
        // Serves until the first addEntry call installs its own formatter. The cast happens before
        // %, so with 3 times a value of 4.0 reads index 1.
        xAxis.setValueFormatter(new IAxisValueFormatter() {
            @Override
            public String getFormattedValue(float value, AxisBase axis) {
                if (timeList.size() == 0) {
                    return "";
                    // value为某一时间距离第一个点的间隔，比如{0.0, 1.0, 2.0, 3.0, 4.0, 5.0}
                } else {
                    Log.i("tag", "getFormattedValue: " + timeList.size());
                    int size = (int) value % timeList.size();
                    return timeList.get(size);
                }
            }
        });

        /*左侧Y轴*/
        leftAxis.setAxisMinimum(0f);
        leftAxis.setDrawTopYLabelEntry(false); //设置至顶
        /*右侧Y轴*/
        rightAxis.setAxisMinimum(0f);
        rightAxis.setEnabled(false);//隐藏右侧Y轴
        /*左侧Y轴*/
        leftAxis.setDrawGridLines(true);
        leftAxis.enableGridDashedLine(0f, 0f, 0f);
        leftAxis.setDrawAxisLine(false);
        leftAxis.setDrawAxisLine(false);
        leftAxis.setDrawTopYLabelEntry(false);
        leftAxis.setDrawZeroLine(true);
        leftAxis.setZeroLineColor(Color.GRAY);
        leftAxis.setZeroLineWidth(1f);
        leftAxis.setGridLineWidth(1f);
        leftAxis.setGridColor(Color.GRAY);
    }

    /**
     * names and colorLine are read by the same index, so colorLine needs at least names.size()
     * items. The LineData given to the chart here is empty; addEntry replaces it with one that
     * wraps dataSets.
     */
    private void createDataSets(List<String> names, List<Integer> colorLine) {
        for (int i = 0; i < names.size(); i++) {
            dataSet = new LineDataSet(null, names.get(i));
            dataSet.setColor(colorLine.get(i));
            dataSet.setCircleColor(colorLine.get(i));  //点的颜色
            dataSet.setHighLightColor(colorLine.get(i));
            dataSet.setMode(LineDataSet.Mode.LINEAR);
            dataSet.setAxisDependency(YAxis.AxisDependency.LEFT); //选择Y轴
            dataSets.add(dataSet); //添加到集合中
            dataSet.setLineWidth(1f);//设置线宽
            dataSet.setCircleRadius(3f);//设置点的大小
            dataSet.setDrawCircles(false);//设置点为点点的形式
            dataSet.setDrawCircleHole(false);//是否显示点的颜色
            dataSet.setDrawValues(true); // 显示每个点的值
            dataSet.setValueTextSize(10f); // 显示每个点的值的字体大小
            dataSet.setDrawFilled(false);
            dataSet.setFormLineWidth(1f);//设置虚线宽度
            dataSet.setFormSize(15f);//设置虚线拉伸
            dataSet.enableDashedLine(10f, 0f, 0f);//设置覆盖区域填充线
        }
        lineData = new LineData();
        chart.setData(lineData); //设置数据

        chart.invalidate();
    }

    //动态添加Y轴上的数据
    public void addEntry(Map<String, Object> map, String type, LoadingDialog loadDialog) {
        //刷新图表数据  把线重新设置一遍
        try {
            // Rebuilt around the same dataSets each call so the chart always sees every line,
            // including lines that get no point this time.
            lineData = new LineData(dataSets);
            chart.setData(lineData);
            // map must hold "millis" as a Double and "data" as a map of maps, each with a Double
            // "value" and a "paramName"; any other shape throws into the catch below, which
            // cancels the dialog.
            long millis = ((Double) map.get("millis")).longValue();
            timeList.add(timeFormat.format(millis));
            Map dataMap = (Map) map.get("data");
            Set mapSet = dataMap.entrySet();
            Iterator iterator = mapSet.iterator();
            int childIndex = 0;
            values.clear();
            while (iterator.hasNext()) {
                Map.Entry mapEntry = (Map.Entry) iterator.next();
                Map obj = (Map) mapEntry.getValue();

                // The value kept for max and min goes through NumberUtil.toInteger, while the
                // plotted y below truncates toward zero, so 7.8 plots as 7.
                Integer value = NumberUtil.toInteger((Double) obj.get("value")); //折线的值
                values.add(value);
                if (type.equals(obj.get("paramName"))) {
                    Entry entry = new Entry(dataSet.getEntryCount(), (int) (double) obj.get("value"));
                    lineData.addEntry(entry, childIndex);//逐条添加数据
                    lineData.notifyDataChanged();
                    chart.notifyDataSetChanged();
                    //判断一屏全部显示和滚动显示
                    chart.setVisibleXRangeMaximum(6);
                    // The left edge of the view is set 5 units before the total entry count across
                    // all lines: with 20 entries the view starts at x 15.
                    chart.moveViewToX(lineData.getEntryCount() - 5);//移动到当前点的左边
                    childIndex++;
                }
            }
            //根据时间判断一屏全部显示和滚动显示
            if (timeList.size() > 2) {
                // With 3 to 7 times the window spans size - 1 units so every point fits, e.g. 4
                // times give a range of 3; from 7 times on it stays at 6 and scrolls. With 2 or
                // fewer times the range is left unchanged.
                chart.setVisibleXRange(0f, timeList.size() - 1 < 6 ? timeList.size() - 1 : 6);
            }
            number++;
            // Replaced on every call so it captures the current loadDialog.
            xAxis.setValueFormatter(new IAxisValueFormatter() {
                @Override
                public String getFormattedValue(float value, AxisBase axis) {
                    // value为某一时间距离第一个点的间隔，比如{0.0, 1.0, 2.0, 3.0, 4.0, 5.0}
                    Log.i("tag", "getFormattedValue:number: " + number + "__timeList.size" + timeList.size());
                    // Cancels a showing dialog the first time a label is formatted while number
                    // equals the count of stored times, then resets number to 0 so later calls
                    // start counting again.
                    if (number == timeList.size() && loadDialog.isShowing()) {
                        number = 0;
                        Log.i("xuesong_DynamicLineChartManager", "getFormattedValue: 关闭loadingDialog");
                        //关闭弹框
                        loadDialog.cancel();
                    }
                    if (timeList.size() == 0) {
                        return "";
                    } else {
                        // Math.abs lets negative positions wrap too: with 3 times, -2 reads index
                        // 2.
                        int size = (int) Math.abs(value) % timeList.size();
                        return timeList.get(size);
                    }
                }
            });
            //测试部分（最大值和最小值）
            Integer max = Collections.max(values);
            Integer min = Collections.min(values);
            Log.i("xuesong_DynamicLineChartManager", "addEntry:max=" + max);

        } catch (Exception e) {
            e.printStackTrace();
            // Any failure cancels the dialog; a time added before the failure stays in timeList.
            loadDialog.cancel();
        }
    }

    public void showMarker(Context context, MarkInfo markInfo, String label) {
        // The popup keeps this formatter object. Later addEntry calls install new formatters on
        // the axis, but the popup goes on using the one captured here, which reads the same
        // timeList.
        MarkView markView = new MarkView(context, xAxis.getValueFormatter(), markInfo, label);
        markView.setChartView(chart); //为markView设置chart
        MPPointF offset = markView.getOffset();
        float y = offset.getY();

        Log.i("lgq", "x: " + offset.getX() + "y：" + y);
        chart.setMarker(markView);
        chart.invalidate();
    }

    /**
     * 释放资源
     */
    public void release() {
        // chart becomes null below, so a second call does nothing. Resetting the scale and the
        // viewport matrix lets the same view start unzoomed if it is reused.
        if (chart != null) {
            chart.getLineData().clearValues();
            chart.highlightValue((Highlight) null);
            chart.invalidate();
            chart.setScaleMinima(1f, 1f);
            chart.getViewPortHandler().refresh(new Matrix(), chart, true);
            chart = null;
        }
    }

}
