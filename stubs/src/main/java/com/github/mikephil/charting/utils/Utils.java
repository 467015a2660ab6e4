// Stand-in for MPAndroidChart 3 (com.github.mikephil.charting): the dp conversion the chart's sizes
// go through.
package com.github.mikephil.charting.utils;

import android.content.res.Resources;

public abstract class Utils {

    public static float convertDpToPixel(float dp) {
        return dp * Resources.getSystem().getDisplayMetrics().density;
    }
}
