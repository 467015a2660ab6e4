/*
 * Sets up a line chart for a fixed series of values plotted against date labels. The constructor
 * styles the chart. setChartData installs the first line and stores its labels, and addLine
 * appends further lines to that data. setXAxisLabels, setYAxisRange and setLegend adjust axes and
 * legend afterwards. setChartData must run before addLine, since both use what it sets. It must
 * also run before x labels are first drawn, unless setXAxisLabels has replaced the formatter.
 * Point values on the first line are shown as percentages of a fraction, while the y axis shows
 * plain integers.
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
import com.github.mikephil.charting.components.LegendEntry;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;
import com.github.mikephil.charting.formatter.IValueFormatter;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.utils.MPPointF;
import com.github.mikephil.charting.utils.ViewPortHandler;
import com.sydevia.xuesong.chart.MarkInfo;
import com.sydevia.xuesong.chart.MarkView;
import com.sydevia.xuesong.util.DateConverter;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * 描述：静态图表，曲线图表
 */

public class StaticLineChartManager {

    private LineChart chart;
    private YAxis leftAxis;
    private YAxis rightAxis;
    private XAxis xAxis;
    /**
     * Labels from setChartData, read by the initial x formatter; null until then.
     */
    private List<String> xLabels;
    private float offset = 0;

    public StaticLineChartManager(LineChart lineChart, int backgroundColor) {
        this.chart = lineChart;
        this.leftAxis = chart.getAxisLeft();
        this.rightAxis = chart.getAxisRight();
        this.xAxis = chart.getXAxis();
        initChart(lineChart, backgroundColor);
    }

    private void initChart(LineChart lineChart, int backgroundColor) {
        lineChart.setDrawGridBackground(false);
        //背景颜色
        lineChart.setBackgroundColor(backgroundColor);
        lineChart.setDrawBorders(false);
        //可以拖动
        lineChart.setDragEnabled(true);
        //禁止双击缩放
        lineChart.setDoubleTapToZoomEnabled(false);
        lineChart.setDoubleTapToZoomEnabled(false);
        lineChart.setTouchEnabled(true);
        lineChart.setScaleEnabled(false);

        //最多显示颗粒度
        lineChart.setVisibleXRangeMaximum(6);
        // Scales x six-fold and leaves y unscaled, starting from pixel (0, 0).
        lineChart.zoom(6, 1, 0, 0);
        Description description = new Description();
        description.setText("时间");
        description.setTextSize(12f);
        description.setTextColor(Color.parseColor("#9B9B9B"));

        description.setEnabled(true);
        lineChart.setDescription(description);

        xAxis = lineChart.getXAxis();
        leftAxis = lineChart.getAxisLeft();
        rightAxis = lineChart.getAxisRight();

        xAxis.setLabelRotationAngle(-60);
        xAxis.setDrawGridLines(false);
        rightAxis.setDrawGridLines(false);

        leftAxis.setDrawGridLines(true);
        leftAxis.enableGridDashedLine(0f, 0f, 0f);
        rightAxis.setEnabled(false);
        xAxis.setTextSize(10f);
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);

        // Matches the entries, whose x values start at 0.
        xAxis.setAxisMinimum(0f);
        xAxis.setGranularity(1f);

        leftAxis.setAxisMinimum(0f);
        rightAxis.setAxisMinimum(0f);
        lineChart.setExtraRightOffset(25);
        lineChart.setExtraLeftOffset(10);
        // The cast happens before %, so the index wraps: with 5 labels, 7.0 reads index 2. Each
        // label is passed through DateConverter.toMonthDay.
        xAxis.setValueFormatter(new IAxisValueFormatter() {
            @Override
            public String getFormattedValue(float value, AxisBase axis) {
                if (xLabels.size() == 0) {
                    return "";
                } else {
                    return DateConverter.toMonthDay(xLabels.get((int) value % xLabels.size()));
                }
            }
        });
    }

    /**
     * A null mode falls back to a smooth cubic Bézier line; both callers here pass LINEAR.
     */
    private void styleDataSet(LineDataSet dataSet, int color, LineDataSet.Mode mode, Context mContext) {
        dataSet.setColor(color);
        dataSet.setCircleColor(color);  //点的颜色

        //线宽
        dataSet.setLineWidth(1f);
        //小圆点的大小
        dataSet.setCircleRadius(3.0f);
        //是否绘制小圆点
        dataSet.setDrawCircles(true);
        //是否绘制小圆点的颜色
        dataSet.setDrawCircleHole(false);
        //显示每个点的值
        dataSet.setDrawValues(true);
        //设置显示每个点的值的字体大小
        dataSet.setValueTextSize(10f);
        dataSet.setDrawFilled(false);
        dataSet.setFormLineWidth(1f);
        //设置虚线拉伸长度
        dataSet.setFormSize(15f);
        dataSet.setHighLightColor(color);
        dataSet.enableDashedLine(10f, 0f, 0f);//设置覆盖区域填充线
        if (mode == null) {
            // 让线圆滑
            dataSet.setMode(LineDataSet.Mode.CUBIC_BEZIER);
        } else {
            dataSet.setMode(mode);
        }

    }

    /**
     * Replaces the x formatter with one over labels, fixes the axis at 0 to max and shows at most
     * count units at once. Negative positions clamp to 0 and larger ones wrap: with 4 labels, 6.0
     * reads index 2. An empty labels list makes % throw ArithmeticException.
     */
    public void setXAxisLabels(final List<String> labels, float min, float max, int count) {

        xAxis.setGranularity(1f);
        xAxis.setAxisMinimum(0f);
        xAxis.setAxisMaximum(max);
        xAxis.setValueFormatter(new IAxisValueFormatter() {
            @Override
            public String getFormattedValue(float value, AxisBase axis) {
                int index = (int) value;

                if (index < 0) {
                    index = 0;
                }
                return labels.get(Math.abs(index) % labels.size());
            }
        });
        // false lets the library space labels instead of forcing exactly count of them.
        xAxis.setLabelCount(count, false);
        chart.setVisibleXRange(0f, count);
        //刷新
        chart.invalidate();
    }

    /**
     * Applies the same range and label count to both axes; the right one is disabled in initChart
     * but is kept in step.
     */
    public void setYAxisRange(float min, float max, int count) {
        leftAxis.setAxisMaximum(max);
        leftAxis.setAxisMinimum(min);
        leftAxis.setLabelCount(count, false);
        rightAxis.setAxisMaximum(max);
        rightAxis.setAxisMinimum(min);
        rightAxis.setLabelCount(count, false);
        //刷新
        chart.invalidate();
    }

    /**
     * Entry x is the list index, so yVals[i] pairs with xLabels[i]. This replaces any earlier
     * data, including lines added with addLine.
     */
    public void setChartData(List<Double> yVals, List<String> xLabels, String name, int color, Context mContext) {
        this.xLabels = xLabels;
        List<Entry> entries = new ArrayList<>();
        for (int i = 0; i < yVals.size(); i++) {
            Float val = yVals.get(i).floatValue();
            entries.add(new Entry(i, val));
        }
        xAxis.setDrawAxisLine(false);
        xAxis.setGranularity(1f);

        // Overrides a label count from an earlier setYAxisRange, so setYAxisRange must run after
        // this call to keep its count.
        leftAxis.setLabelCount(10);
        leftAxis.setDrawZeroLine(true);
        leftAxis.setZeroLineColor(Color.GRAY);
        leftAxis.setZeroLineWidth(1f);
        leftAxis.setGridLineWidth(1f);
        leftAxis.setGridColor(Color.GRAY);

        if (xLabels.size() > 2) {
            // With 3 to 7 labels the window spans size - 1 units so every point fits; from 7 on it
            // stays at 6 and scrolls.
            chart.setVisibleXRange(0f, xLabels.size() - 1 < 6 ? xLabels.size() - 1 : 6);
        }
        //设置Y轴格式
        leftAxis.setValueFormatter(new IAxisValueFormatter() {
            @Override
            public String getFormattedValue(float value, AxisBase axis) {
                Log.i("lgq_value", "value1: " + value);
                // Truncates toward zero, so 12.9 shows as "12".
                return "" + (int) value;
            }
        });
        // create a dataset and give it a type
        LineDataSet set1 = new LineDataSet(entries, name);
        styleDataSet(set1, color, LineDataSet.Mode.LINEAR, mContext);
        set1.setValueFormatter(new IValueFormatter() {
            @Override
            public String getFormattedValue(float value, Entry entry, int index, ViewPortHandler viewPortHandler) {
                // The ".00" pattern forces no integer digit: 0.256 shows as "25.60%", 0.005 as
                // ".50%" and 0 as ".00%".
                DecimalFormat df = new DecimalFormat(".00");

                double v = value * 100;
                Log.i("lgq_value", "value2: " + df.format(v));
                return df.format(v) + "%";
            }
        });
        LineData data = new LineData(set1);

        chart.setData(data);
    }

    /**
     * setChartData must have run, since the new set goes into the chart's existing LineData. Entry
     * x is again the list index, so positions line up with the first line. These lines do not get
     * the percentage value formatter.
     */
    public void addLine(List<Double> yVals, String name, int color, Context mContext) {
        List<Entry> entries = new ArrayList<>();
        for (int i = 0; i < yVals.size(); i++) {
            Float val = yVals.get(i).floatValue();
            entries.add(new Entry(i, val));
        }
        LineDataSet set1 = new LineDataSet(entries, name);
        styleDataSet(set1, color, LineDataSet.Mode.LINEAR, mContext);
        LineData data = chart.getLineData();
        data.addDataSet(set1);
        //刷新
        chart.invalidate();
    }


    public void setLegend(List<Integer> colors, List<String> names) {
        Legend legend = chart.getLegend();
        legend.setTextSize(12f);
        legend.setOrientation(Legend.LegendOrientation.HORIZONTAL);
        legend.setVerticalAlignment(Legend.LegendVerticalAlignment.BOTTOM);
        legend.setHorizontalAlignment(Legend.LegendHorizontalAlignment.CENTER);
        legend.setPosition(Legend.LegendPosition.BELOW_CHART_CENTER);
        List<LegendEntry> entries = new ArrayList<>();
        entries.add(new LegendEntry()); //先添加一个空的图例项
        for (int i = 0; i < colors.size(); i++) {
            // names is read by colors' index, so it needs at least colors.size() items.
            entries.add(new LegendEntry(names.get(i), Legend.LegendForm.LINE, 15, 1f, null, colors.get(i)));
        }
        legend.setWordWrapEnabled(true);
        // setCustom replaces the items the legend would derive from the data sets, so these names
        // and colours need not match the lines.
        legend.setCustom(entries);
    }

    /**
     * 释放资源
     */
    public void release() {
        // chart is set to null below, so repeat calls do nothing. A chart given no data yet has
        // no line data to clear.
        if (chart != null) {
            if (chart.getLineData() != null) {
                chart.getLineData().clearValues();
            }
            chart.highlightValue((Highlight) null);
            chart.invalidate();
            chart.setScaleMinima(1f, 1f);
            chart.getViewPortHandler().refresh(new Matrix(), chart, true);
            chart = null;
        }
    }

    public void showMarker(Context context, MarkInfo markInfo, String label) {
        // The popup keeps this formatter object, so a later setXAxisLabels call does not change
        // the labels it shows. Its rows read each set by the highlighted x as an index, which
        // matches the 0-based x given to entries here.
        MarkView markView = new MarkView(context, xAxis.getValueFormatter(), markInfo, label);
        markView.setChartView(chart); //为markView设置chart
        MPPointF offset = markView.getOffset();
        float y = offset.getY();

        Log.i("lgq", "x: " + offset.getX() + "y：" + y);
        chart.setMarker(markView);
        chart.invalidate();
    }

}
