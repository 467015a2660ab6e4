// Stand-in for MPAndroidChart 3 (com.github.mikephil.charting): the legend below the chart, one item
// per data set or the custom items given.
package com.github.mikephil.charting.components;

import java.util.List;

public class Legend extends ComponentBase {

    public enum LegendForm {
        LINE
    }

    public enum LegendHorizontalAlignment {
        LEFT,
        CENTER
    }

    public enum LegendVerticalAlignment {
        BOTTOM
    }

    public enum LegendOrientation {
        HORIZONTAL
    }

    public enum LegendPosition {
        BELOW_CHART_CENTER
    }

    /**
     * Null until setCustom is called here, while the library starts with an empty array.
     */
    private LegendEntry[] mEntries;
    private boolean mIsLegendCustom = false;
    /**
     * Null until setForm is called here, while the library's default form is SQUARE.
     */
    private LegendForm mShape;
    private LegendHorizontalAlignment mHorizontalAlignment = LegendHorizontalAlignment.LEFT;
    private LegendVerticalAlignment mVerticalAlignment = LegendVerticalAlignment.BOTTOM;
    private LegendOrientation mOrientation = LegendOrientation.HORIZONTAL;
    private boolean mDrawInside = false;
    private boolean mWordWrapEnabled = false;

    /**
     * Replaces the items computed from the data sets with these.
     */
    public void setCustom(List<LegendEntry> entries) {
        mEntries = entries.toArray(new LegendEntry[entries.size()]);
        mIsLegendCustom = true;
    }

    public LegendEntry[] getEntries() {
        return mEntries;
    }

    public boolean isLegendCustom() {
        return mIsLegendCustom;
    }

    /**
     * The form of items computed from the data sets.
     */
    public void setForm(LegendForm shape) {
        mShape = shape;
    }

    public LegendForm getForm() {
        return mShape;
    }

    public void setHorizontalAlignment(LegendHorizontalAlignment value) {
        mHorizontalAlignment = value;
    }

    public LegendHorizontalAlignment getHorizontalAlignment() {
        return mHorizontalAlignment;
    }

    public void setVerticalAlignment(LegendVerticalAlignment value) {
        mVerticalAlignment = value;
    }

    public void setOrientation(LegendOrientation value) {
        mOrientation = value;
    }

    public void setDrawInside(boolean value) {
        mDrawInside = value;
    }

    /**
     * Sets orientation, alignments and inside at once.
     */
    public void setPosition(LegendPosition newValue) {
        switch (newValue) {
            case BELOW_CHART_CENTER:
                mOrientation = LegendOrientation.HORIZONTAL;
                mHorizontalAlignment = LegendHorizontalAlignment.CENTER;
                mVerticalAlignment = LegendVerticalAlignment.BOTTOM;
                mDrawInside = false;
                break;
        }
    }

    /**
     * Whether items that do not fit on one line go on to the next.
     */
    public void setWordWrapEnabled(boolean enabled) {
        mWordWrapEnabled = enabled;
    }

    public boolean isWordWrapEnabled() {
        return mWordWrapEnabled;
    }
}
