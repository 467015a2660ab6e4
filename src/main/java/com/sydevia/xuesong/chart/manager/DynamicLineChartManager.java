package com.sydevia.xuesong.chart.manager;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Matrix;
import android.util.Log;

import com.github.mikephil.charting.c.c_2;
import com.github.mikephil.charting.c.e_2;
import com.github.mikephil.charting.c.i;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.d.j;
import com.github.mikephil.charting.d.k;
import com.github.mikephil.charting.e.d_2;
import com.sydevia.xuesong.chart.MarkInfo;
import com.sydevia.xuesong.chart.MarkView;
import com.sydevia.xuesong.util.NumberUtil;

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
    private List<com.github.mikephil.charting.g.b.e_2> dataSets = new ArrayList<>();
    private k dataSet;
    private com.github.mikephil.charting.c.j leftAxis; //左侧Y轴
    private com.github.mikephil.charting.c.j rightAxis; //右侧Y轴
    private e_2 legend;//图例
    private i xAxis; //X轴
    private j lineData; //折线数据对象
    private SimpleDateFormat timeFormat = new SimpleDateFormat("yy/MM/dd HH:mm:ss");
    private List<String> timeList = new ArrayList<>();
    private int number = 0;
    private List<Integer> values = new ArrayList<>(); //获取列表中的最大值，最小值

    /**
     * names and colorLine are read by the same index, so colorLine needs at least as many items as
     * names.
     */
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
        c_2 description = new c_2();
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
        chart.i(6f, 1f, 0, 0);

        /** 左下角的图例属性 */
        legend = chart.getLegend();
        // 设置显示类型
        legend.a(e_2.b_2.LINE);
        legend.setTextSize(12f);
        // 显示位置 左下方
        legend.a(e_2.f_2.BOTTOM);
        legend.a(e_2.c_2.LEFT);
        legend.a(e_2.d_2.HORIZONTAL);
        legend.aG(false);
        legend.setEnabled(true);
        legend.aH(true);

        /** X、Y轴属性 */
        chart.setDrawBorders(false);
        // Alpha 00 makes the x label text fully transparent.
        xAxis.eP(Color.parseColor("#00000000")); //字体颜色
        xAxis.aF(false); //轴线
        xAxis.aE(false); //网格线
        xAxis.C(-60f);
        xAxis.aI(false); //刻度显示
        chart.getAxisRight().aF(false);

        xAxis.a(i.a_2.BOTTOM);
        xAxis.x(1f);
        xAxis.a(new d_2() {
            @Override
            public String a(float value, com.github.mikephil.charting.c.a_2 axis) {
                // Returns "" before the modulo below, which would otherwise divide by zero.
                if (timeList.size() == 0) {
                    return "";
                    // value为某一时间距离第一个点的间隔，比如{0.0, 1.0, 2.0, 3.0, 4.0, 5.0}
                } else {
                    Log.i("tag", "getFormattedValue: " + timeList.size());
                    // Wraps the axis value onto the list: 7.0 with 5 times gives index 2.
                    int size = (int) value % timeList.size();
                    return timeList.get(size);
                }
            }
        });

        /*左侧Y轴*/
        leftAxis.y(0f);
        leftAxis.aJ(false); //设置至顶
        /*右侧Y轴*/
        rightAxis.y(0f);
        rightAxis.setEnabled(false);//隐藏右侧Y轴
        /*左侧Y轴*/
        leftAxis.aE(true);
        leftAxis.j(0f, 0f, 0f);
        leftAxis.aF(false);
        leftAxis.aF(false);
        leftAxis.aJ(false);
        leftAxis.aK(true);
        leftAxis.eT(Color.GRAY);
        leftAxis.D(1f);
        leftAxis.w(1f);
        leftAxis.eQ(Color.GRAY);
    }

    private void createDataSets(List<String> names, List<Integer> colorLine) {
        for (int i = 0; i < names.size(); i++) {
            // After the loop this field holds the last set, and addEntry takes every new x from
            // its entry count.
            dataSet = new k(null, names.get(i));
            dataSet.setColor(colorLine.get(i));
            dataSet.fa(colorLine.get(i));  //点的颜色
            dataSet.eU(colorLine.get(i));
            dataSet.a(k.a_2.LINEAR);
            dataSet.d(com.github.mikephil.charting.c.j.a_2.LEFT); //选择Y轴
            dataSets.add(dataSet); //添加到集合中
            dataSet.J(1f);//设置线宽
            dataSet.I(3f);//设置点的大小
            dataSet.aM(false);//设置点为点点的形式
            dataSet.aL(false);//是否显示点的颜色
            dataSet.aN(true); // 显示每个点的值
            dataSet.E(10f); // 显示每个点的值的字体大小
            dataSet.aO(false);
            dataSet.G(1f);//设置虚线宽度
            dataSet.F(15f);//设置虚线拉伸
            dataSet.k(10f, 0f, 0f);//设置覆盖区域填充线
        }
        lineData = new j();
        chart.setData(lineData); //设置数据

        chart.invalidate();
    }

    //动态添加Y轴上的数据
    public void addEntry(Map<String, Object> map, String type, com.wega.library.a.a_2 loadDialog) {
        //刷新图表数据  把线重新设置一遍
        try {
            // The data is rebuilt on every call, but the entries live in the reused data set
            // objects, so earlier points stay.
            lineData = new j(dataSets);
            chart.setData(lineData);
            // Expects "millis" as a Double, and "data" as a map of maps, each with a Double
            // "value" and a "paramName". Any other shape throws, and the catch cancels the dialog.
            long millis = new Double((double) map.get("millis")).longValue();
            timeList.add(timeFormat.format(millis));
            Map dataMap = (Map) map.get("data");
            Set mapSet = dataMap.entrySet();
            Iterator iterator = mapSet.iterator();
            int childIndex = 0;
            values.clear();
            while (iterator.hasNext()) {
                Map.Entry mapEntry = (Map.Entry) iterator.next();
                Map obj = (Map) mapEntry.getValue();

                // Every value goes into values whatever its paramName; only matching items become
                // points.
                Integer value = NumberUtil.toInteger((Double) obj.get("value")); //折线的值
                values.add(value);
                if (type.equals(obj.get("paramName"))) {
                    // The cast drops the fraction, so 3.7 plots as 3.
                    com.github.mikephil.charting.d.i entry = new com.github.mikephil.charting.d.i(dataSet.getEntryCount(), (int) (double) obj.get("value"));
                    // childIndex rises only on a match, so the n-th matching item in the map's
                    // iteration order goes to the n-th line.
                    lineData.a(entry, childIndex);//逐条添加数据
                    lineData.sC();
                    chart.notifyDataSetChanged();
                    //判断一屏全部显示和滚动显示
                    chart.setVisibleXRangeMaximum(6);
                    // For example, with 12 entries this passes 7.
                    chart.v(lineData.getEntryCount() - 5);//移动到当前点的左边
                    childIndex++;
                }
            }
            //根据时间判断一屏全部显示和滚动显示
            if (timeList.size() > 2) {
                // The second argument is size − 1, capped at 6: 4 times give 3, and 10 give 6.
                chart.u(0f, timeList.size() - 1 < 6 ? timeList.size() - 1 : 6);
            }
            number++;
            xAxis.a(new d_2() {
                @Override
                public String a(float value, com.github.mikephil.charting.c.a_2 axis) {
                    // value为某一时间距离第一个点的间隔，比如{0.0, 1.0, 2.0, 3.0, 4.0, 5.0}
                    Log.i("tag", "getFormattedValue:number: " + number + "__timeList.size" + timeList.size());
                    // number and timeList each grow by one per call, so the next label request
                    // after a call closes the dialog. After the reset, number stays behind
                    // timeList, so this path closes the dialog at most once.
                    if (number == timeList.size() && loadDialog.isShowing()) {
                        number = 0;
                        Log.i("xuesong_DynamicLineChartManager", "getFormattedValue: 关闭loadingDialog");
                        //关闭弹框
                        loadDialog.cancel();
                    }
                    if (timeList.size() == 0) {
                        return "";
                    } else {
                        // Math.abs keeps the index non-negative: -7 with 5 times gives 2.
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
            loadDialog.cancel();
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

}
