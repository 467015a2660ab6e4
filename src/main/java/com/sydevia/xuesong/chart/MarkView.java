/*
 * Chart popup that appears when a point on a LineChart is highlighted and lists each data set's
 * value at that point under the point's x label. refreshContent rebuilds the rows on every
 * highlight: it clears the container, inflates and fills one item row per data set, and sets the
 * date text through the axis formatter given at construction. It then hands over to the base class
 * refresh. getOffset centres the popup horizontally over the point and places it entirely above
 * it.
 */
package com.sydevia.xuesong.chart;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.github.mikephil.charting.charts.Chart;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.github.mikephil.charting.utils.MPPointF;
import com.sydevia.xuesong.R;

import java.text.DecimalFormat;
import java.util.List;

public class MarkView extends MarkerView {
    private TextView dateView;
    private IAxisValueFormatter xAxisFormatter;
    private LinearLayout container;
    private String label;
    private Context context;
    private MarkInfo markInfo;
    /**
     * Always two decimals in the default locale's symbols, e.g. 3.14159 gives "3.14" and 2 gives
     * "2.00".
     */
    DecimalFormat decimalFormat = new DecimalFormat("0.00");

    public MarkView(Context context, IAxisValueFormatter xAxisFormatter, MarkInfo markInfo, String label) {
        super(context, R.layout.layout_markview);
        this.context = context;
        this.xAxisFormatter = xAxisFormatter;
        this.markInfo = markInfo;
        this.label = label;
        // Both views come from the layout passed to super, so refreshContent relies on R.id.layout
        // and R.id.tv_date existing in layout_markview.
        container = (LinearLayout) findViewById(R.id.layout);
        dateView = (TextView) findViewById(R.id.tv_date);
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void refreshContent(Entry e, Highlight highlight) {
        Chart chart = getChartView();
        // Only line charts get rows and a date; any other chart goes straight to the base refresh.
        if (chart instanceof LineChart) {
            LineChart lineChart = (LineChart) chart;
            List<ILineDataSet> dataSets = lineChart.getLineData().getDataSets();
            container.removeAllViews();
            StringBuffer text = new StringBuffer();
            for (int j = 0; j < dataSets.size(); j++) {
                LineDataSet dataSet = (LineDataSet) dataSets.get(j);
                // The highlighted x is used as a list index into every set, so each set needs an
                // entry at position x: with x 3, the fourth entry of each set is read, and a
                // shorter set throws.
                float y = dataSet.getValues().get((int) e.getX()).getY();
                Log.i("lgq", "dataSet: " + dataSet.getLabel());
                if (j == dataSets.size() - 1) {
                    text.append(dataSet.getLabel() + "：" + decimalFormat.format(y));
                } else {
                    text.append(dataSet.getLabel() + "：" + decimalFormat.format(y));

                }
                View itemView = View.inflate(context, R.layout.item_markview, null);
                container.addView(itemView);
                TextView textView = (TextView) itemView.findViewById(R.id.tv);
                // Keeps only the part before the decimal separator of the default locale: 12.5
                // formats as "12.50" (or "12,50") and shows "12".
                textView.setText(dataSet.getLabel() + "：" + decimalFormat.format(y).substring(0, decimalFormat.format(y).indexOf(decimalFormat.getDecimalFormatSymbols().getDecimalSeparator())));

                Log.i("lgq", dataSet.getLabel() + "--" + decimalFormat.format(y));
            }
            // The formatter is called with a null axis, which the managers' formatters in this
            // package never read.
            dateView.setText(xAxisFormatter.getFormattedValue(e.getX(), null));

        }
        super.refreshContent(e, highlight);
    }

    @Override
    public MPPointF getOffset() {
        // Shifts left by half the width and up by the full height, e.g. a 200 by 80 popup gets
        // offset (-100, -80).
        return new MPPointF(-(getWidth() / 2), -getHeight());
    }
}
