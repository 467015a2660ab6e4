package com.sydevia.xuesong.chart.manager;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Matrix;
import android.util.Log;

import com.github.mikephil.charting.c.c_2;
import com.github.mikephil.charting.c.e_2;
import com.github.mikephil.charting.c.i;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.d.k;
import com.github.mikephil.charting.e.d_2;
import com.github.mikephil.charting.e.f_2;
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
    private com.github.mikephil.charting.c.j leftAxis;
    private com.github.mikephil.charting.c.j rightAxis;
    private i xAxis;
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
        lineChart.i(6, 1, 0, 0);
        c_2 description = new c_2();
        description.setText("时间");
        description.setTextSize(12f);
        description.setTextColor(Color.parseColor("#9B9B9B"));

        description.setEnabled(true);
        lineChart.setDescription(description);

        xAxis = lineChart.getXAxis();
        leftAxis = lineChart.getAxisLeft();
        rightAxis = lineChart.getAxisRight();

        xAxis.C(-60);
        xAxis.aE(false);
        rightAxis.aE(false);

        leftAxis.aE(true);
        leftAxis.j(0f, 0f, 0f);
        rightAxis.setEnabled(false);
        xAxis.setTextSize(10f);
        xAxis.a(i.a_2.BOTTOM);

        xAxis.y(0f);
        xAxis.x(1f);

        leftAxis.y(0f);
        rightAxis.y(0f);
        lineChart.setExtraRightOffset(25);
        lineChart.setExtraLeftOffset(10);
        xAxis.a(new d_2() {
            @Override
            public String a(float value, com.github.mikephil.charting.c.a_2 axis) {
                // xLabels is set only by setChartData, so that must run before labels are drawn.
                // For example, value 8 with 6 labels gives index 2.
                if (xLabels.size() == 0) {
                    return "";
                } else {
                    return DateConverter.toMonthDay(xLabels.get((int) value % xLabels.size()));
                }
            }
        });
    }

    private void styleDataSet(k dataSet, int color, k.a_2 mode, Context mContext) {
        dataSet.setColor(color);
        dataSet.fa(color);  //点的颜色

        //线宽
        dataSet.J(1f);
        //小圆点的大小
        dataSet.I(3.0f);
        //是否绘制小圆点
        dataSet.aM(true);
        //是否绘制小圆点的颜色
        dataSet.aL(false);
        //显示每个点的值
        dataSet.aN(true);
        //设置显示每个点的值的字体大小
        dataSet.E(10f);
        dataSet.aO(false);
        dataSet.G(1f);
        //设置虚线拉伸长度
        dataSet.F(15f);
        dataSet.eU(color);
        dataSet.k(10f, 0f, 0f);//设置覆盖区域填充线
        // The line is curved only when mode is null; the callers here always pass LINEAR.
        if (mode == null) {
            // 让线圆滑
            dataSet.a(k.a_2.CUBIC_BEZIER);
        } else {
            dataSet.a(mode);
        }

    }

    public void setXAxisLabels(final List<String> labels, float min, float max, int count) {

        xAxis.x(1f);
        xAxis.y(0f);
        xAxis.z(max);
        // Replaces the formatter set in initChart. labels must not be empty, or the modulo divides
        // by zero.
        xAxis.a(new d_2() {
            @Override
            public String a(float value, com.github.mikephil.charting.c.a_2 axis) {
                // Negative values clamp to the first label. For example, 9.0 with 4 labels gives
                // index 1.
                int index = (int) value;

                if (index < 0) {
                    index = 0;
                }
                return labels.get(Math.abs(index) % labels.size());
            }
        });
        xAxis.z(count, false);
        chart.u(0f, count);
        //刷新
        chart.invalidate();
    }

    /**
     * Both axes get the same range and tick count, even though the right axis is disabled.
     */
    public void setYAxisRange(float min, float max, int count) {
        leftAxis.z(min);
        leftAxis.y(max);
        leftAxis.z(count, false);
        rightAxis.z(min);
        rightAxis.y(max);
        rightAxis.z(count, false);
        //刷新
        chart.invalidate();
    }

    /**
     * Each y value's x is its list index, which is also the label index the x formatter uses.
     */
    public void setChartData(List<Double> yVals, List<String> xLabels, String name, int color, Context mContext) {
        this.xLabels = xLabels;
        List<com.github.mikephil.charting.d.i> entries = new ArrayList<>();
        for (int i = 0; i < yVals.size(); i++) {
            Float val = yVals.get(i).floatValue();
            entries.add(new com.github.mikephil.charting.d.i(i, val));
        }
        xAxis.aF(false);
        xAxis.x(1f);

        leftAxis.eR(10);
        leftAxis.aK(true);
        leftAxis.eT(Color.GRAY);
        leftAxis.D(1f);
        leftAxis.w(1f);
        leftAxis.eQ(Color.GRAY);

        if (xLabels.size() > 2) {
            // The cap is the same as for the live chart: 6 labels give 5, and 20 give 6.
            chart.u(0f, xLabels.size() - 1 < 6 ? xLabels.size() - 1 : 6);
        }
        //设置Y轴格式
        leftAxis.a(new d_2() {
            @Override
            public String a(float value, com.github.mikephil.charting.c.a_2 axis) {
                Log.i("lgq_value", "value1: " + value);
                // Truncates toward zero: 2.9 shows "2", and -2.9 shows "-2".
                return "" + (int) value;
            }
        });
        // create a dataset and give it a type
        k set1 = new k(entries, name);
        styleDataSet(set1, color, k.a_2.LINEAR, mContext);
        set1.a(new f_2() {
            @Override
            public String a(float value, com.github.mikephil.charting.d.i entry, int index, com.github.mikephil.charting.k.i viewPortHandler) {
                DecimalFormat df = new DecimalFormat(".00");

                // Shows values as percentages: 0.1234 becomes "12.34%". The pattern has no integer
                // digit, so 0.0042 becomes ".42%".
                double v = value * 100;
                Log.i("lgq_value", "value2: " + df.format(v));
                return df.format(v) + "%";
            }
        });
        com.github.mikephil.charting.d.j data = new com.github.mikephil.charting.d.j(set1);

        // Replaces any existing data with this one line; addLine appends to it.
        chart.setData(data);
    }

    /**
     * Call after setChartData, which creates the data this appends to. x again starts at 0, so
     * points line up with the first line's labels.
     */
    public void addLine(List<Double> yVals, String name, int color, Context mContext) {
        List<com.github.mikephil.charting.d.i> entries = new ArrayList<>();
        for (int i = 0; i < yVals.size(); i++) {
            Float val = yVals.get(i).floatValue();
            entries.add(new com.github.mikephil.charting.d.i(i, val));
        }
        k set1 = new k(entries, name);
        styleDataSet(set1, color, k.a_2.LINEAR, mContext);
        com.github.mikephil.charting.d.j data = chart.getLineData();
        data.a(set1);
        //刷新
        chart.invalidate();
    }


    public void setLegend(List<Integer> colorL, List<String> names) {
        com.github.mikephil.charting.c.e_2 legend = chart.getLegend();
        legend.setTextSize(12f);
        legend.a(e_2.d_2.HORIZONTAL);
        legend.a(com.github.mikephil.charting.c.e_2.f_2.BOTTOM);
        legend.a(com.github.mikephil.charting.c.e_2.c_2.CENTER);
        legend.a(e_2.e_3.BELOW_CHART_CENTER);
        List<com.github.mikephil.charting.c.f_2> entries = new ArrayList<>();
        entries.add(new com.github.mikephil.charting.c.f_2()); //先添加一个空的图例项
        for (int i = 0; i < colorL.size(); i++) {
            // names is read by colorL's index, so it needs at least colorL.size() items.
            entries.add(new com.github.mikephil.charting.c.f_2(names.get(i), e_2.b_2.LINE, 15, 1f, null, colorL.get(i)));
        }
        legend.aH(true);
        legend.z(entries);
    }

    /**
     * 释放资源
     */
    public void release() {
        // chart is set to null below, so repeat calls do nothing.
        if (chart != null) {
            chart.getLineData().sH();
            chart.a((com.github.mikephil.charting.f.c_2) null);
            chart.invalidate();
            chart.t(1f, 1f);
            chart.getViewPortHandler().a(new Matrix(), chart, true);
            chart = null;
        }
    }

    public void showMarker(Context context, MarkInfo markInfo, String label) {
        MarkView markView = new MarkView(context, xAxis.rq(), markInfo, label);
        markView.setChartView(chart); //为markView设置chart
        com.github.mikephil.charting.k.d_2 offset = markView.getOffset();
        float y = offset.getY();

        Log.i("lgq", "x: " + offset.getX() + "y：" + y);
        chart.setMarker(markView);
        chart.invalidate();
    }

}
