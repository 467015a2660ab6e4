// Stand-in for MPAndroidChart 3 (com.github.mikephil.charting): holds the chart's touch (zoom and
// pan) matrix. The stand-in chart keeps it but draws its visible x range without it.
package com.github.mikephil.charting.utils;

import android.graphics.Matrix;
import android.view.View;

public class ViewPortHandler {

    private final Matrix mMatrixTouch = new Matrix();

    /**
     * Takes newMatrix as the touch matrix and, if asked, has the chart redrawn (from any thread).
     */
    public Matrix refresh(Matrix newMatrix, View chart, boolean invalidate) {
        // The new matrix is taken as it is, while the library first clamps its scale and
        // translation to the chart's content.
        mMatrixTouch.set(newMatrix);
        if (invalidate) {
            // Posts the redraw, where the library calls invalidate() directly.
            chart.postInvalidate();
        }
        newMatrix.set(mMatrixTouch);
        return newMatrix;
    }
}
