// Stand-in for MPAndroidChart 3 (com.github.mikephil.charting): the x axis, its labels drawn below
// the chart, optionally rotated.
package com.github.mikephil.charting.components;

public class XAxis extends AxisBase {

    public enum XAxisPosition {
        BOTTOM
    }

    /**
     * Position starts at BOTTOM here, while the library's XAxis starts at TOP.
     */
    private XAxisPosition mPosition = XAxisPosition.BOTTOM;
    private float mLabelRotationAngle = 0f;

    public void setPosition(XAxisPosition pos) {
        mPosition = pos;
    }

    /**
     * @param angle in degrees, negative is counter-clockwise
     */
    public void setLabelRotationAngle(float angle) {
        mLabelRotationAngle = angle;
    }

    public float getLabelRotationAngle() {
        return mLabelRotationAngle;
    }
}
