/*
 * Draws one line chart per row, with one line per series, all sharing the time labels passed at
 * construction. Every bind builds a new StaticLineChartManager on the row's chart and fills its
 * axes, legend and lines. The manager is kept in a list that releaseCharts releases and empties.
 */
package com.sydevia.xuesong.view.adapter;

import android.content.Context;
import android.util.Log;
import android.widget.TextView;

import com.github.mikephil.charting.charts.LineChart;
import com.sydevia.xuesong.R;
import com.sydevia.xuesong.base.BaseAdapter;
import com.sydevia.xuesong.base.BaseViewHolder;
import com.sydevia.xuesong.chart.manager.StaticLineChartManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Random;

public class HistoricalChartAdapter extends BaseAdapter<Map<String, Object>> {
    /**
     * Grows by one on every bind, rebinds of the same row included, until releaseCharts clears it.
     */
    private List<StaticLineChartManager> charts = new ArrayList<>();
    private List<String> timeList;
    /**
     * colors and seriesNames are scratch lists reused by each bind and cleared at its start, so
     * every bind fills them from empty.
     */
    private List<Integer> colors = new ArrayList<>();
    private List<String> seriesNames = new ArrayList<>();
    private Context context;
    public HistoricalChartAdapter(Context context, List<Map<String, Object>> data, List<String> timeList) {
        super(context, data, R.layout.historical_charts_item, R.layout.layout_empty_data);
        this.timeList = timeList;
        this.context = context;
    }


    @Override
    protected void convert(BaseViewHolder holder, Map<String, Object> item, int position) {
        Log.i("xuesong_Adapter", "bindData:data "+item.size());
        Log.i("xuesong_Adapter", "bindData:timeList "+timeList.size());
        colors.clear();
        seriesNames.clear();
        TextView textView = (TextView) holder.getView(R.id.curveNameLine);
        LineChart lineChart = (LineChart) holder.getView(R.id.linechart);
        Map<String, Object> deviceParamVO = (Map<String, Object>) item.get("data");
        Object name = item.get("name");
        textView.setText(name+"("+deviceParamVO.get("paramUnit")+")");
        // The Y range runs from min to max plus 50; min 10 and max 80, for example, give 10 to
        // 130. Both must be stored as Double.
        double max = (double)deviceParamVO.get("max");
        double min = (double) deviceParamVO.get("min");
        List<Map<String, Object>> series = (List<Map<String, Object>>) deviceParamVO.get("series");
        StaticLineChartManager manager = new StaticLineChartManager(lineChart, context.getResources().getColor(R.color.chart_color));
        //设置Y坐标轴的最大值
        manager.setYAxisRange((float) min, (float) max + 50, 0);
        // The label count is one less than the number of times, capped at 6: 4 times give 3 and 10
        // give 6.
        manager.setXAxisLabels(timeList, 0, timeList.size()-1, timeList.size()-1<6?timeList.size()-1:6);

        manager.showMarker(context,null,null);

        // series must hold at least one entry. The first sets the chart data, and the rest are
        // added as further lines, each using the colour at its own index so it matches the legend.
        Map<String, Object> firstChild = series.get(0);
        Log.i("xuesong_Adapter", "bindData: seriesList"+series.size());
        /**
         * 添加线条额名字和颜色
         */

        for (int i = 0 ;i<series.size();i++){
            colors.add(randomColor());
            seriesNames.add((String) series.get(i).get("name"));
        }
        manager.setLegend(colors,seriesNames);
        manager.setChartData((List<Double>)firstChild.get("values"), timeList, (String) firstChild.get("name"),colors.get(0),context);
        if (series.size()>1){
            for (int i = 1 ;i<series.size();i++){
                String dataName = (String) series.get(i).get("name");
                manager.addLine((List<Double>) series.get(i).get("values"), dataName,colors.get(i),context);
                Log.i("xuesong_Adapter", "bindData: 添加add"+dataName);
            }
        }
        charts.add(manager);
    }


    /**
     * 释放已创建的图表并清空列表
     */
    public void releaseCharts() {
        if (charts != null) {
            for (StaticLineChartManager manager : charts) {
                manager.release();
            }
            charts.clear();
        }
    }

    /**
     * nextInt(16777215) yields 0 to 0xFFFFFE for the RGB part, and the OR sets the alpha byte to
     * 0xff, so every colour is opaque; colours are random and may repeat.
     */
    public static int randomColor() {
        Random random = new Random();
        int color = random.nextInt(16777215) | (0xff << 24);
        return color;
    }
}
