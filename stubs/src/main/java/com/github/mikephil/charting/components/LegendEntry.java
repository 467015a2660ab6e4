// Stand-in for MPAndroidChart 3 (com.github.mikephil.charting): one legend item, a coloured form and
// a label.
package com.github.mikephil.charting.components;

import android.graphics.DashPathEffect;

public class LegendEntry {

    /** The colour meaning "draw no form". */
    static final int COLOR_NONE = 0x00112233;

    public String label;
    /**
     * Null unless a form is given here, while the library's entry starts with form DEFAULT.
     */
    public Legend.LegendForm form;
    public float formSize = Float.NaN;
    public float formLineWidth = Float.NaN;
    public DashPathEffect formLineDashEffect;
    public int formColor = COLOR_NONE;

    /**
     * An empty item: no label and no form.
     */
    public LegendEntry() {
    }

    /**
     * @param formSize      in dp, NaN for the legend's own
     * @param formLineWidth in dp, NaN for the legend's own
     */
    public LegendEntry(String label, Legend.LegendForm form, float formSize, float formLineWidth,
                       DashPathEffect formLineDashEffect, int formColor) {
        this.label = label;
        this.form = form;
        this.formSize = formSize;
        this.formLineWidth = formLineWidth;
        this.formLineDashEffect = formLineDashEffect;
        this.formColor = formColor;
    }
}
