// Stand-in for MPAndroidChart 3 (com.github.mikephil.charting): a y axis (the chart has a left and a
// right one), with its zero line.
package com.github.mikephil.charting.components;

import android.graphics.Color;

import com.github.mikephil.charting.utils.Utils;

public class YAxis extends AxisBase {

    public enum AxisDependency {
        LEFT,
        RIGHT
    }

    private final AxisDependency mAxisDependency;
    private boolean mDrawTopYLabelEntry = true;
    private boolean mDrawZeroLine = false;
    private int mZeroLineColor = Color.GRAY;
    /**
     * Defaults to 1 dp in pixels here, unlike MPAndroidChart, whose default is a plain 1 pixel,
     * with dp converted only in setZeroLineWidth.
     */
    private float mZeroLineWidth = Utils.convertDpToPixel(1f);

    public YAxis(AxisDependency position) {
        mAxisDependency = position;
    }

    public void setDrawTopYLabelEntry(boolean enabled) {
        mDrawTopYLabelEntry = enabled;
    }

    public boolean isDrawTopYLabelEntryEnabled() {
        return mDrawTopYLabelEntry;
    }

    public void setDrawZeroLine(boolean drawZeroLine) {
        mDrawZeroLine = drawZeroLine;
    }

    public boolean isDrawZeroLineEnabled() {
        return mDrawZeroLine;
    }

    public void setZeroLineColor(int color) {
        mZeroLineColor = color;
    }

    public int getZeroLineColor() {
        return mZeroLineColor;
    }

    /**
     * @param width in dp
     */
    public void setZeroLineWidth(float width) {
        mZeroLineWidth = Utils.convertDpToPixel(width);
    }

    public float getZeroLineWidth() {
        return mZeroLineWidth;
    }
}
