// Stand-in for MPAndroidChart 3 (com.github.mikephil.charting): a line chart that keeps the data,
// axes, legend and formatters it is given and draws each data set as a polyline over its visible x
// range (the axis labels through their formatters), or its no-data text while it has no entries.
// Zoom and scale settings are kept, not drawn; a horizontal drag moves the visible x range. Its own
// redraw requests use postInvalidate, so the setters may be called from any thread.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.view.ViewParent;

import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.LegendEntry;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;
import com.github.mikephil.charting.formatter.IValueFormatter;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.github.mikephil.charting.utils.Utils;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class LineChart extends Chart {

    private LineData mData;
    private final YAxis mAxisLeft = new YAxis(YAxis.AxisDependency.LEFT);
    /**
     * The right axis is kept only for its settings: nothing here reads it, so it is never drawn
     * and no data set is scaled to it, whereas MPAndroidChart draws it beside the content when it
     * is enabled.
     */
    private final YAxis mAxisRight = new YAxis(YAxis.AxisDependency.RIGHT);
    private boolean mDrawGridBackground = false;
    private boolean mDrawBorders = false;
    private boolean mDoubleTapToZoomEnabled = true;
    /**
     * This flag, the double-tap flag and the scale minima are only stored, since onTouchEvent
     * handles no pinch or double-tap zoom; in MPAndroidChart they govern those gestures.
     */
    private boolean mScaleEnabled = true;
    private float mMinScaleX = 1f;
    private float mMinScaleY = 1f;
    /** 0 means no limit. */
    private float mVisibleXRangeMinimum = 0f;
    private float mVisibleXRangeMaximum = 0f;
    /** The lowest visible x, or NaN for the start of the data. */
    private float mViewLeftX = Float.NaN;

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path mPath = new Path();
    private final DecimalFormat mValueFormat = new DecimalFormat("###,###,###,##0.0");
    private final int mTouchSlop;
    /** Visible range and scale of the last draw, for dragging. */
    private float mLastLowX;
    private float mLastPxPerX;
    private boolean mLastDraggable;
    private float mDownX;
    private float mDownLowX;

    public LineChart(Context context) {
        super(context);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    //<editor-fold desc="data">

    public void setData(LineData data) {
        mData = data;
        if (data == null) {
            postInvalidate();
            return;
        }
        notifyDataSetChanged();
    }

    public LineData getLineData() {
        return mData;
    }

    /**
     * Recomputes the x axis labels (through the axis formatter) from the data; redraws.
     */
    @Override
    public void notifyDataSetChanged() {
        if (mData != null && mData.getEntryCount() > 0) {
            float[] window = visibleXRange();
            xAxisLabels(xAxisValues(window[0], window[1]));
        }
        postInvalidate();
    }

    //</editor-fold>

    //<editor-fold desc="settings">

    public YAxis getAxisLeft() {
        return mAxisLeft;
    }

    public YAxis getAxisRight() {
        return mAxisRight;
    }

    public void setDrawGridBackground(boolean enabled) {
        mDrawGridBackground = enabled;
    }

    public void setDrawBorders(boolean enabled) {
        mDrawBorders = enabled;
    }

    public void setDoubleTapToZoomEnabled(boolean enabled) {
        mDoubleTapToZoomEnabled = enabled;
    }

    public void setScaleEnabled(boolean enabled) {
        mScaleEnabled = enabled;
    }

    /**
     * Zooms by the given factors around (x, y); the stand-in keeps the zoom in the view port
     * handler but draws without it.
     */
    public void zoom(float scaleX, float scaleY, float x, float y) {
        Matrix matrix = new Matrix();
        matrix.postScale(scaleX, scaleY, x, -y);
        mViewPortHandler.refresh(matrix, this, false);
    }

    public void setScaleMinima(float scaleX, float scaleY) {
        mMinScaleX = scaleX;
        mMinScaleY = scaleY;
    }

    /**
     * At most this much of the x axis is visible at once.
     */
    public void setVisibleXRangeMaximum(float maxXRange) {
        mVisibleXRangeMaximum = maxXRange;
        postInvalidate();
    }

    public void setVisibleXRange(float minXRange, float maxXRange) {
        // The minimum is kept but never read here; in MPAndroidChart it limits how far the user
        // may zoom in.
        mVisibleXRangeMinimum = minXRange;
        mVisibleXRangeMaximum = maxXRange;
        postInvalidate();
    }

    /**
     * Makes xValue the lowest visible x (as far as the data reaches).
     */
    public void moveViewToX(float xValue) {
        mViewLeftX = xValue;
        postInvalidate();
    }

    //</editor-fold>

    //<editor-fold desc="axis values">

    /**
     * The lowest and highest visible x: the whole data, or the part that fits the visible range
     * maximum starting at the x moved to.
     */
    private float[] visibleXRange() {
        float xMin = mXAxis.isAxisMinCustom() ? mXAxis.getAxisMinimum() : mData.getXMin();
        float xMax = mXAxis.isAxisMaxCustom() ? mXAxis.getAxisMaximum() : mData.getXMax();
        float visible = xMax - xMin;
        if (mVisibleXRangeMaximum > 0 && visible > mVisibleXRangeMaximum) {
            visible = mVisibleXRangeMaximum;
        }
        float low = Float.isNaN(mViewLeftX) ? xMin : Math.max(xMin, Math.min(mViewLeftX, xMax - visible));
        float high = low + visible;
        if (high <= low) {
            low -= 0.5f;
            high += 0.5f;
        }
        return new float[]{low, high};
    }

    /**
     * Label positions from low to high: about the label count of them, at multiples of the
     * granularity when it is on.
     */
    private List<Float> xAxisValues(float low, float high) {
        float interval = (high - low) / mXAxis.getLabelCount();
        if (mXAxis.isGranularityEnabled()) {
            float granularity = mXAxis.getGranularity();
            interval = Math.max(granularity, (float) Math.ceil(interval / granularity) * granularity);
        }
        List<Float> values = new ArrayList<>();
        if (interval <= 0) {
            values.add(low);
            return values;
        }
        for (float v = (float) Math.ceil(low / interval) * interval; v <= high + interval / 1000; v += interval) {
            values.add(v);
        }
        return values;
    }

    private List<String> xAxisLabels(List<Float> values) {
        IAxisValueFormatter formatter = mXAxis.getValueFormatter();
        List<String> labels = new ArrayList<>();
        for (Float value : values) {
            labels.add(formatter.getFormattedValue(value, mXAxis));
        }
        return labels;
    }

    //</editor-fold>

    //<editor-fold desc="drawing">

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        LineData data = mData;
        if (data == null || data.getEntryCount() == 0) {
            if (!TextUtils.isEmpty(mNoDataText)) {
                mPaint.setStyle(Paint.Style.FILL);
                mPaint.setColor(Color.rgb(247, 189, 51));
                mPaint.setTextSize(Utils.convertDpToPixel(12f));
                mPaint.setTextAlign(Paint.Align.CENTER);
                canvas.drawText(mNoDataText, getWidth() / 2f, getHeight() / 2f, mPaint);
            }
            return;
        }
        float[] window = visibleXRange();
        float lowX = window[0];
        float highX = window[1];

        // y range of the left axis: its fixed ends, else the data's with 10 % space
        float span = Math.abs(data.getYMax() - data.getYMin());
        if (span == 0) {
            span = Math.max(1f, Math.abs(data.getYMax()));
        }
        // Every data set is scaled to the left axis, whichever axis it depends on; MPAndroidChart
        // maps sets that depend on the right axis to that axis's own range.
        float lowY = mAxisLeft.isAxisMinCustom() ? mAxisLeft.getAxisMinimum() : data.getYMin() - span * 0.1f;
        float highY = mAxisLeft.isAxisMaxCustom() ? mAxisLeft.getAxisMaximum() : data.getYMax() + span * 0.1f;
        if (highY <= lowY) {
            highY = lowY + 1f;
        }
        int yCount = mAxisLeft.getLabelCount();
        float[] yValues = new float[yCount];
        String[] yLabels = new String[yCount];
        IAxisValueFormatter yFormatter = mAxisLeft.getValueFormatter();
        for (int i = 0; i < yCount; i++) {
            // The labels split the range into exactly label count minus one equal steps, whatever
            // values that gives, so 0 to 10 with 6 labels yields 0, 2, 4, 6, 8, 10; MPAndroidChart
            // rounds the step to a readable value and treats the count as a hint unless labels are
            // forced.
            yValues[i] = lowY + i * (highY - lowY) / (yCount - 1);
            yLabels[i] = yFormatter.getFormattedValue(yValues[i], mAxisLeft);
        }
        List<Float> xValues = xAxisValues(lowX, highX);
        List<String> xLabels = mXAxis.isEnabled() ? xAxisLabels(xValues) : new ArrayList<String>();

        // the content area, after the labels, legend and description around it
        boolean drawYLabels = mAxisLeft.isEnabled() && mAxisLeft.isDrawLabelsEnabled();
        boolean drawXLabels = mXAxis.isEnabled() && mXAxis.isDrawLabelsEnabled();
        boolean drawDescription = mDescription.isEnabled() && !TextUtils.isEmpty(mDescription.getText());
        float gap = Utils.convertDpToPixel(6f);
        float yLabelWidth = 0;
        mPaint.setTextSize(mAxisLeft.getTextSize());
        for (String label : yLabels) {
            yLabelWidth = Math.max(yLabelWidth, mPaint.measureText(label));
        }
        float left = getPaddingLeft() + mExtraLeftOffset + (drawYLabels ? yLabelWidth + gap : 0) + gap;
        float right = getWidth() - getPaddingRight() - mExtraRightOffset - gap;
        float top = getPaddingTop() + 2 * gap;
        float bottom = getHeight() - getPaddingBottom() - gap;
        if (drawDescription) {
            mPaint.setTextSize(mDescription.getTextSize());
            bottom -= textHeight() + gap;
        }
        List<LegendEntry> legendEntries = legendEntries();
        List<List<LegendEntry>> legendRows = new ArrayList<>();
        if (mLegend.isEnabled() && !legendEntries.isEmpty()) {
            mPaint.setTextSize(mLegend.getTextSize());
            legendRows = legendRows(legendEntries, getWidth() - getPaddingLeft() - getPaddingRight());
            bottom -= legendRows.size() * (textHeight() + gap);
        }
        mPaint.setTextSize(mXAxis.getTextSize());
        float xLabelWidth = 0;
        for (String label : xLabels) {
            xLabelWidth = Math.max(xLabelWidth, mPaint.measureText(label));
        }
        double angle = Math.toRadians(mXAxis.getLabelRotationAngle());
        float xLabelHeight = (float) (xLabelWidth * Math.abs(Math.sin(angle)) + textHeight() * Math.abs(Math.cos(angle)));
        if (drawXLabels) {
            bottom -= xLabelHeight + gap;
        }
        if (right <= left || bottom <= top) {
            return;
        }
        float pxPerX = (right - left) / (highX - lowX);
        float pxPerY = (bottom - top) / (highY - lowY);
        mLastLowX = lowX;
        mLastPxPerX = pxPerX;
        float dataMin = mXAxis.isAxisMinCustom() ? mXAxis.getAxisMinimum() : data.getXMin();
        float dataMax = mXAxis.isAxisMaxCustom() ? mXAxis.getAxisMaximum() : data.getXMax();
        mLastDraggable = highX - lowX < dataMax - dataMin;

        if (mDrawGridBackground) {
            mPaint.setStyle(Paint.Style.FILL);
            mPaint.setColor(Color.rgb(240, 240, 240));
            canvas.drawRect(left, top, right, bottom, mPaint);
        }

        // grid, zero line and axis lines
        mPaint.setStyle(Paint.Style.STROKE);
        if (mAxisLeft.isEnabled() && mAxisLeft.isDrawGridLinesEnabled()) {
            gridPaint(mAxisLeft);
            for (float value : yValues) {
                float y = bottom - (value - lowY) * pxPerY;
                canvas.drawLine(left, y, right, y, mPaint);
            }
        }
        if (mXAxis.isEnabled() && mXAxis.isDrawGridLinesEnabled()) {
            gridPaint(mXAxis);
            for (Float value : xValues) {
                float x = left + (value - lowX) * pxPerX;
                canvas.drawLine(x, top, x, bottom, mPaint);
            }
        }
        mPaint.setPathEffect(null);
        if (mAxisLeft.isEnabled() && mAxisLeft.isDrawZeroLineEnabled() && lowY <= 0 && highY >= 0) {
            mPaint.setColor(mAxisLeft.getZeroLineColor());
            mPaint.setStrokeWidth(mAxisLeft.getZeroLineWidth());
            float y = bottom + lowY * pxPerY;
            canvas.drawLine(left, y, right, y, mPaint);
        }
        // Axis lines are always gray at 1 dp here; MPAndroidChart takes their colour and width
        // from each axis's own axis line settings.
        mPaint.setColor(Color.GRAY);
        mPaint.setStrokeWidth(Utils.convertDpToPixel(1f));
        if (mAxisLeft.isEnabled() && mAxisLeft.isDrawAxisLineEnabled()) {
            canvas.drawLine(left, top, left, bottom, mPaint);
        }
        if (mXAxis.isEnabled() && mXAxis.isDrawAxisLineEnabled()) {
            canvas.drawLine(left, bottom, right, bottom, mPaint);
        }
        if (mDrawBorders) {
            mPaint.setColor(Color.BLACK);
            canvas.drawRect(left, top, right, bottom, mPaint);
        }

        // the data sets, clipped to the content area
        canvas.save();
        canvas.clipRect(left - gap, getPaddingTop(), right + gap, bottom + gap);
        List<ILineDataSet> sets = data.getDataSets();
        for (int i = 0; i < sets.size(); i++) {
            drawDataSet(canvas, sets.get(i), i, left, bottom, lowX, lowY, pxPerX, pxPerY);
        }
        canvas.restore();

        // labels, legend and description
        mPaint.setStyle(Paint.Style.FILL);
        if (drawYLabels) {
            mPaint.setTextSize(mAxisLeft.getTextSize());
            mPaint.setColor(mAxisLeft.getTextColor());
            mPaint.setTextAlign(Paint.Align.RIGHT);
            int count = mAxisLeft.isDrawTopYLabelEntryEnabled() ? yCount : yCount - 1;
            for (int i = 0; i < count; i++) {
                float y = bottom - (yValues[i] - lowY) * pxPerY;
                canvas.drawText(yLabels[i], left - gap, y + textHeight() / 3, mPaint);
            }
        }
        if (drawXLabels) {
            mPaint.setTextSize(mXAxis.getTextSize());
            mPaint.setColor(mXAxis.getTextColor());
            float rotation = mXAxis.getLabelRotationAngle();
            mPaint.setTextAlign(rotation < 0 ? Paint.Align.RIGHT : rotation > 0 ? Paint.Align.LEFT : Paint.Align.CENTER);
            // The x labels always sit below the content, whatever the x axis position is;
            // MPAndroidChart puts them at the top by default.
            float y = bottom + gap + textHeight() * 0.8f;
            for (int i = 0; i < xLabels.size(); i++) {
                float x = left + (xValues.get(i) - lowX) * pxPerX;
                canvas.save();
                canvas.rotate(rotation, x, y);
                canvas.drawText(xLabels.get(i), x, y, mPaint);
                canvas.restore();
            }
        }
        float rowY = bottom + (drawXLabels ? xLabelHeight + gap : 0);
        if (!legendRows.isEmpty()) {
            mPaint.setTextSize(mLegend.getTextSize());
            for (List<LegendEntry> row : legendRows) {
                drawLegendRow(canvas, row, rowY + gap);
                rowY += textHeight() + gap;
            }
        }
        if (drawDescription) {
            mPaint.setTextSize(mDescription.getTextSize());
            mPaint.setColor(mDescription.getTextColor());
            mPaint.setTextAlign(Paint.Align.RIGHT);
            canvas.drawText(mDescription.getText(), getWidth() - getPaddingRight() - gap,
                    getHeight() - getPaddingBottom() - gap, mPaint);
        }
    }

    private void drawDataSet(Canvas canvas, ILineDataSet set, int index, float left, float bottom,
                             float lowX, float lowY, float pxPerX, float pxPerY) {
        int count = set.getEntryCount();
        if (count == 0) {
            return;
        }
        float[] points = new float[count * 2];
        for (int j = 0; j < count; j++) {
            Entry e = set.getEntryForIndex(j);
            points[j * 2] = left + (e.getX() - lowX) * pxPerX;
            points[j * 2 + 1] = bottom - (e.getY() - lowY) * pxPerY;
        }
        // Entries are joined in index order by straight segments with no fill; MPAndroidChart also
        // draws cubic, horizontal-bezier and stepped lines and fills below the line when the data
        // set asks for it.
        mPath.reset();
        mPath.moveTo(points[0], points[1]);
        for (int j = 1; j < count; j++) {
            mPath.lineTo(points[j * 2], points[j * 2 + 1]);
        }
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setColor(set.getColor());
        mPaint.setStrokeWidth(set.getLineWidth());
        mPaint.setPathEffect(set.getDashPathEffect());
        canvas.drawPath(mPath, mPaint);
        mPaint.setPathEffect(null);

        mPaint.setStyle(Paint.Style.FILL);
        float radius = set.getCircleRadius();
        if (set.isDrawCirclesEnabled()) {
            for (int j = 0; j < count; j++) {
                mPaint.setColor(set.getCircleColor(j));
                canvas.drawCircle(points[j * 2], points[j * 2 + 1], radius, mPaint);
                if (set.isDrawCircleHoleEnabled()) {
                    // The hole is always white here; MPAndroidChart uses the data set's circle
                    // hole colour.
                    mPaint.setColor(Color.WHITE);
                    canvas.drawCircle(points[j * 2], points[j * 2 + 1], radius / 2, mPaint);
                }
            }
        }
        if (set.isDrawValuesEnabled()) {
            IValueFormatter formatter = set.getValueFormatter();
            mPaint.setColor(set.getColor());
            mPaint.setTextSize(set.getValueTextSize());
            mPaint.setTextAlign(Paint.Align.CENTER);
            float above = (set.isDrawCirclesEnabled() ? radius : 0) + Utils.convertDpToPixel(4f);
            for (int j = 0; j < count; j++) {
                Entry e = set.getEntryForIndex(j);
                String text = formatter != null ? formatter.getFormattedValue(e.getY(), e, index, mViewPortHandler)
                        : mValueFormat.format(e.getY());
                canvas.drawText(text, points[j * 2], points[j * 2 + 1] - above, mPaint);
            }
        }
    }

    private void gridPaint(AxisBase axis) {
        mPaint.setColor(axis.getGridColor());
        mPaint.setStrokeWidth(axis.getGridLineWidth());
        mPaint.setPathEffect(axis.getGridDashPathEffect());
    }

    private float textHeight() {
        Paint.FontMetrics metrics = mPaint.getFontMetrics();
        return metrics.descent - metrics.ascent;
    }

    /**
     * The legend's custom items, else one per data set in its colour.
     */
    private List<LegendEntry> legendEntries() {
        List<LegendEntry> entries = new ArrayList<>();
        if (mLegend.isLegendCustom()) {
            for (LegendEntry entry : mLegend.getEntries()) {
                entries.add(entry);
            }
        } else if (mData != null) {
            for (ILineDataSet set : mData.getDataSets()) {
                entries.add(new LegendEntry(set.getLabel(), mLegend.getForm(), Float.NaN, Float.NaN, null, set.getColor()));
            }
        }
        return entries;
    }

    private float legendEntryWidth(LegendEntry entry) {
        float width = hasForm(entry) ? formSize(entry) + Utils.convertDpToPixel(4f) : 0;
        if (entry.label != null) {
            width += mPaint.measureText(entry.label);
        }
        return width + Utils.convertDpToPixel(10f);
    }

    private List<List<LegendEntry>> legendRows(List<LegendEntry> entries, float maxWidth) {
        List<List<LegendEntry>> rows = new ArrayList<>();
        List<LegendEntry> row = new ArrayList<>();
        float width = 0;
        for (LegendEntry entry : entries) {
            float entryWidth = legendEntryWidth(entry);
            if (mLegend.isWordWrapEnabled() && !row.isEmpty() && width + entryWidth > maxWidth) {
                rows.add(row);
                row = new ArrayList<>();
                width = 0;
            }
            row.add(entry);
            width += entryWidth;
        }
        rows.add(row);
        return rows;
    }

    private void drawLegendRow(Canvas canvas, List<LegendEntry> row, float top) {
        float width = 0;
        for (LegendEntry entry : row) {
            width += legendEntryWidth(entry);
        }
        // Only CENTER changes the start: any other horizontal alignment, RIGHT included, starts at
        // the left, and rows always sit below the x labels, whereas MPAndroidChart can also align
        // the legend right, put it at the top or stack it vertically.
        float x = mLegend.getHorizontalAlignment() == Legend.LegendHorizontalAlignment.CENTER
                ? (getWidth() - width) / 2 : getPaddingLeft() + Utils.convertDpToPixel(6f);
        float height = textHeight();
        float centerY = top + height / 2;
        for (LegendEntry entry : row) {
            float entryWidth = legendEntryWidth(entry);
            if (hasForm(entry)) {
                float size = formSize(entry);
                mPaint.setColor(entry.formColor);
                if (entry.form == Legend.LegendForm.LINE) {
                    mPaint.setStyle(Paint.Style.STROKE);
                    mPaint.setStrokeWidth(Utils.convertDpToPixel(Float.isNaN(entry.formLineWidth) ? 3f : entry.formLineWidth));
                    mPaint.setPathEffect(entry.formLineDashEffect);
                    canvas.drawLine(x, centerY, x + size, centerY, mPaint);
                    mPaint.setPathEffect(null);
                } else {
                    mPaint.setStyle(Paint.Style.FILL);
                    canvas.drawRect(x, centerY - size / 2, x + size, centerY + size / 2, mPaint);
                }
                x += size + Utils.convertDpToPixel(4f);
            }
            if (entry.label != null) {
                mPaint.setStyle(Paint.Style.FILL);
                mPaint.setColor(mLegend.getTextColor());
                mPaint.setTextAlign(Paint.Align.LEFT);
                canvas.drawText(entry.label, x, top + height * 0.8f, mPaint);
            }
            x += entryWidth - (hasForm(entry) ? formSize(entry) + Utils.convertDpToPixel(4f) : 0);
        }
    }

    private static boolean hasForm(LegendEntry entry) {
        return entry.formColor != 0x00112233;
    }

    private static float formSize(LegendEntry entry) {
        return Utils.convertDpToPixel(Float.isNaN(entry.formSize) ? 8f : entry.formSize);
    }

    //</editor-fold>

    /**
     * A horizontal drag moves the visible x range when the data is wider than it.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!mTouchEnabled || !mDragEnabled || mData == null || !mLastDraggable || mLastPxPerX <= 0) {
            return super.onTouchEvent(event);
        }
        // Only dragging is handled: a tap highlights nothing, and there is no pinch zoom,
        // double-tap zoom or fling, all of which MPAndroidChart's touch handling provides.
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = event.getX();
                mDownLowX = mLastLowX;
                return true;
            case MotionEvent.ACTION_MOVE:
                float dx = event.getX() - mDownX;
                if (Math.abs(dx) > mTouchSlop) {
                    ViewParent parent = getParent();
                    if (parent != null) {
                        parent.requestDisallowInterceptTouchEvent(true);
                    }
                }
                mViewLeftX = mDownLowX - dx / mLastPxPerX;
                invalidate();
                return true;
            default:
                return true;
        }
    }
}
