// Stand-in for MPAndroidChart 3 (com.github.mikephil.charting): what every chart has: description,
// legend, x axis, the text shown without data, a marker, touch flags and extra offsets.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.utils.Utils;
import com.github.mikephil.charting.utils.ViewPortHandler;

public abstract class Chart extends View {

    Description mDescription = new Description();
    Legend mLegend = new Legend();
    XAxis mXAxis = new XAxis();
    String mNoDataText = "No chart data available.";
    MarkerView mMarker;
    ViewPortHandler mViewPortHandler = new ViewPortHandler();
    boolean mTouchEnabled = true;
    boolean mDragEnabled = true;
    float mExtraLeftOffset = 0f;
    float mExtraRightOffset = 0f;
    Highlight[] mIndicesToHighlight;

    public Chart(Context context) {
        super(context);
    }

    public Chart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Recomputes the axes from the data after it changed; redraws.
     */
    public abstract void notifyDataSetChanged();

    public void setDescription(Description desc) {
        mDescription = desc;
    }

    public Legend getLegend() {
        return mLegend;
    }

    public XAxis getXAxis() {
        return mXAxis;
    }

    /**
     * The text drawn while the chart has no data.
     */
    public void setNoDataText(String text) {
        mNoDataText = text;
        postInvalidate();
    }

    public void setMarker(MarkerView marker) {
        mMarker = marker;
    }

    public ViewPortHandler getViewPortHandler() {
        return mViewPortHandler;
    }

    public void setTouchEnabled(boolean enabled) {
        mTouchEnabled = enabled;
    }

    public void setDragEnabled(boolean enabled) {
        mDragEnabled = enabled;
    }

    /**
     * @param offset in dp
     */
    public void setExtraLeftOffset(float offset) {
        mExtraLeftOffset = Utils.convertDpToPixel(offset);
    }

    /**
     * @param offset in dp
     */
    public void setExtraRightOffset(float offset) {
        mExtraRightOffset = Utils.convertDpToPixel(offset);
    }

    /**
     * Highlights the given value, or nothing for null.
     */
    public void highlightValue(Highlight high) {
        // The highlight is only stored: LineChart in this stub reads neither it nor the marker, so
        // neither is drawn, whereas MPAndroidChart draws a highlight indicator and, when one is
        // set, the marker at the highlighted value.
        mIndicesToHighlight = high == null ? null : new Highlight[]{high};
        postInvalidate();
    }
}
